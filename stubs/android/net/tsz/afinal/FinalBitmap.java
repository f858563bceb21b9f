// Stand-in for net.tsz.afinal.FinalBitmap (afinal image loader): create(context) makes one;
// display(view, uri, config) shows the config's loading picture, then loads the picture at uri (http(s)
// through HttpURLConnection on a worker thread, otherwise a local file path or file:// uri),
// scales it to the config's size and shows it in the view (an ImageView's image, any other view's
// background). A null config means defaults. When a view is given another uri before the first
// has loaded, only the last one is shown.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<View, String> wanted = new WeakHashMap<View, String>();
    /**
     * Holds at most 32 bitmaps whatever their byte size, and nothing is kept on disk, unlike
     * afinal, which also keeps a disk cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private final ExecutorService workers = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Makes a new loader, with its own cache and three worker threads, on every call; afinal's
     * create hands back one shared instance.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(final View view, final String uri, BitmapDisplayConfig config) {
        final BitmapDisplayConfig cfg = config != null ? config : new BitmapDisplayConfig();
        final int width = cfg.getBitmapWidth();
        final int height = cfg.getBitmapHeight();
        final Animation animation = cfg.getAnimation();
        final String key = uri + "|" + width + "x" + height;
        wanted.put(view, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            show(view, cached, null);
            return;
        }
        if (cfg.getLoadingBitmap() != null) {
            show(view, cfg.getLoadingBitmap(), null);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(wanted.get(view))) {
                            return;
                        }
                        wanted.remove(view);
                        // A failed load leaves the loading picture in place, where afinal shows
                        // the config's load-failed picture instead.
                        if (bitmap != null) {
                            cache.put(key, bitmap);
                            show(view, bitmap, animation);
                        }
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap, Animation animation) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
        if (animation != null) {
            view.startAnimation(animation);
        }
    }

    private static Bitmap load(String uri, int width, int height) {
        try {
            byte[] data = read(uri);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null || (width <= 0 && height <= 0)) {
                return bitmap;
            }
            int w = width > 0 ? width : Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
            int h = height > 0 ? height : Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            return Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(String uri) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
