// Stand-in for net.tsz.afinal.bitmap.core.BitmapDisplayConfig (afinal image loader's display
// config): the width and height to show the picture at (<= 0: the picture's own), the picture shown
// until it has loaded, the animation played when it shows. The animation type and the field b are
// kept as given; this stand-in does not use them.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.view.animation.Animation;

public class BitmapDisplayConfig {

    public int b;
    private int width = -1;
    private int height = -1;
    private int animationType;
    private Bitmap loadingBitmap;
    private Animation animation;

    public void setBitmapWidth(int width) {
        this.width = width;
    }

    public void setBitmapHeight(int height) {
        this.height = height;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public int getBitmapWidth() {
        return width;
    }

    public int getBitmapHeight() {
        return height;
    }

    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    public Animation getAnimation() {
        return animation;
    }
}
