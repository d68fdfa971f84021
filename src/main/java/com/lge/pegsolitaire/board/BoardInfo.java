/*
 * Holds a board's title, thumbnail, description and unlocked flag as a mutable bean. getInstance
 * lazily creates one shared instance on its first call, without synchronization, while the public
 * constructor still allows separate copies.
 */
package com.lge.pegsolitaire.board;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.Serializable;

public class BoardInfo implements Serializable {
    private static BoardInfo instance;
    private String title;
    private Drawable thumbnail;
    private String description;
    private boolean unlocked;

    /**
     * Returns the same object for the life of the process; NotificationScheduler reads the
     * unlocked flag from this shared instance.
     */
    public static BoardInfo getInstance() {
        if (instance == null) {
            instance = new BoardInfo();
        }

        return instance;
    }

    public BoardInfo() {

    }

    public String getTitle() {
        return title;
    }

    public Drawable getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(Drawable thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUri(Uri imageUri) {
    }

}
