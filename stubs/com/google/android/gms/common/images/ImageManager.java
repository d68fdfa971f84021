/* Stand-in for Google Play services' ImageManager (not served here): reads an image through the
   ContentResolver and hands it to the listener, or null when it can't be read. */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

public class ImageManager {
    private final Context context;

    private ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    /** Calls back at once; the flag is true when the requested image was read. */
    public void loadImage(OnImageLoadedListener listener, Uri uri) {
        Drawable drawable = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            drawable = Drawable.createFromStream(in, String.valueOf(uri));
        } catch (Exception e) {
            // Unreadable or missing image: no drawable.
        }
        listener.onImageLoaded(uri, drawable, drawable != null);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}
