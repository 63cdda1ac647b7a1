package com.pelrario.ghostprank.geofilters.multitouch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap item (ghost, sticker or text image), drawn at its bitmap's size at scale 1.
 */
public class ResourceItem extends DrawableItem {
    private int alpha = 255;
    private boolean alphaLocked = true;
    private boolean userAdded;

    public ResourceItem(Bitmap bitmap, Resources resources) {
        super(new BitmapDrawable(resources, bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 0 (clear) to 255 (opaque); 255 until set.
     */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        drawable.setAlpha(alpha);
    }

    /**
     * Locked items get no transparency slider in the tap dialog.
     */
    public boolean isAlphaLocked() {
        return alphaLocked;
    }

    public void setAlphaLocked(boolean alphaLocked) {
        this.alphaLocked = alphaLocked;
    }

    public void setUserAdded(boolean userAdded) {
        this.userAdded = userAdded;
    }

    /**
     * Places the item with its top-left at loc[0], loc[1].
     */
    public void applyColors(Resources resources, int[] loc) {
        centerX = loc[0] + width * scaleX / 2;
        centerY = loc[1] + height * scaleY / 2;
    }
}
