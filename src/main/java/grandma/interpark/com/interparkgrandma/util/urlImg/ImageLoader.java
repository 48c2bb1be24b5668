package grandma.interpark.com.interparkgrandma.util.urlImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import grandma.interpark.com.interparkgrandma.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView: fetched off the main thread, kept in memory and in the
 * cache folder, set on the main thread unless the view has been given another URL meanwhile.
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();

    private static final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final File mCacheDir;

    public ImageLoader(Context context) {
        mCacheDir = new File(context.getCacheDir(), "urlImg");
        mCacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        mImageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : mMemoryCache.get(url);
        if (bitmap != null || url == null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageBitmap(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded != null) {
                    mMemoryCache.put(url, loaded);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mImageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = new File(mCacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            Logger.e(TAG, "load(): " + url, e);
            return null;
        }
    }
}
