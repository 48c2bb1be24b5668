package grandma.interpark.com.interparkgrandma.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One page of the page-curl view: a texture and a colour for each side. The colour is drawn over
 * the texture, so a translucent colour tints it.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap mTextureFront;
    private Bitmap mTextureBack;
    private int mColorFront = Color.TRANSPARENT;
    private int mColorBack = Color.TRANSPARENT;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) mTextureFront = texture;
        if ((side & SIDE_BACK) != 0) mTextureBack = texture;
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) mColorFront = color;
        if ((side & SIDE_BACK) != 0) mColorBack = color;
    }

    Bitmap getTexture(int side) {
        return side == SIDE_BACK ? mTextureBack : mTextureFront;
    }

    int getColor(int side) {
        return side == SIDE_BACK ? mColorBack : mColorFront;
    }

    void reset() {
        mTextureFront = mTextureBack = null;
        mColorFront = mColorBack = Color.TRANSPARENT;
    }
}
