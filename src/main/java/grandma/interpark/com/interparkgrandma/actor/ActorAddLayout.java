/*
 * Photo screen for one actor slot. The constructor inflates the layout and wires the camera, album
 * and exit buttons to one click listener. Camera and album start an activity for result through
 * GMViewActivity. The result comes back through onLayoutActivityResult, which decodes, crops,
 * scales and writes the picture into the folder ActorDefines gives for mIdx, then returns to
 * ActorMainLayout.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import grandma.interpark.com.interparkgrandma.BaseView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 배우 사진 등록: 카메라로 찍거나 앨범에서 고른 사진을 정사각형으로 잘라 배우 폴더의 N0.png로 저장한다.
 */
public class ActorAddLayout extends BaseView {
    private final String TAG = ActorAddLayout.class.getSimpleName();

    /**
     * These request codes let onLayoutActivityResult tell its own results apart from those of
     * other layouts.
     */
    public static final int REQUEST_CAMERA = 1100;
    public static final int REQUEST_ALBUM = 1101;
    /** 저장하는 사진의 크기(px) */
    private static final int PICTURE_SIZE = 300;

    private GMViewActivity mActivity;
    private ActorMainLayout mActorMain;
    /**
     * Slot number passed to ActorDefines.getActorPath. There, 0 maps to the narrator's ops/audio
     * folder.
     */
    private int mIdx;

    public ActorAddLayout(GMViewActivity activity, ActorMainLayout actorMain, int idx) {
        super(activity);
        mActivity = activity;
        mActorMain = actorMain;
        mIdx = idx;

        // Inflated into this view with attach set to true, so the findViewById calls below find
        // the buttons.
        LayoutInflater.from(activity).inflate(ResourceUtil.getResId(mActivity, "dns_ui_actor_add_layout", "layout"), this, true);
        ((ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_add_camera_btn", "id"))).setOnClickListener(clickListener);
        ((ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_add_album_btn", "id"))).setOnClickListener(clickListener);
        ((ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_exit_btn", "id"))).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Ids are compared against lookups by name, not constants. Any other view, including
            // the exit button, goes back to the actor list.
            if (viewId == ResourceUtil.getResId(mActivity, "ui_actor_add_camera_btn", "id")) {
                // With no output URI given, the camera returns only a small thumbnail Bitmap in
                // the "data" extra, which is read below.
                mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else if (viewId == ResourceUtil.getResId(mActivity, "ui_actor_add_album_btn", "id")) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                mActivity.startActivityForResult(intent, REQUEST_ALBUM);
            } else {
                mActorMain.moveActorMainView();
            }
        }
    };

    @Override
    public boolean onLayoutActivityResult(int requestCode, int resultCode, Intent data) {
        // false marks the result as not handled here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return false;
        }
        // A cancelled pick still counts as handled: nothing is saved and the screen stays open.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return true;
        }

        Bitmap picture = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                picture = (Bitmap) data.getParcelableExtra("data");
            } else if (data.getData() != null) {
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                    picture = BitmapFactory.decodeStream(in);
                }
            }
            if (picture == null) {
                Toast.makeText(mActivity, "사진을 읽지 못했습니다.", Toast.LENGTH_SHORT).show();
                return true;
            }

            // Centre crop to a square. For a 640x480 picture, side is 480, x starts at 80 and y at
            // 0; the square is then scaled to 300x300.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, PICTURE_SIZE, PICTURE_SIZE, true);
            // getActorPath with mkdirs creates the slot folder first, and an existing N0.png is
            // overwritten.
            try (FileOutputStream out = new FileOutputStream(ActorDefines.getActorPath(mIdx, true) + "N0.png")) {
                // PNG ignores the quality argument because its compression is lossless.
                scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // Any failure while decoding, cropping or writing lands here, including a
            // FileNotFoundException from either stream.
            Logger.e(TAG, "onLayoutActivityResult()", e);
            Toast.makeText(mActivity, "사진을 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
            return true;
        }

        // 목록으로 돌아가면 사진이 보인다.
        mActorMain.moveActorMainView();
        return true;
    }
}
