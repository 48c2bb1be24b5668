package grandma.interpark.com.interparkgrandma.util.urlImg;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Shows an image from a URL in an ImageView through the app's Glide, which fetches it off the main
 * thread, caches it, and drops a load that a recycled view no longer wants.
 */
public class ImageLoader {
    private final RequestManager mRequestManager;

    public ImageLoader(Context context) {
        mRequestManager = Glide.with(context);
    }

    public void DisplayImage(String url, ImageView imageView) {
        mRequestManager.load(url).into(imageView);
    }
}
