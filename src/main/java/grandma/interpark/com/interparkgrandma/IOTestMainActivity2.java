/*
 * A manual test screen for the actor HTTP endpoints, with buttons that fetch a record list, delete
 * records, download and unzip archives and upload a zipped folder, each showing the server's
 * answer in the info text. Each click handler builds an HttpProcInfo with a URL and request
 * parameters and hands it to an HttpReader, HttpDownloader or HttpUploader. A callback then parses
 * the returned bytes with Gson. The record list lives in mList, which the adapter holds by
 * reference, so clickSelect refills it and the rows checked in it drive clickDownload and
 * clickDelete. Member and stack numbers are read from the DataManager singleton, which onCreate
 * seeds, so the handlers rely on onCreate having run first.
 */
package grandma.interpark.com.interparkgrandma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import grandma.interpark.com.interparkgrandma.actor.ActorDefines;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.http.HttpDefines;
import grandma.interpark.com.interparkgrandma.http.HttpDownloader;
import grandma.interpark.com.interparkgrandma.http.HttpProcInfo;
import grandma.interpark.com.interparkgrandma.http.HttpReader;
import grandma.interpark.com.interparkgrandma.http.HttpUploader;
import grandma.interpark.com.interparkgrandma.httpdata.HttpResEntity;
import grandma.interpark.com.interparkgrandma.httpdata.VoiceRecordEntity;
import grandma.interpark.com.interparkgrandma.httpdata.VoiceRecordSubEntity;
import grandma.interpark.com.interparkgrandma.util.FileUtils;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;
import grandma.interpark.com.interparkgrandma.util.ZipUtils;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IOTestMainActivity2 extends Activity
{
    private static final String TAG = IOTestMainActivity2.class.getSimpleName();

    /**
     * Views are looked up once in onCreate; every handler and every callback writes its status
     * into infoText.
     */
    private ViewHolder mViewHolder;
    /**
     * The same list instance is handed to MyAdapter, so changes made here show up in the list once
     * the adapter is notified.
     */
    private List<VoiceRecordSubEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name and type string, so a renamed resource fails
        // at run time rather than at compile time.
        setContentView(ResourceUtil.getResId(this, "dns_io_test_main", "layout"));

        Logger.initLogger(this);

        mViewHolder = new ViewHolder();
        mViewHolder.infoText = (TextView) findViewById(ResourceUtil.getResId(this, "info_text", "id"));
        mViewHolder.timeText = (TextView) findViewById(ResourceUtil.getResId(this, "time_text", "id"));
        mViewHolder.listView = (ListView) findViewById(ResourceUtil.getResId(this, "list_view", "id"));
        mViewHolder.adapter = new MyAdapter(this, mList);
        mViewHolder.listView.setAdapter(mViewHolder.adapter);
        // A row click only logs the item; selection for download and delete comes from the row
        // checkboxes instead.
        mViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoiceRecordSubEntity item = mViewHolder.adapter.getItem(position);
                Logger.i(TAG, "onItemClick():item=" + item.getSeq() + ", " + item.getFilePath());
            }
        });

        Intent intent = getIntent();
        String userNum = intent.getStringExtra("MEMBER_NO");
        String stackNo = intent.getStringExtra("STACK_NO");
        String drmKey= intent.getStringExtra("drm_key");
        String path = intent.getStringExtra("path");
        String img = intent.getStringExtra("표지 이미지");
        String title = intent.getStringExtra("도서 제목");

        DataManager.getInstance().setMemberNo(DataManager.getInstance().getMemberNo());

        // Fixed values are seeded into the DataManager singleton; clickSelect, clickDelete and
        // clickUpload read the member and stack numbers back from there.
        DataManager.getInstance().setStackNo("4479654");
        DataManager.getInstance().setDrmKey("");
        DataManager.getInstance().setPath("");
        DataManager.getInstance().setCoverImg("");
        DataManager.getInstance().setBookTitle("Gesture13");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void clickUrl(View v) {
        mViewHolder.infoText.setText("clickUrl");

        try {
            // Sends a request with no parameters and shows the res field of the parsed
            // HttpResEntity.
            String url = HttpDefines.getActorApiUrl();
            URL actorUrl = new URL(url);
            HttpProcInfo info = new HttpProcInfo();
            info.setUrl(actorUrl);
            HttpReader.Callback callback = new HttpReader.Callback() {
                @Override
                public void onPostExecute(HttpProcInfo statusInfo) {
                    super.onPostExecute(statusInfo);

                    Logger.i(TAG, "statusInfo=" + statusInfo);

                    // A status of 2 is taken as failure: only the message is logged and the info
                    // text keeps showing "clickUrl".
                    if (statusInfo.getStatus() == 2) {
                        Logger.e(TAG, "error=" + statusInfo.getMessage());
                        return;
                    }

                    // Missing data becomes an empty string, for which Gson returns null, so that
                    // case ends in the "entity:res=null" branch.
                    String dataStr = statusInfo.getData() == null ? "" : new String(statusInfo.getData());
                    Gson gson = new Gson();
                    HttpResEntity entity = gson.fromJson(dataStr, HttpResEntity.class);

                    if (entity == null)
                        mViewHolder.infoText.setText("entity:res=null");
                    else
                        mViewHolder.infoText.setText("entity:res=" + entity.getRes());

                    Logger.i(TAG, "entity=" + entity);
                    Logger.i(TAG, "dataStr=" + dataStr);
                    Logger.i(TAG, "message=" + statusInfo.getMessage());
                }
            };
            HttpReader reader = new HttpReader(callback);
            // execute returns at once and the callback runs after the request completes, so the
            // text set at the start stays until then.
            reader.execute(info);
        } catch (Exception e) {
            Logger.e(TAG, "clickGson()", e);
        }
    }

    public void clickSelect(View v) {
        mViewHolder.infoText.setText("clickSelect");

        try {
            String memberNo = DataManager.getInstance().getMemberNo();
            String stackNo = DataManager.getInstance().getStackNo();
            String url = HttpDefines.getActorListUrl();
            URL actorUrl = new URL(url);
            HttpProcInfo info = new HttpProcInfo();
            info.setUrl(actorUrl);
            // The list is scoped by the member and stack numbers held in DataManager.
            info.getParamHash().put("MEMBER_NO", memberNo);
            info.getParamHash().put("STACK_NO",  stackNo);
            HttpReader.Callback callback = new HttpReader.Callback() {
                @Override
                public void onPostExecute(HttpProcInfo statusInfo) {
                    super.onPostExecute(statusInfo);

                    Logger.i(TAG, "statusInfo=" + statusInfo);

                    if (statusInfo.getStatus() == 2) {
                        Logger.e(TAG, "error=" + statusInfo.getMessage());
                        return;
                    }

                    String dataStr = statusInfo.getData() == null ? "" : new String(statusInfo.getData());
                    Gson gson = new Gson();
                    VoiceRecordEntity entity = gson.fromJson(dataStr, VoiceRecordEntity.class);

                    if (entity == null)
                        mViewHolder.infoText.setText("entity:res=null");
                    else {
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter keeps a reference to this exact instance and a new list
                        // would leave it showing old rows.
                        mList.clear();
                        mList.addAll(entity.getList());
                        // Without this notify the ListView keeps drawing the previous rows and
                        // count.
                        mViewHolder.adapter.notifyDataSetChanged();

                        mViewHolder.infoText.setText("entity:res=" + entity.getRes() + ", loadCount=" + entity.getList().size());                    }

                    Logger.i(TAG, "entity=" + entity);
                    Logger.i(TAG, "dataStr=" + dataStr);
                    Logger.i(TAG, "message=" + statusInfo.getMessage());
                }
            };
            HttpReader reader = new HttpReader(callback);
            reader.execute(info);
        } catch (Exception e) {
            Logger.e(TAG, "clickGson()", e);
        }
    }

    public void clickDownload(View v) {
        mViewHolder.infoText.setText("clickDownload");

        // The checked flags live on the entities, set by the row checkboxes, so this reflects
        // every checked row, including those scrolled off screen.
        List<VoiceRecordSubEntity> checkedItems = mViewHolder.adapter.getCheckedList();

        File file;

        if(!checkedItems.isEmpty()) {
            for (VoiceRecordSubEntity item : checkedItems) {
                // first slot whose folder is not a directory yet, -1 if all are taken
                int slotIdx = -1;
                // Slots 1 to 6 are probed in order; for example, if the folders for slots 1 and 2
                // exist and slot 3's does not, slotIdx becomes 3.
                for (int i = 1; i < 7; i++) {
                    String local = ActorDefines.getActorPath(i, false);
                    file = new File(local);
                    if (!file.isDirectory()) {
                        slotIdx = i;
                        break;
                    }
                    Logger.i(TAG, "path" + i + ", " + file.isDirectory());
                }
                Logger.i(TAG, "savePath=" + slotIdx);
                // With all six slot folders present, the outer loop ends, so this item and every
                // later checked item are skipped.
                if(slotIdx == -1) {
                    break;
                }
                try {
                    // The target is the slot's path built with true, which must already exist;
                    // otherwise a toast is shown and the whole handler returns, abandoning the
                    // remaining items.
                    String downloadPath = ActorDefines.getActorPath(slotIdx, true);
                    File downDir = new File(downloadPath);
                    if(!downDir.exists()) {
                        Toast.makeText(IOTestMainActivity2.this, downloadPath + "\n is not exist!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The item's file path is used as an absolute URL; a malformed one throws here
                    // and only this item is skipped, via the catch below.
                    URL url = new URL(item.getFilePath());
                    final HttpProcInfo downInfo = new HttpProcInfo();
                    downInfo.setUrl(url);
                    Logger.d(TAG, "downloadpath=" + downloadPath);
                    // The URL's last path segment is appended without adding a separator, so
                    // downloadPath must carry its own trailing slash for the file to land inside
                    // that folder.
                    downInfo.setFile(new File(downloadPath + getFileName(url.getFile())));

                    // On completion the response is parsed like the other requests, then the
                    // archive is unpacked beside itself and deleted.
                    HttpDownloader.Callback callback2 = new HttpDownloader.Callback() {
                        @Override
                        public void onPostExecute(HttpProcInfo statusInfo) {
                            super.onPostExecute(statusInfo);

                            Logger.i(TAG, "statusInfo=" + statusInfo);

                            // On failure the method returns before unzipping, so nothing is
                            // extracted or deleted.
                            if (statusInfo.getStatus() == 2) {
                                Logger.e(TAG, "error=" + statusInfo.getMessage());
                                return;
                            }

                            String dataStr = statusInfo.getData() == null ? "" : new String(statusInfo.getData());
                            Gson gson = new Gson();
                            HttpResEntity entity = gson.fromJson(dataStr, HttpResEntity.class);

                            if (entity == null)
                                mViewHolder.infoText.setText("entity:res=null");
                            else
                                mViewHolder.infoText.setText("entity:res=" + entity.getRes());

                            Logger.i(TAG, "entity=" + entity);
                            Logger.i(TAG, "dataStr=" + dataStr);
                            Logger.i(TAG, "message=" + statusInfo.getMessage());
                            try {
                                // The archive is extracted into its own parent folder, the slot's
                                // download folder; if unzip throws, the delete below is skipped
                                // and the archive stays on disk.
                                ZipUtils.unzip(downInfo.getFile().getPath(), downInfo.getFile().getParent(), false);
                                Logger.i(TAG, downInfo.getFile().getPath() + " is unziped");
                                File f = new File(downInfo.getFile().getPath());
                                f.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            super.onProgressUpdate(progress);

                            // Progress is shown as, e.g., "42%" and is later overwritten by the
                            // result text.
                            mViewHolder.infoText.setText("" + progress + "%");
                        }
                    };
                    HttpDownloader downloader = new HttpDownloader(callback2);
                    downloader.execute(downInfo);

                } catch (Exception e) {
                    Logger.e(TAG, "clickDownload()", e);
                }
            }
        }
    }

    /**
     * Sends one delete request per checked row; the list on screen is not reloaded afterwards, so
     * clickSelect has to be run again to see the change.
     */
    public void clickDelete(View v) {
        mViewHolder.infoText.setText("clickDelete");

        List<VoiceRecordSubEntity> checkedItems = mViewHolder.adapter.getCheckedList();
        if(!checkedItems.isEmpty()) {
            for (VoiceRecordSubEntity item : checkedItems) {
                try {
                    String memberNo = DataManager.getInstance().getMemberNo();
                    String stackNo = DataManager.getInstance().getStackNo();
                    String seq = item.getSeq();

                    String url = HttpDefines.getActorDelUrl();
                    URL actorUrl = new URL(url);
                    HttpProcInfo info = new HttpProcInfo();
                    info.setUrl(actorUrl);
                    info.getParamHash().put("MEMBER_NO", memberNo);
                    info.getParamHash().put("STACK_NO", stackNo);
                    // SEQ selects which record of this member and stack is deleted.
                    info.getParamHash().put("SEQ", seq);

                    HttpReader.Callback callback = new HttpReader.Callback() {
                        @Override
                        public void onPostExecute(HttpProcInfo statusInfo) {
                            super.onPostExecute(statusInfo);

                            Logger.i(TAG, "statusInfo=" + statusInfo);

                            // A failed delete only logs; the other requests run independently of
                            // this one.
                            if (statusInfo.getStatus() == 2) {
                                Logger.e(TAG, "error=" + statusInfo.getMessage());
                                return;
                            }

                            String dataStr = statusInfo.getData() == null ? "" : new String(statusInfo.getData());
                            Gson gson = new Gson();
                            HttpResEntity entity = gson.fromJson(dataStr, HttpResEntity.class);

                            if (entity == null)
                                mViewHolder.infoText.setText("entity:res=null");
                            else
                                mViewHolder.infoText.setText("entity:res=" + entity.getRes());

                            Logger.i(TAG, "entity=" + entity);
                            Logger.i(TAG, "dataStr=" + dataStr);
                            Logger.i(TAG, "message=" + statusInfo.getMessage());
                        }
                    };
                    HttpReader reader = new HttpReader(callback);
                    reader.execute(info);
                } catch (Exception e) {
                    Logger.e(TAG, "clickGson()", e);
                }
            }
        }
    }

    /**
     * Zips the slot 1 folder, copies a jpg from it next to the archive, and uploads both files
     * once zipping completes.
     */
    public void clickUpload(View v) {
        mViewHolder.infoText.setText("clickUpload");

        try {
            //1. 업로드 경로 지정
            String path = ActorDefines.getActorPath(1, false);

            //1. DataManager 에 업로드 파라미터 요청
            String memberNo = DataManager.getInstance().getMemberNo();
            String stackNo = DataManager.getInstance().getStackNo();
            // This yields a base name such as "4479654_<yyyyMMddHHmmss>_<SSS>1", with a literal
            // "1" appended after the milliseconds.
            String date = "" + new SimpleDateFormat("yyyyMMddHHmmss_SSS").format(new Date());
            String fileName = DataManager.getInstance().getStackNo() + "_" + date + "1";
            // The archive and the image share one base name and differ only in extension.
            final String uploadZipFileName = fileName + ".zip";
            final String uploadImgFileName = fileName + ".jpg";

            //2.zip 파일 생성
            final File uploadDir = new File(path);
            // A missing slot 1 folder ends the handler silently, leaving "clickUpload" as the only
            // feedback.
            if (!uploadDir.exists()) {
                return;
            }
            // Both output files go in the parent folder, so the archive is not written into the
            // directory it is packing.
            final String parentPath = uploadDir.getParent();

            //2-0. jpg 파일 생성
            File sourceFile = getSearchImgFile(path);
            // The image path is always built, but a file is copied there only when a jpg is found
            // in the folder.
            final File imgFile = new File(parentPath + "/" + uploadImgFileName);
            if (sourceFile != null) {
                FileUtils.copyFile(sourceFile.getCanonicalPath(), imgFile.getCanonicalPath());
            }

            //2-1. zip 파일 생성
            final File zipFile = new File(parentPath + "/" + uploadZipFileName);
            // A leftover archive with the same name is removed so the zip starts from an empty
            // file.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            // The upload starts only from complete(), so it never sends a half-written archive.
            ZipUtils.zip(path, zipFile.getPath(), new ZipUtils.ZipStatus() {
                @Override
                public void complete() {
                    //2-2. 생성된 파일 업로드
                    String url2 = HttpDefines.getActorUploadUrl();
                    URL actorUrl = null;
                    // A bad upload URL is only printed; actorUrl stays null and is still passed on
                    // to the uploader.
                    try {
                        actorUrl = new URL(url2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpProcInfo info = new HttpProcInfo();
                    info.setUrl(actorUrl);
                    // This points to the same file as zipFile, rebuilt from its name.
                    info.setFile(new File(parentPath + "/" + uploadZipFileName));
                    info.setSecondFile(new File(parentPath + "/" + uploadImgFileName));
                    info.setFileName(uploadZipFileName);
                    info.setSecondFileName(uploadImgFileName);
                    info.getParamHash().put("MEMBER_NO", memberNo);
                    info.getParamHash().put("STACK_NO", stackNo);
                    info.getParamHash().put("FILE_NAME", uploadZipFileName);
                    info.getParamHash().put("IMG_NAME", uploadImgFileName);

                    HttpUploader.Callback callback2 = new HttpUploader.Callback() {
                        @Override
                        public void onPostExecute(HttpProcInfo statusInfo) {
                            super.onPostExecute(statusInfo);
                            // Both temporary files are deleted before the status check, so they
                            // are removed after success and failure alike.
                            zipFile.delete();
                            imgFile.delete();

                            Logger.i(TAG, "statusInfo=" + statusInfo);

                            if (statusInfo.getStatus() == 2) {
                                Logger.e(TAG, "error=" + statusInfo.getMessage());
                                return;
                            }

                            String dataStr = statusInfo.getData() == null ? "" : new String(statusInfo.getData());
                            Gson gson = new Gson();
                            HttpResEntity entity = gson.fromJson(dataStr, HttpResEntity.class);

                            if (entity == null)
                                mViewHolder.infoText.setText("entity:res=null");
                            else
                                mViewHolder.infoText.setText("entity:res=" + entity.getRes());

                            Logger.i(TAG, "entity=" + entity);
                            Logger.i(TAG, "dataStr=" + dataStr);
                            Logger.i(TAG, "message=" + statusInfo.getMessage());
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            super.onProgressUpdate(progress);

                            // Upload progress shares the info text with the final result, which
                            // replaces it.
                            mViewHolder.infoText.setText("" + progress + "%");
                        }
                    };

                    HttpUploader httpUploader = new HttpUploader(callback2);
                    httpUploader.execute(info);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "clickGson()", e);
        }
    }


    /**
     * Returns the first entry whose name ends in "jpg", case-sensitive, so "cover.jpg" matches but
     * "cover.JPG" does not. If listFiles gives null, for a missing path or one that is not a
     * directory, the resulting exception is swallowed and null is returned. With several jpgs, the
     * one chosen depends on listFiles order.
     */
    private File getSearchImgFile(String dirPath) {
        try {
            File dir = new File(dirPath);
            File fileList[] = dir.listFiles();
            for (File tempFile : fileList) {
                if (tempFile.getName().endsWith("jpg")) {
                    return tempFile;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Keeps the text after the last slash: "/a/b/c.zip" gives "c.zip"; with no slash, lastIndexOf
     * is -1 and substring(0) returns the whole string. URL.getFile includes any query, so
     * "/x/y.zip?t=1" gives "y.zip?t=1".
     */
    private String getFileName(String path) {
        try {
            int index = path.lastIndexOf("/");
            return path.substring(index + 1);
        } catch (Exception e) {
            return path;
        }
    }

    private class ViewHolder {
        TextView infoText;
        TextView timeText;
        ListView listView;
        MyAdapter adapter;
    }

    /**
     * Rows show each record's seq and file path with a checkbox whose state is stored on the
     * entity, not the view, so it survives row recycling.
     */
    private class MyAdapter extends BaseAdapter {
        Context context;
        List<VoiceRecordSubEntity> entities;
        /**
         * One listener is shared by all rows; it finds the row's entity through the checkbox tag.
         */
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() == null)   //체크박스 셋팅중에 에러방지
                    return;
                VoiceRecordSubEntity listData = (VoiceRecordSubEntity) buttonView.getTag();
                listData.setChecked(isChecked);
            }
        };

        public MyAdapter(Context context, List<VoiceRecordSubEntity> entities) {
            this.context = context;
            this.entities = entities;
        }

        @Override
        public int getCount() {
            // A null or empty list yields 0 rows.
            return entities == null || entities.isEmpty() ? 0 : entities.size();
        }

        @Override
        public VoiceRecordSubEntity getItem(int position) {
            // Null is returned only for an empty list; an index past the end still throws from
            // List.get.
            return entities == null || entities.isEmpty() ? null : entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the ids passed to item-click callbacks carry no meaning.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(ResourceUtil.getResId(context, "dns_io_test_list_row", "layout"), null, false);

            }

            VoiceRecordSubEntity item = getItem(position);
            TextView idText = (TextView) view.findViewById(ResourceUtil.getResId(context, "id_text", "id"));
            TextView nameText = (TextView) view.findViewById(ResourceUtil.getResId(context, "name_text", "id"));

            CheckBox check = (CheckBox) view.findViewById(ResourceUtil.getResId(context, "id_check", "id"));
            // A recycled row still has the listener armed with its previous entity; clearing the
            // tag first makes the setChecked below hit the null check, so the old entity is not
            // overwritten with the new row's state.
            check.setTag(null);
            check.setChecked(item.isChecked());
            check.setOnCheckedChangeListener(checkedListener);

            idText.setText(item.getSeq());
            nameText.setText(item.getFilePath());

            // Setting the tag last arms the listener for user taps on this row's entity.
            check.setTag(item);

            return view;
        }

        /**
         * Walks the whole backing list, not just the visible rows, and keeps entities in list
         * order.
         */
        public List<VoiceRecordSubEntity> getCheckedList() {
            List<VoiceRecordSubEntity> checkedList = new ArrayList<VoiceRecordSubEntity>();
            VoiceRecordSubEntity delVo = null;

            int c = getCount();
            for (int i = 0; i < c; i++) {
                delVo = entities.get(i);
                if (delVo.isChecked()) {
                    checkedList.add(delVo);
                }
            }
            return checkedList;
        }
    }
}
