/*
 * Draws and animates a single peg as a Piece on an Android board. setPegSize must be called before
 * attachTo, which builds an ImageView of that size and adds it to the given cell container. moveTo
 * slides the image toward a target container; when the slide ends, it rebuilds the image inside
 * the target and makes the target the peg's current container. detach shrinks and removes the
 * image. The board type given to the constructor picks the peg drawable in both places that create
 * a peg image.
 */
package com.lge.pegsolitaire.game2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.v2.R;

import app.game.model.Piece;
import app.game.model.Position;

import java.util.HashSet;
import java.util.Set;

public class PegAnimator extends Piece {
    private Activity activity;

    @Override
    public void attachTo(ViewGroup view) {
        // Casts the container's context, so the container must belong to an Activity; the activity
        // is kept for runOnUiThread and for building replacement images.
        this.activity = (Activity) view.getContext();

        this.view = view;
        this.pegView = this.createPegView(view.getContext());

        view.addView(pegView);
    }

    @Override
    public void detach() {
        // Posts the work to the UI thread, so detach can be called from any thread.
        this.activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Animation animScaleDown = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                        pegView.startAnimation(animScaleDown);

                        view.removeView(pegView);
                    }
                }
        );
    }

    @Override
    public Set<Position> getMoves(Position position) {
        // Jump targets two cells away on each axis, with no bounds or occupancy check; e.g. (3,3)
        // gives (5,3), (1,3), (3,5) and (3,1), and an edge cell yields negative coordinates.
        Set<Position> moves = new HashSet<>();

        moves.add(new Position(position.column + 2, position.row));
        moves.add(new Position(position.column - 2, position.row));
        moves.add(new Position(position.column, position.row + 2));
        moves.add(new Position(position.column, position.row - 2));

        return moves;
    }

    /**
     * Replaced by a new ImageView at the end of every move, so references to an older instance go
     * stale.
     */
    private ImageView pegView;
    /**
     * Stays 0 until setPegSize is called, which would give a 0×0 peg.
     */
    private int pegSize;
    private BoardType boardType;

    public PegAnimator(BoardType boardType) {
        super(0);
        this.boardType = boardType;
    }

    public void setPegSize(int pegSize) {
        this.pegSize = pegSize;
    }

    /**
     * The board-to-drawable mapping here is repeated in moveTo's end handler; both must change
     * together.
     */
    private ImageView createPegView(Context context) {
        ImageView imageView = new ImageView(context);

        switch (boardType) {
            case STANDARD:
                imageView.setImageResource(R.drawable.peg_1);
                break;
            case FRENCH:
                imageView.setImageResource(R.drawable.peg_2);
                break;
            case GERMANY:
                imageView.setImageResource(R.drawable.peg_5);
                break;
            case ASYMMETRICAL:
                imageView.setImageResource(R.drawable.peg_3);
                break;
            case DIAMOND:
                imageView.setImageResource(R.drawable.peg_4);
                break;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pegSize, pegSize);

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    @Override
    public void moveTo(final ViewGroup collideZoneView) {
        // The common parent of the cell containers; on API 18 and later its overlay hosts the peg
        // while it travels between cells.
        final ViewGroup parentWrapperView = (ViewGroup) view.getParent();

        // Offsets are the differences between the two containers' positions within their parents;
        // e.g. a source y of 120 and a target y of 300 give translationY 180.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(pegView, "translationY", collideZoneView.getY() - view.getY());
        yAnim.setDuration(100);

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(pegView, "translationX", collideZoneView.getX() - view.getX());
        xAnim.setDuration(100);
        // Only the x animation has a listener; both animations last 100 ms and start together, so
        // its end marks the end of the move.
        xAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (Build.VERSION.SDK_INT >= 18) {
                    parentWrapperView.getOverlay().remove(pegView);
                }

                // A fresh ImageView is created because the moved one still carries its translation
                // offsets; the copy reuses the layout params and starts untranslated in the
                // target.
                view.removeView(pegView);

                ViewGroup.LayoutParams pegImageViewParams = pegView.getLayoutParams();
                pegView = new ImageView(activity);
                pegView.setLayoutParams(pegImageViewParams);

                switch (boardType) {
                    case STANDARD:
                        pegView.setImageResource(R.drawable.peg_1);
                        break;
                    case FRENCH:
                        pegView.setImageResource(R.drawable.peg_2);
                        break;
                    case GERMANY:
                        pegView.setImageResource(R.drawable.peg_5);
                        break;
                    case ASYMMETRICAL:
                        pegView.setImageResource(R.drawable.peg_3);
                        break;
                    case DIAMOND:
                        pegView.setImageResource(R.drawable.peg_4);
                        break;
                }

                collideZoneView.addView(pegView);

                // From here on, getParent, detach and the next moveTo all work relative to the
                // target container.
                view = collideZoneView;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled move only leaves the overlay; the peg is not reattached, and view
                // still points to the old container.
                if (Build.VERSION.SDK_INT >= 18) {
                    parentWrapperView.getOverlay().remove(pegView);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Below API 18 there is no overlay step, and the peg animates inside its own cell
        // container.
        if (Build.VERSION.SDK_INT >= 18) {
            parentWrapperView.getOverlay().add(pegView);
        }

        AnimatorSet movePegAnim = new AnimatorSet();
        movePegAnim.playTogether(xAnim, yAnim);
        movePegAnim.start();
    }

}
