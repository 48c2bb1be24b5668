/*
 * Fills each list row with a record's sequence number, image and registration date, and wires the
 * row's download and delete buttons to OK/cancel alerts that then run clickDownload or clickDelete
 * for that row's position. clickDownload picks the first of six actor slots whose folder is not
 * yet a directory and streams the record's file into it through HttpDownloader. While it runs, the
 * activity's progress indicator blocks a second start. clickDelete posts the record's SEQ with the
 * member and stack numbers to the delete endpoint; on a non-error reply it asks the owning
 * ActorDownloadLayout to reload, which replaces this adapter.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import grandma.interpark.com.interparkgrandma.AlertView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.IProgress;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.http.HttpDefines;
import grandma.interpark.com.interparkgrandma.http.HttpDownloader;
import grandma.interpark.com.interparkgrandma.http.HttpProcInfo;
import grandma.interpark.com.interparkgrandma.http.HttpReader;
import grandma.interpark.com.interparkgrandma.httpdata.HttpResEntity;
import grandma.interpark.com.interparkgrandma.httpdata.VoiceRecordSubEntity;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.NetworkUtil;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;
import grandma.interpark.com.interparkgrandma.util.urlImg.ImageLoader;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * 배우 다운로드 관리를 위한 adapter
 */
public class ActorDownloadAdapter extends BaseAdapter {
    private final String TAG = ActorDownloadAdapter.class.getSimpleName();
    private GMViewActivity mActivity;
    private int mLayoutResourceId;
    private LayoutInflater mInflater;
    /**
     * The owning layout: successful downloads raise its mActorCnt and successful deletes call its
     * loadDownloadList.
     */
    private ActorDownloadLayout mDownloadLayout;

    public ActorDownloadAdapter(GMViewActivity activity, int layoutResourceId,
                            List<VoiceRecordSubEntity> dataSource, ActorDownloadLayout layout) {
        this.mActivity = activity;
        this.mLayoutResourceId = layoutResourceId;
        this.mInflater  = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDownloadLayout = layout;
        this.mDataSource = dataSource;
        // The activity doubles as the progress indicator, so setProgressType(1) is set on the
        // activity each time an adapter is built.
        this.mProgress = activity;
        this.mProgress.setProgressType(1);
    }

    @Override
    public int getCount() {
        // A null list from the parsed server response shows as an empty list instead of failing.
        if(mDataSource == null) {
            return 0;
        }

        return mDataSource.size();
    }

    @Override
    public VoiceRecordSubEntity getItem(int position) {
        // Positions at or past the end return null rather than throwing; getView dereferences the
        // item, so it relies on the ListView asking only for positions below getCount.
        if(mDataSource == null || (mDataSource.size() <= position))
            return null;
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int idx, View convertView, ViewGroup parent) {
        final View view;
        // Reuses a recycled row when the ListView supplies one, so every field below must be set
        // on every call to overwrite the previous record's values.
        if (convertView == null) {
            view = mInflater.inflate(mLayoutResourceId, parent, false);
        }
        else {
            view = convertView;
        }

        VoiceRecordSubEntity item = getItem(idx);
        TextView tv_seq = (TextView) view.findViewById(ResourceUtil.getResId(this.mActivity, "ui_actor_dowload_row_seq_textview", "id"));
        ImageView img = (ImageView) view.findViewById(ResourceUtil.getResId(this.mActivity, "ui_actor_dowload_row_imageview", "id"));
        TextView tv_upload = (TextView) view.findViewById(ResourceUtil.getResId(this.mActivity, "ui_actor_dowload_row_upload_textview", "id"));
        ImageButton btn_download = (ImageButton) view.findViewById(ResourceUtil.getResId(this.mActivity, "ui_actor_dowload_row_down_btn", "id"));
        final ImageButton btn_delete = (ImageButton) view.findViewById(ResourceUtil.getResId(this.mActivity, "ui_actor_dowload_row_del_btn", "id"));

        // Rows are numbered from 1: position 0 shows "1".
        tv_seq.setText(String.valueOf(idx + 1));
        setTypeface(tv_seq);

        String imgPath = item.getImgPath();	// 배우 이미지 path
        // A new ImageLoader is created for each row bind.
        ImageLoader imageLoader = new ImageLoader(this.mActivity);
        imageLoader.DisplayImage(imgPath, img);

        String regDt = item.getRegDts();
        // Only strings of 8 or more characters are reformatted: the first eight are split 4/2/2
        // with dots, so "12345678xx" becomes "1234.56.78". Shorter values are shown unchanged, and
        // null passes straight to setText.
        if(item.getRegDts() != null && item.getRegDts().length() >= 8) {
            regDt = regDt.substring(0, 4) + "." + regDt.substring(4, 6) + "." + regDt.substring(6, 8);
        }
        tv_upload.setText(regDt);

        setTypeface(tv_upload);

        // The bound record is stored on the row view.
        view.setTag(item);

        // 다운로드
        btn_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // idx is the final position captured for this bind, so the confirmed download acts
                // on the record shown when the row was bound.
                mActivity.showAlert(AlertView.UI_ALERT_WIFI_2X,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.hideAlert();
                                clickDownload(idx);
                            }
                        }, AlertView.ALERT_OK_CANCEL);
            }
        });

        // 삭제
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion also needs confirmation; clickDelete runs only from the alert's OK
                // listener.
                mActivity.showAlert(AlertView.UI_ALERT_SELECT,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mActivity.hideAlert();
                                clickDelete(idx);
                            }
                        }, AlertView.ALERT_OK_CANCEL);

            }
        });


        return view;
    }

    /**
     * 다운로드
     */
    public void clickDownload(int idx) {
        // Without a network the user gets an alert and no folder is touched.
        if (!NetworkUtil.checkNetwordState(mActivity)) {
            mActivity.showAlert(AlertView.UI_ALERT_REPORT_NONE, null);
            return;
        }

        File rootPath = null;
        int i;
        // Tries slots 1 through 6 and stops at the first whose path is not an existing directory;
        // if slots 1 and 2 are directories and 3 is not, i stays 3. getActorPath(i, true) is then
        // called for that slot before breaking.
        for(i = 1; i < 7; i++) {
            final String path = ActorDefines.getActorPath(i, false);
            rootPath = new File(path);
            if(rootPath.isDirectory()) {
                continue;
            }
            Logger.i(TAG, "path=" + i);
            ActorDefines.getActorPath(i, true);
            break;
        }

        // 빈 배우 폴더가 없는 경우
        if(i >= 7) {
            mActivity.showAlert(AlertView.UI_ALERT_VOICE, null);
            return;
        }

        // Returns while a download already shows progress, so only one download runs at a time
        // through this activity's indicator.
        if(mProgress.isShowProgress()) return;
        mProgress.showProgress();

        try {
            // Any failure from here, such as a bad URL, a bad index or a downloader setup error,
            // lands in the catch, which hides the progress and tries to delete the chosen folder.
            String filePath = mDataSource.get(idx).getFilePath();
            final URL downloadURL = new URL(filePath);
            final HttpProcInfo downInfo = new HttpProcInfo();
            downInfo.setUrl(downloadURL);


            String downloadPath = rootPath.getPath();
            Logger.d(TAG, "downloadpath=" + downloadPath);
            // The target file is the slot's path joined with the last segment of the URL's file
            // part; a URL file of "/voice/a.mp4" gives "a.mp4" in that slot.
            File file = new File(ActorDefines.getActorPath(i, true) + getFileName(downloadURL.getFile()));
            downInfo.setFile(file);
            HttpDownloader.Callback callback = new HttpDownloader.Callback() {

                @Override
                public void onProgressUpdate(int progress) {
                    super.onProgressUpdate(progress);

                    if(Logger.mUseLogSetting) Logger.d(TAG, "downloading=" + progress + "%");
                }

                @Override
                public void onPostExecute(HttpProcInfo info) {

                    super.onPostExecute(info);

                    // The progress is hidden before the status is checked, so both outcomes reopen
                    // the guard in clickDownload.
                    mProgress.hideProgress();

                    if(Logger.mUseLogSetting) Logger.i(TAG, "clickDownload():downInfo=" + info);
                    // Status 2 is the error status here: it is only logged, with no alert and no
                    // count change.
                    if(info.getStatus() == 2) {
                        if(Logger.mUseLogSetting) Logger.e(TAG, "clickDownload():error=" + info.getMessage());
                    }
                    else {
                        // Raises the owning layout's actor count, not the select layout's.
                        mDownloadLayout.mActorCnt++; // 배우수증가
                        String message = info.getMessage();
                        Logger.i(TAG, "message=" + message);
                        mActivity.showAlert(AlertView.UI_ALERT_DOWN_2X, null);
                    }
                }

                @Override
                public void onFail() throws Exception {
                    super.onFail();

                    Logger.e(TAG, "onFail()");
                    Toast.makeText(mActivity, "다운로드에 실패 했습니다.", Toast.LENGTH_SHORT).show();

                    // Tries to delete the slot folder the file was to go into; File.delete removes
                    // a directory only when it is empty.
                    File parent = downInfo.getFile().getParentFile();

                    if(parent != null && parent.isDirectory())
                        parent.delete();

                    // hideProgress reopens the isShowProgress guard for the next attempt.
                    mProgress.hideProgress();

                }
            };

            HttpDownloader downloader = new HttpDownloader(callback);
            downloader.execute(downInfo);

        }
        catch (Exception e) {
            if(Logger.mUseLogSetting) Logger.e(TAG, "clickDownload()", e);
            mProgress.hideProgress();

            Toast.makeText(mActivity, "다운로드에 실패 했습니다.", Toast.LENGTH_SHORT).show();

            // rootPath is non-null here because the loop ran at least once before i was checked.
            if(rootPath.isDirectory()) {
                rootPath.delete();
            }
        }
    }

    /**
     * Returns the text after the last "/". With no slash, lastIndexOf gives -1, so the whole
     * string is returned; a null input throws inside the try and comes back as null.
     */
    private String getFileName(String filePath) {

        try {
            int i = filePath.lastIndexOf("/");
            return filePath.substring(i + 1);
        }
        catch (Exception e) {
            return filePath;
        }
    }

    /**
     * 삭제
     */
    public void clickDelete(int idx) {
        // Same network gate as clickDownload, so no request is built offline.
        if (!NetworkUtil.checkNetwordState(mActivity)) {
            mActivity.showAlert(AlertView.UI_ALERT_REPORT_NONE, null);
            return;
        }

        try {

            final String memberNo = DataManager.getInstance().getMemberNo();
            final String stackNo = DataManager.getInstance().getStackNo();
            // seq identifies the server-side record; it is sent with MEMBER_NO and STACK_NO as
            // request parameters.
            final String seq = mDataSource.get(idx).getSeq();

            String requestUrl = HttpDefines.getActorDelUrl();

            final URL url=new URL(requestUrl);
            final HttpProcInfo downInfo = new HttpProcInfo();
            downInfo.setUrl(url);
            downInfo.getParamHash().put("MEMBER_NO", memberNo);
            downInfo.getParamHash().put("STACK_NO", stackNo);
            downInfo.getParamHash().put("SEQ", seq);

            HttpReader.Callback callback = new HttpReader.Callback() {

                @Override
                public void onPostExecute(HttpProcInfo info) {

                    super.onPostExecute(info);
                    Logger.i(TAG, "clickGson():downInfo=" + info);
                    // On status 2 the alert is hidden and a toast is shown; the list stays as it
                    // was.
                    if(info.getStatus() == 2) {
                        if(Logger.mUseLogSetting) Logger.e(TAG, "clickGson():error=" + info.getMessage());
                        mActivity.hideAlert();
                        Toast.makeText(mActivity, "삭제 하지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String dataStr = "";

                        if(info.getData() != null) {
                            // Decodes the response bytes with the platform default charset; with
                            // no data, Gson parses the empty string to a null entity.
                            dataStr = new String(info.getData());
                        }

                        Gson gson = new Gson();
                        HttpResEntity entity = gson.fromJson(dataStr, HttpResEntity.class);

                        // The parsed entity is only logged; any status other than 2 reloads the
                        // list.
                        Logger.i(TAG, "entity=" + entity);

                        // 정상 삭제인 경우 다시 로딩
                        mDownloadLayout.loadDownloadList();
                    }


                }
            };

            HttpReader reader = new HttpReader(callback);
            reader.execute(downInfo);
        }
        catch (Exception e) {
            // Exceptions while building the request are only logged, with no message to the user.
            if(Logger.mUseLogSetting) Logger.e(TAG, "clickGson()", e);
        }
    }

    /**
     * Set from the activity in the constructor, so its progress state is shared by every adapter
     * built on that activity.
     */
    private IProgress mProgress;

    private List<VoiceRecordSubEntity> mDataSource;

    private void setTypeface(TextView textview) {
        // Loads the font from assets on each call, which happens twice per row bind.
        Typeface fontTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/INTERPARKGOTHICMEDIUM.TTF");
        textview.setTypeface(fontTypeface);
    }

}
