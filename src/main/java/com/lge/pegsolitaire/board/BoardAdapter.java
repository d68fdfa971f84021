/*
 * Supplies the five board preview images to a list or grid adapter. Each position indexes a fixed
 * drawable array whose order matches the BoardType declaration order, so a position doubles as a
 * BoardType ordinal. getView inflates item_choose_game only for new rows, keeps the row's
 * ImageView in a ViewHolder tag, and sets the drawable returned by getItem.
 */
package com.lge.pegsolitaire.board;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lge.pegsolitaire.v2.R;

public class BoardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Order must stay GERMANY, ASYMMETRICAL, DIAMOND, STANDARD, FRENCH to line up with BoardType
     * ordinals; e.g. position 3 shows the standard board.
     */
    private static final int[] boardImages = new int[]{
            R.drawable.germany_board, R.drawable.asymmetrical_board, R.drawable.diamond_board, R.drawable.standard_board, R.drawable.french_board
    };

    public BoardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return boardImages.length;
    }

    @Override
    public Drawable getItem(int position) {
        // Loads a fresh Drawable from resources on every call; a position outside 0–4 throws
        // ArrayIndexOutOfBoundsException.
        return ContextCompat.getDrawable(context, boardImages[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and tagged; a recycled convertView already carries its
        // ViewHolder, so findViewById runs once per row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_choose_game, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Drawable drawable = getItem(position);
        holder.imageView.setImageDrawable(drawable);

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.boardGame);
        }
    }
}
