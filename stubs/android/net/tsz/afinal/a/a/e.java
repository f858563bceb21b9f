// Stand-in for net.tsz.afinal.a.a.e (afinal image loader's display config, name as the app writes
// it): a(int) width and b(int) height to show the picture at (<= 0: the picture's own), a(Bitmap)
// the picture shown until it has loaded, a(Animation) played when it shows. c(int) and the field b
// are kept as given; this stand-in does not use them.
package net.tsz.afinal.a.a;

import android.graphics.Bitmap;
import android.view.animation.Animation;

public class e {

    public int b;
    private int width = -1;
    private int height = -1;
    private int c;
    private Bitmap loadingBitmap;
    private Animation animation;

    public void a(int width) {
        this.width = width;
    }

    public void b(int height) {
        this.height = height;
    }

    public void c(int value) {
        c = value;
    }

    public void a(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    public void a(Animation animation) {
        this.animation = animation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    public Animation getAnimation() {
        return animation;
    }
}
