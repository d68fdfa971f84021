/*
 * Renders an on-screen result layout to an image file in the app's private cache and hands it to
 * whichever app the player picks in the share chooser. A FileProvider URI with a read grant lets
 * the receiving app open a file it could not otherwise reach.
 */
package com.lge.pegsolitaire.review;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.lge.pegsolitaire.v2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RankingRenderer {
    /**
     * Draws the result layout, with the player's photo in its top corner when there is one, into
     * a PNG in the cache and offers it with a line of text through the share chooser.
     */
    public static void shareRanking(Activity activity, Drawable photo, long score, String name, long position, LinearLayout layout) {
        // Each side is at least one pixel because createBitmap rejects a zero width or height,
        // which a layout that was never measured reports; such a layout gives a blank 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(layout.getWidth(), 1), Math.max(layout.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        if (photo != null) {
            // The photo square is a quarter of the shorter side, so an 800x600 layout gives a
            // 150-pixel photo. It is drawn after the layout so it lies on top.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4;
            photo.setBounds(0, 0, size, size);
            photo.draw(canvas);
        }

        // The name is fixed, so each share overwrites the last image; mkdirs creates the folder on
        // first use.
        File file = new File(activity.getCacheDir(), "shared/ranking.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When the write fails, nothing is offered, because the chooser would otherwise get a
            // missing or partial file.
            return;
        }

        // The authority must match a provider declared with this suffix whose paths include the
        // cache folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_ranking_text, score, name));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_ranking_title)));
    }
}
