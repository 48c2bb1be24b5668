/*
 * Builds a seven-slot actor selection screen and drives selection, upload and deletion for it. The
 * constructor inflates the layout, collects each slot's frame, thumbnail, camera, mic and checkbox
 * views into index-aligned arrays, and wires them to listeners. Those listeners either toggle a
 * single selection or ask ActorMainLayout to open the add, record or upload view for that index.
 * The selected index is kept in mCheckedIdx and mirrored into SharedPreferences under the key from
 * DataManager.getActorIdx(). Each time the view is attached, setActorPicture scans every slot's
 * directory to set button images and checkbox enablement. Upload zips the selected slot's
 * directory and posts it with a renamed copy of its png through HttpUploader; delete empties the
 * directory after a confirmation alert.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import grandma.interpark.com.interparkgrandma.AlertView;
import grandma.interpark.com.interparkgrandma.BaseView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.IProgress;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.data.PrefManager;
import grandma.interpark.com.interparkgrandma.http.HttpDefines;
import grandma.interpark.com.interparkgrandma.http.HttpProcInfo;
import grandma.interpark.com.interparkgrandma.http.HttpUploader;
import grandma.interpark.com.interparkgrandma.httpdata.HttpResEntity;
import grandma.interpark.com.interparkgrandma.util.FileUtils;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.NetworkUtil;
import grandma.interpark.com.interparkgrandma.util.RecVoiceRecord;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;
import grandma.interpark.com.interparkgrandma.util.ZipUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 배우 선택.
 */
public class ActorSelectLayout extends BaseView {

    private final String TAG = ActorSelectLayout.class.getSimpleName();

    private GMViewActivity mActivity;

    private LayoutInflater mInflater;
    /**
     * All seven-element arrays are indexed by slot, and that index is also the tag set on each
     * clickable view and the argument passed to ActorMainLayout.showActorView; slot 0 is the base
     * character.
     */
    private LinearLayout[] mCheckBoxLayout = new LinearLayout[7];
    private CheckBox[] mCheckBox = new CheckBox[7];
    private ImageButton[] mCameraButtons = new ImageButton[7];
    private ImageButton[] mMicButtons = new ImageButton[7];

    private ImageView[] mActorFrame = new ImageView[7];
    private ImageView[] mActorFrameCrop = new ImageView[7];
    /**
     * A value of -1 means nothing is selected. The constructor restores only the checkbox state,
     * so this field is brought in line with the checkboxes later by getCheckedRadio or by a tap.
     */
    private int mCheckedIdx = -1;
    /**
     * Counts the slots that have a picture or a recording. It is reset and recounted on every
     * setActorPicture pass.
     */
    public int mActorCnt = 0;
    private IProgress mProgress;
    /**
     * Captured once at construction; the exit button resumes background playback only if it was
     * playing at that moment.
     */
    private boolean mIsBgPlaying;

    private ActorMainLayout mActorMain;

    private ImageButton mBottomDeleteBtn, mBottomUploadBtn, mBottomDownloadBtn, mBottomListBtn;
    private LinearLayout mBottomBtnLayout;

    /**
     * Dispatches the four bottom-bar buttons by comparing the clicked view id with ids looked up
     * by name through ResourceUtil on each click.
     */
    private View.OnClickListener mBottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_delete_btn", "id")) {
                deleteActor();
            }else if (id == ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_upload_btn", "id")) {
                // 업로드 기능
                if(!NetworkUtil.checkNetwordState(mActivity)) {
                    mActivity.showAlert(AlertView.UI_ALERT_REPORT_NONE, null);
                    return;
                }else{
                    // getCheckedRadio refreshes mCheckedIdx from the checkboxes before the branch
                    // below reads it.
                    getCheckedRadio();
                    if(mCheckedIdx == -1) {
                        mActivity.showAlert(AlertView.UI_ALERT_UPLOAD_SELECT, null);
                    }else if(mCheckedIdx == 0) {
                        mActivity.showAlert(AlertView.UI_ALERT_BASICS_UPLOAD, null);
                    }else {
                        clickUpload();
                    }
                }
            }else if (id == ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_download_btn", "id")) {
                // 다운로드 기능
                mActorMain.showActorView(ActorMainLayout.ACTOR_UPLOAD_VIEW, mCheckedIdx);
            }else if (id == ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_list_btn", "id")) {
                // 리스트
                if(mBottomBtnLayout.getVisibility() == View.VISIBLE){
                    mBottomBtnLayout.setVisibility(View.GONE);
                }else{
                    mBottomBtnLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Enforces single selection across the seven slots. The previous state of the tapped slot is
     * read first, all boxes are then cleared, and the outcome is picked from that previous state.
     * For example, tapping a checked slot 2 leaves none checked and sets -1. Tapping an enabled
     * slot 3 checks it and sets 3. Tapping a disabled slot 5 re-checks whatever mCheckedIdx held.
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tags are Integers set by setTag(i) in the constructor, so toString then parseInt
            // yields the slot index.
            int idx = Integer.parseInt(view.getTag().toString());
            boolean isChecked = mCheckBox[idx].isChecked();
            CheckBox cb = null;
            for(int i=0;i<mCheckBox.length;i++) {
                cb = mCheckBox[i];
                cb.setChecked(false);
            }
            if(isChecked) {
                mCheckedIdx = -1; // 선택 없음.
            }else {
                if(!mCheckBox[idx].isEnabled()) {
                    if(mCheckedIdx != -1) {
                        mCheckBox[mCheckedIdx].setChecked(true);
                    }
                }else{
                    mCheckBox[idx].setChecked(true);
                    mCheckedIdx = idx;
                }
            }

            // 선택된 기본 캐릭터 인덱스 저장
            SharedPreferences.Editor prefEdit = PrefManager.getInstance(mActivity).getSharedPreferences().edit();
            prefEdit.putInt(DataManager.getInstance().getActorIdx(), mCheckedIdx);
            prefEdit.commit();

            if(Logger.mUseLogSetting)Logger.i(TAG, "mCheckedIdx="+ mCheckedIdx);
        }
    };

    private View.OnClickListener mAddActorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in the camera-button loop; the record listener below
            // reads the mic buttons' tags the same way.
            int idx = (int) view.getTag();
            mActorMain.showActorView(ActorMainLayout.ACTOR_ADD_VIEW, idx);
        }
    };

    private View.OnClickListener mRecActorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idx = (int) view.getTag();
            mActorMain.showActorView(ActorMainLayout.ACTOR_REC_VIEW, idx);
        }
    };

    /**
     * The order matters: the layout must be inflated into this view before any findViewById call,
     * and the checkboxes must exist before the saved selection is applied to them.
     */
    public ActorSelectLayout(GMViewActivity activity, ActorMainLayout actorMainLayout) {
        super(activity);

        mActivity = activity;
        mActorMain = actorMainLayout;
        mProgress = activity;
        mProgress.setProgressType(2);
        mInflater = LayoutInflater.from(activity);

        // attachToRoot is true, so the inflated hierarchy becomes this view's child and the
        // findViewById calls on this view below can reach it.
        View view = mInflater.inflate(ResourceUtil.getResId(mActivity, "dns_ui_actor_select", "layout"), this, true);
        mIsBgPlaying = mActivity.isBgPlaying();
        // Debug toast shown only when Logger.mUseLogSetting is on.
        if(Logger.mUseLogSetting)Toast.makeText(mActivity, "check bg : "+mIsBgPlaying, Toast.LENGTH_SHORT).show();

        ImageButton btn = (ImageButton) findViewById(ResourceUtil.getResId(activity, "ui_actor_select_exit_btn", "id"));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActorMain.exitView();
                // The bottom bar is hidden here only on the branch where background playback was
                // resumed.
                if(mIsBgPlaying){
                    mActivity.resumeBg();
                    mBottomBtnLayout.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout layout0 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor0", "id"));
        LinearLayout layout1 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor1", "id"));
        LinearLayout layout2 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor2", "id"));
        LinearLayout layout3 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor3", "id"));
        LinearLayout layout4 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor4", "id"));
        LinearLayout layout5 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor5", "id"));
        LinearLayout layout6 = (LinearLayout)view.findViewById(ResourceUtil.getResId(activity, "ui_actor_selector_actor6", "id"));

        // Each slot layout reuses the same child ids, so every lookup is scoped to its own layoutN
        // to get that slot's view.
        int frameResId = ResourceUtil.getResId(activity, "ui_actor_select_sub_frame", "id");
        mActorFrame[0] = (ImageView) layout0.findViewById(frameResId);
        mActorFrame[1] = (ImageView) layout1.findViewById(frameResId);
        mActorFrame[2] = (ImageView) layout2.findViewById(frameResId);
        mActorFrame[3] = (ImageView) layout3.findViewById(frameResId);
        mActorFrame[4] = (ImageView) layout4.findViewById(frameResId);
        mActorFrame[5] = (ImageView) layout5.findViewById(frameResId);
        mActorFrame[6] = (ImageView) layout6.findViewById(frameResId);
        // Frames carry the slot index as their tag and share mCheckListener with the sub-layouts,
        // so tapping either one selects the slot.
        for(int i=0;i<mActorFrame.length;i++) {
            ImageView iv = mActorFrame[i];
            iv.setOnClickListener(mCheckListener);
            iv.setTag(i);
        }

        int cropResId = ResourceUtil.getResId(activity, "ui_actor_select_crop_imageview", "id");
        mActorFrameCrop[0] = (ImageView) layout0.findViewById(cropResId);
        mActorFrameCrop[1] = (ImageView) layout1.findViewById(cropResId);
        mActorFrameCrop[2] = (ImageView) layout2.findViewById(cropResId);
        mActorFrameCrop[3] = (ImageView) layout3.findViewById(cropResId);
        mActorFrameCrop[4] = (ImageView) layout4.findViewById(cropResId);
        mActorFrameCrop[5] = (ImageView) layout5.findViewById(cropResId);
        mActorFrameCrop[6] = (ImageView) layout6.findViewById(cropResId);
        int cameraResId = ResourceUtil.getResId(activity, "ui_actor_select_sub_camera_btn", "id");
        mCameraButtons[0] = (ImageButton) layout0.findViewById(cameraResId);
        mCameraButtons[1] = (ImageButton) layout1.findViewById(cameraResId);
        mCameraButtons[2] = (ImageButton) layout2.findViewById(cameraResId);
        mCameraButtons[3] = (ImageButton) layout3.findViewById(cameraResId);
        mCameraButtons[4] = (ImageButton) layout4.findViewById(cameraResId);
        mCameraButtons[5] = (ImageButton) layout5.findViewById(cameraResId);
        mCameraButtons[6] = (ImageButton) layout6.findViewById(cameraResId);

        // Slot 0's camera button is hidden but still receives a listener and a tag in the loop
        // below.
        mCameraButtons[0].setVisibility(View.GONE); // 0번(기본) 캐릭터는 카메라 버튼을 숨긴다.
        for(int i=0;i<mCameraButtons.length;i++) {
            ImageButton btn1 = mCameraButtons[i];
            btn1.setOnClickListener(mAddActorClickListener);
            btn1.setTag(i);
        }

        int micResId = ResourceUtil.getResId(activity, "ui_actor_select_sub_mic_btn", "id");
        mMicButtons[0] = (ImageButton) layout0.findViewById(micResId);
        mMicButtons[1] = (ImageButton) layout1.findViewById(micResId);
        mMicButtons[2] = (ImageButton) layout2.findViewById(micResId);
        mMicButtons[3] = (ImageButton) layout3.findViewById(micResId);
        mMicButtons[4] = (ImageButton) layout4.findViewById(micResId);
        mMicButtons[5] = (ImageButton) layout5.findViewById(micResId);
        mMicButtons[6] = (ImageButton) layout6.findViewById(micResId);

        // Slot 0's mic button is likewise hidden but still wired in the loop below.
        mMicButtons[0].setVisibility(View.GONE); // 0번(기본) 캐릭터는 녹음 버튼을 숨긴다.
        for(int i=0;i<mMicButtons.length;i++) {
            ImageButton btn2 = mMicButtons[i];
            btn2.setOnClickListener(mRecActorClickListener);
            btn2.setTag(i);
        }

        int layoutResId = ResourceUtil.getResId(activity, "ui_actor_select_sub_layout", "id");
        mCheckBoxLayout[0] = (LinearLayout) layout0.findViewById(layoutResId);
        mCheckBoxLayout[1] = (LinearLayout) layout1.findViewById(layoutResId);
        mCheckBoxLayout[2] = (LinearLayout) layout2.findViewById(layoutResId);
        mCheckBoxLayout[3] = (LinearLayout) layout3.findViewById(layoutResId);
        mCheckBoxLayout[4] = (LinearLayout) layout4.findViewById(layoutResId);
        mCheckBoxLayout[5] = (LinearLayout) layout5.findViewById(layoutResId);
        mCheckBoxLayout[6] = (LinearLayout) layout6.findViewById(layoutResId);
        for(int i=0;i<mCheckBoxLayout.length;i++) {
            LinearLayout layout = mCheckBoxLayout[i];
            layout.setOnClickListener(mCheckListener);
            layout.setTag(i);
        }

        // The checkboxes get no listener of their own; their state changes only through
        // mCheckListener, setActorPicture and deleteActor.
        int chkResId = ResourceUtil.getResId(activity, "ui_actor_select_sub_radiobtn", "id");
        mCheckBox[0] = (CheckBox) layout0.findViewById(chkResId);
        mCheckBox[1] = (CheckBox) layout1.findViewById(chkResId);
        mCheckBox[2] = (CheckBox) layout2.findViewById(chkResId);
        mCheckBox[3] = (CheckBox) layout3.findViewById(chkResId);
        mCheckBox[4] = (CheckBox) layout4.findViewById(chkResId);
        mCheckBox[5] = (CheckBox) layout5.findViewById(chkResId);
        mCheckBox[6] = (CheckBox) layout6.findViewById(chkResId);

        // 저장된 선택 캐릭터 인덱스 불러오기 (기본값 -1)
        SharedPreferences spf = PrefManager.getInstance(mActivity).getSharedPreferences();
        // The stored value is used directly as an array index, so it must be -1 or 0..6.
        // mCheckedIdx is not set here.
        int actorIdx = spf.getInt(DataManager.getInstance().getActorIdx(), -1);
        if(actorIdx != -1){
            mCheckBox[actorIdx].setChecked(true);
        }

        mBottomDeleteBtn = (ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_delete_btn", "id"));
        mBottomUploadBtn = (ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_upload_btn", "id"));
        mBottomDownloadBtn = (ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_download_btn", "id"));
        mBottomListBtn = (ImageButton) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_list_btn", "id"));
        mBottomBtnLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_bottom_layout", "id"));
        mBottomDeleteBtn.setOnClickListener(mBottomClickListener);
        mBottomUploadBtn.setOnClickListener(mBottomClickListener);
        mBottomDownloadBtn.setOnClickListener(mBottomClickListener);
        mBottomListBtn.setOnClickListener(mBottomClickListener);
    }

    /**
     * Refreshes slot images on every attach, so files added by the add or record views show up
     * when this view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setActorPicture();
    }

    /**
     * 배우 업로드
     */
	public void clickUpload() {
        // Returns early while a progress indicator is showing, so a second upload cannot start
        // during one already running.
        if(mProgress.isShowProgress())return;

        mProgress.setProgressType(2);
		try {
			// With mkdir false, getSavePath returns the slot directory path from ActorDefines
			// unchanged.
			String orgPath = getSavePath(mCheckedIdx, false);

			String memberNo = DataManager.getInstance().getMemberNo();
			String stackNo = DataManager.getInstance().getStackNo();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// The name has the form AND_<stackNo>_<yyyyMMddHHmmss>; the zip and png share it and
			// differ only in extension.
			String uploadFileName = "AND" +"_"+ stackNo +"_"+ dateFormat.format(new Date());
			Logger.i(TAG, "uploadFileName="+uploadFileName);
			final String uploadZipFileName = uploadFileName + ".zip";
			final String uploadImgFileName = uploadFileName + ".png";

			final File srcFile = new File(orgPath);
			// The slot directory must exist; otherwise a toast names the path and nothing else
			// happens.
			if (!srcFile.exists()) {
				Toast.makeText(mActivity, orgPath + "\n is not exist!",
						Toast.LENGTH_LONG).show();
				return;
			}

			final String parentPath = srcFile.getParent();
			final String savePath = orgPath;
			// Picks the first png in the slot directory; without one the upload stops with the
			// error toast at the end of the method.
			File imgFile = getSearchImgFile(orgPath);

			// The renamed copy and the zip are both placed in the parent directory, so neither
			// ends up inside the slot directory that gets zipped.
			final File customImgFile = new File(parentPath + "/" + uploadImgFileName);
			if(imgFile != null) {
				// The copy under the upload name is made next to the original once the upload is
				// confirmed. It is removed in the upload callback or when the zip is too large.
				final File srcImgFile = imgFile;
				// Nothing is copied, zipped or sent until the user confirms this OK/CANCEL alert.
				mActivity.showAlert(AlertView.UI_ALERT_WIFI_UPLOAD, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.hideAlert();
						try {
							// If the copy fails, the method returns before the progress indicator
							// is shown, so there is nothing to hide.
							FileUtils.copyFile(srcImgFile.getCanonicalPath(), customImgFile.getCanonicalPath());
						} catch (Exception e) {
							Toast.makeText(mActivity, "ERROR:업로드 실패", Toast.LENGTH_SHORT).show();
							Log.e(TAG, "clickUpload()", e);
							return;
						}
						mProgress.showProgress();
						final File saveFile = new File(parentPath + "/" + uploadZipFileName);
						// Removes a leftover zip with the same name before zipping into that path.
						if(saveFile.exists())saveFile.delete();
                        ZipUtils.zip(savePath, saveFile.getPath(), new ZipUtils.ZipStatus() {
                            @Override
                            public void complete() {
                                File zipFile = new File(parentPath + "/" + uploadZipFileName);
            					File imgFile = new File(parentPath + "/" + uploadImgFileName);
            					long size = zipFile.length();
            					// 전체 업로드 용량체크 < 20*1024*1000  (1M 1024*1000)
            					if (size > 1024 * 1000 * 20) {
            						zipFile.delete();
            						imgFile.delete();
            						mProgress.hideProgress();
            						Toast.makeText(mActivity, "업로드 파일은 20메가를 초과할 수 없습니다.",
            								Toast.LENGTH_SHORT).show();
            						return;
            					}

            					String urlStrUpload = HttpDefines.getActorUploadUrl();
            					URL url = null;
            					try {
            						url = new URL(urlStrUpload);
            					} catch (Exception e) {
            						e.printStackTrace();
            					}

            					// The request carries the zip and the png as two files, plus four
            					// form fields; memberNo and stackNo are captured from the
            					// enclosing method.
            					HttpProcInfo info = new HttpProcInfo();
            					info.setUrl(url);
            					info.setFile(zipFile);
            					info.setSecondFile(imgFile);
            					info.setFileName(uploadZipFileName);
            					info.setSecondFileName(uploadImgFileName);
            					info.getParamHash().put("MEMBER_NO", memberNo);
            					info.getParamHash().put("STACK_NO", stackNo);
            					info.getParamHash().put("FILE_NAME", uploadZipFileName);
            					info.getParamHash().put("IMG_NAME", uploadImgFileName);

            					HttpUploader.Callback callback = new HttpUploader.Callback() {

            						@Override
            						public void onPostExecute(HttpProcInfo statusInfo) {
            							super.onPostExecute(statusInfo);

            							// Both temporary files are deleted whatever the outcome;
            							// saveFile and zipFile point to the same path.
            							mProgress.hideProgress();

            							// 업로드용 zip, 이미지 파일 삭제.
            							saveFile.delete();
            							customImgFile.delete();
            							if(Logger.mUseLogSetting)Logger.i(TAG, "statusInfo="+statusInfo);
            							// Status 2 is treated as a transport error; after cleanup,
            							// only a log line is written.
            							if (statusInfo.getStatus() == 2) {
            								if(Logger.mUseLogSetting)Logger.e(TAG, "error=" + statusInfo.getMessage());
            								return;
            							}

            							// Missing response data becomes an empty string, and Gson
            							// returns null for empty input, which leads to the entity
            							// == null branch.
            							String dataString = "";
            							if (statusInfo.getData() == null) {
            								dataString = "";
            							} else {
            								dataString = new String(statusInfo.getData());
            							}

            							HttpResEntity entity = new Gson().fromJson(
            									dataString, HttpResEntity.class);
            							if (entity == null) {
            								if(Logger.mUseLogSetting)Logger.d(TAG, "entity:res=null");
            							} else {
            								if(Logger.mUseLogSetting)Logger.d(TAG,
            										"entity.getRes()="+entity.getRes()
            										+", getUploadcnt()="+entity.getUploadcnt()
            										+", getResmsg()="+entity.getResmsg()
            										);
            								String res = entity.getRes();
            								// A res of "200" is the only success case and shows
            								// the completion alert.
            								if (res.equals("200")) {
            									// 업로드 성공.
            									mActivity.showAlert(AlertView.UI_ALERT_UPLOAD_COMPLETE, null);
            								} else {
            									// 업로드 실패.
            									String uploadCount = entity.getUploadcnt();
            									// Only an upload count above 5 shows the no-upload
            									// alert. For example, "6" shows it, while "3", null
            									// or "" leave the failure silent.
            									if(uploadCount != null && !"".equals(uploadCount) && Integer.parseInt(entity.getUploadcnt()) > 5) {
            										mActivity.showAlert(AlertView.UI_ALERT_NOUPLOAD, null);
            									}
            								}
            							}

            							if(Logger.mUseLogSetting)Logger.i(TAG, "entity="+entity);
            							if(Logger.mUseLogSetting)Logger.i(TAG, "dataStr="+dataString);
            							if(Logger.mUseLogSetting)Logger.i(TAG, "message="+statusInfo.getMessage());
            						}

            						@Override
            						public void onProgressUpdate(int persontage) {
            							super.onProgressUpdate(persontage);
            							if(Logger.mUseLogSetting)Logger.d(TAG, "uploading=" + persontage+"%");
            						}

            					};

            					HttpUploader uploader = new HttpUploader(callback);
            					uploader.execute(info);
                            }
                        });
					}
				}, AlertView.ALERT_OK_CANCEL);
			}else{
				Toast.makeText(mActivity, "ERROR:성우 이미지가 없습니다.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			mProgress.hideProgress();
			mActivity.hideAlert();
			Toast.makeText(mActivity, "ERROR:업로드 실패", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "clickGson()", e);
		}
	}

	/**
	 * Returns the first entry whose name ends with "png", in listFiles order, with a
	 * case-sensitive match. If the directory is missing, listFiles returns null and the loop
	 * throws. The empty catch then makes the method return null, just as when nothing matches.
	 */
	private File getSearchImgFile(String orgPath) {
		File[] files = null;
		File imgFile = null;
		try {
			files = new File(orgPath).listFiles();
			for (File file : files) {
				if (file.getName().endsWith("png")) {
					imgFile = file;
					break;
				}
			}
		} catch (Exception e) {

		}
		return imgFile;
	}

	/**
	 * When mkdir is true, returns null if the directory already exists, and otherwise creates it
	 * and returns the path. The calls in this class pass false.
	 */
	private String getSavePath(int idx, boolean mkdir){
		String path = ActorDefines.getActorPath(idx, false);
		if(mkdir) {
			File dir = new File(path);
			if(dir.exists()) {
				path = null;
			}else{
				dir.mkdirs();
			}
		}

		Logger.i(TAG, "getSavePath="+path);
		return path;
	}

    private void setActorDataInfo() {
        final String path = ActorDefines.getActorPath(mCheckedIdx, false);
        File dir = new File(path);
        File[] files = dir.listFiles();
        if(files == null)return;

        for(File file : files) {
            if(Logger.mUseLogSetting)Logger.d(TAG, "delete file="+file.getName());
            if(file.getName().endsWith("*.png")) {
            }else if(file.getName().endsWith("*.3pg")) {
            }
        }
    }

    /**
     * Looks in the directory for mCheckedIdx, not for any slot passed in, and returns only the
     * bare file name "N0.png" or null, never a full path.
     */
    private String getActorPicture() {
        final String path = ActorDefines.getActorPath(mCheckedIdx, false);
        File dir = new File(path);
        File[] files = dir.listFiles();
        if(files == null)return null;
        String picName = null;
        for(File file : files) {
            if(Logger.mUseLogSetting)Logger.d(TAG, "getActorPicture.file="+file.getName());
            if(file.getName().equals("N0.png")) {
                picName = file.getName();
                break;
            }
        }

        return picName;
    }

	/**
	 * For each slot, a picture counts only if a file exists at path + "N0.png". A recording counts
	 * if the slot directory holds any file whose lowercased name ends with the OT_MP3 name. This
	 * method only switches images to their "on" states; the "off" images are set back by
	 * deleteActor.
	 */
	protected void setActorPicture() {
        mActorCnt = 0; // 실제 등록된 성우 수
		for(int i=0;i<mActorFrameCrop.length;i++) {
			String path = ActorDefines.getActorPath(i, false);
			String picPath = path + "N0.png";

			// 성우가 등록되었는지 검사.
			boolean checkPic = new File(picPath).isFile();
            // checkPic stays false on both outcomes of the fallback search, so only a file at path
            // + "N0.png" makes the picture count.
            if(!checkPic) {
                // 기본 이름 파일이 없으면 등록된 파일의 이름을 검색한다.
                picPath = getActorPicture();
                if(picPath == null) {
                    checkPic = false;
                }
            }

			// 성우가 녹음 되었는지 검사.
			File pathS = new File(path);
			FileFilter dataFileFilter = new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// The name is lowercased before the suffix test, so the extension is matched
					// without regard to case.
					return pathname.getName().toLowerCase().endsWith(RecVoiceRecord.TObjectType.OT_MP3.toString());
				}
			};

			boolean checkSnd = false;
            // A slot with no directory keeps checkSnd false.
            if(pathS.isDirectory()) {
                File[] files = pathS.listFiles(dataFileFilter);

                // 성우 녹음이 등록되었는지 검사.
                if (files != null && files.length > 0) {
                    checkSnd = true;
                } else {
                    checkSnd = false;
                }
            }

			if(checkPic) {
				// decodeFile returns null for an unreadable file; the camera image is then left
				// unchanged, but the slot still counts as having a picture below.
				Bitmap bm = BitmapFactory.decodeFile(picPath);
				if(bm != null) {
					// The thumbnail is scaled to 100x100 pixels with filtering and then shown with
					// CENTER_CROP.
					Bitmap bmCrop = Bitmap.createScaledBitmap(bm, 100, 100, true);
					mActorFrameCrop[i].setImageBitmap(bmCrop);
					mActorFrameCrop[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

					// 성우 사진을 등록했으므로 카메라 버튼을 활성화한다.
					mCameraButtons[i].setImageResource(ResourceUtil.getResId(mActivity, "dns_btn_camera_on", "drawable"));
				}
			}

			if(checkSnd) {
				// 성우 녹음을 했으므로 녹음 버튼을 활성화한다.
				mMicButtons[i].setImageResource(ResourceUtil.getResId(mActivity, "dns_btn_mic_on", "drawable"));
			}

			// A slot is enabled and counted if it has either file. For example, a slot with an mp3
			// but no N0.png gets the mic "on" image and an enabled checkbox, but its frame stays
			// unchanged.
			if(!checkPic && !checkSnd) {
				// 성우로 정상 등록 된 것이 아닌 경우 체크 버튼을 비활성화 한다.
				mCheckBox[i].setEnabled(false);
			}else {
                mActorCnt++;
				mCheckBox[i].setEnabled(true);
			}

			// The frame switches to the selected-actor drawable only when the slot has both a
			// picture and a recording.
			if(checkPic && checkSnd) {
				// 성우 사진과 음성이 녹음 및 등록된 것이면 프레임 이미지를 바꿔준다.
				mActorFrame[i].setImageResource(ResourceUtil.getResId(mActivity, "dns_frame_select_act", "drawable"));
			}
		}

		// 기본 캐릭터 프레임은 항상 보이도록 한다.
		mActorFrame[0].setImageResource(ResourceUtil.getResId(mActivity, "dns_frame_select_act", "drawable"));

	}

    /**
     * Scans every box, and the highest checked index wins. If none is checked, mCheckedIdx is not
     * assigned and its earlier value is returned.
     */
    private int getCheckedRadio() {
        for (int i = 0; i < mCheckBox.length; i++) {
			if(Logger.mUseLogSetting)Logger.i(TAG, "mRadioButtons["+i+"]="+mCheckBox[i].isChecked());
            if(mCheckBox[i].isChecked()) {
                mCheckedIdx = i;
            }
        }
        return mCheckedIdx;
    }

    private void deleteActor() {
    	int idx = getCheckedRadio();
    	// With nothing selected, delete does nothing and shows no alert.
    	if(idx == -1) {
    		return;
    	}else if(idx == 0) {
    		// Slot 0 cannot be deleted; only the no-delete alert is shown.
    		mActivity.showAlert(AlertView.UI_ALERT_NODELETE, null);
    	}else {
    		mActivity.showAlert(AlertView.UI_ALERT_SELECT_DELETE, new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
			    	mActivity.hideAlert();

			    	// 삭제하려는 성우 파일 삭제.
					final String path = ActorDefines.getActorPath(mCheckedIdx, false);
					File dir = new File(path);
					File[] files = dir.listFiles();
					// If the slot directory is missing, a toast appears only when logging is on,
					// and nothing else changes.
					if(files == null) {
						if(Logger.mUseLogSetting)Toast.makeText(mActivity, "삭제할 자료가 없습니다.", Toast.LENGTH_SHORT).show();
						return;
					}

			        for(File file : files) {
			            if(Logger.mUseLogSetting)Logger.d(TAG, "delete file="+file.getName());
			            // Deletes only direct children. The directory delete below succeeds only
			            // if every child was removed, since File.delete does not remove a
			            // non-empty directory.
			            file.delete();
						// With logging on, this toast is shown once per deleted file.
						if(Logger.mUseLogSetting)Toast.makeText(mActivity, "삭제가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
			        }
			        dir.delete();

			        // 이미지 뷰도 초기화
			        mActorFrameCrop[mCheckedIdx].setImageBitmap(null);
			        mCameraButtons[mCheckedIdx].setImageResource(ResourceUtil.getResId(mActivity, "dns_btn_camera_off", "drawable"));
			        mMicButtons[mCheckedIdx].setImageResource(ResourceUtil.getResId(mActivity, "dns_btn_mic_off", "drawable"));
			        mActorFrame[mCheckedIdx].setImageResource(ResourceUtil.getResId(mActivity, "dns_frame_select_nor", "drawable"));

			        // 선택 해제 된다.
					mCheckBox[mCheckedIdx].setEnabled(false);
					mCheckBox[mCheckedIdx].setChecked(false);
					mCheckedIdx = -1;

		        	// -1은 선택된 것이 없음.
					SharedPreferences.Editor prefEdit = PrefManager.getInstance(mActivity).getSharedPreferences().edit();
		        	// Both the stored preference and the mCheckedIdx field are cleared.
		        	prefEdit.putInt(DataManager.getInstance().getActorIdx(), -1);
		        	prefEdit.commit();

		            if(Logger.mUseLogSetting)Logger.i(TAG, "mCheckedIdx="+mCheckedIdx);
    			}
    		}, AlertView.ALERT_OK_CANCEL);
    	}
    }

}
