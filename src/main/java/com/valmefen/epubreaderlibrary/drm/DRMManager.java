/*
 * Wraps two DRM content back ends behind one singleton so the EPUB reader can read decrypted book
 * entries by name. initXSync picks the back end: the 2.0 path opens an XSyncContent archive keyed
 * by user id plus device key, while the 2.5 path starts a local DRM server, opens the protected
 * zip and checks or installs its license. Both paths fill entryNameList, which the lookup methods
 * search, and decompEntry dispatches on currentVersion to return entry bytes that getEntryResource
 * wraps as WebView responses. Audio sources become server session URLs, which delete closes before
 * stopping the server.
 */
package com.valmefen.epubreaderlibrary.drm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.valmefen.epubreaderlibrary.EPubReaderActivity;
import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.file.EBookFileManager;
import com.valmefen.epubreaderlibrary.log.DLog;
import com.valmefen.epubreaderlibrary.util.AppUtil;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.DRMSession;
import com.talsara.drm.xsync.DRMZipFile;
import com.talsara.drm.xsync.EntryHandle;
import com.talsara.drm.xsync.ErrorCode;
import com.talsara.drm.xsync.LicenseData;
import com.talsara.drm.xsync.LicenseResult;
import com.talsara.drm.xsync.LicenseType;
import com.talsara.drm.xsync.State;
import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;
import com.talsara.xsync.core.ZipEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DRMManager {

	/**
	 * After initXSync this holds the full database file path (directory plus SECURE_DB_NAME), not
	 * the directory passed in; initServer, runServer and the license retry in initXSync25 all use
	 * it as a file path.
	 */
	String dbPath;
	/**
	 * Set by initXSync25 before initServer runs, since the DRMServer constructor takes it;
	 * initXSync20 sets it only after its archive opens successfully.
	 */
	String contentDir;
	private final String SECURE_DB_NAME = "MAStorage.db";

	/**
	 * Kept for installLicense, which builds the license request query from mStockNo and mUserId.
	 */
	private String mDeviceKey;
	private String mUserId;
	private String mStockNo;

	/**
	 * Created by initServer or runServer and set back to null by closeServer; the delegate methods
	 * below dereference it, so they only work between init and close.
	 */
	private DRMServer drmServer = null;
	/**
	 * Entry lookup for the 2.0 path, keyed by entry path; decompXSync20Entry reads streams through
	 * it.
	 */
	private HashMap<String, ZipEntry> xsyncContentEntryMap;

	private DRMZipFile xSync25ZipFile = null;
	/**
	 * Entry names of whichever archive is open, filled by initXSync20 or initXSync25; the
	 * getEntryName lookups search it.
	 */
	private String[] entryNameList = null;

	/**
	 * Sessions opened for rewritten audio sources; they stay open while the page is shown and are
	 * closed together by closeXSync25ResourceSessions.
	 */
	private ArrayList<DRMSession> drmCurrentResourceSessions = null;

	private static DRMManager drmManager = null;

	/**
	 * runServer is attempted at most this many times in initXSync25 before init gives up.
	 */
	private final int MAX_RUNSERVER_RETRY_COUNT = 3;
	/**
	 * Caps the recursive retry in initXSync25: with 1, a failed license check deletes the database
	 * and retries once, and a second failure gives up.
	 */
	private final int MAX_GETLICENSE_RETRY_COUNT = 1;
	private int retryGetLicenseCount = 0;

	private XSyncZipFile zipTestContent;

	/**
	 * Passed unchanged to the XSyncContent constructor in initXSync20.
	 */
	private final int cipherMode = 1;

	/**
	 * Chooses which back end initXSync, decompEntry and closeXSyncZipFile use; with none,
	 * initXSync returns true and decompEntry returns null.
	 */
	private XSyncVersion currentVersion = XSyncVersion.none;

	private Context mApplicationContext;

	private final String TAG = DRMManager.class.getSimpleName();

	public enum XSyncVersion{
		none,
		ver20,
		ver25
	}

	static {
		// Loads the native library once when the class loads; a link failure is swallowed so class
		// loading itself does not fail here.
		try {
			System.loadLibrary("xsync-keygen");
		} catch (UnsatisfiedLinkError e){
		}
	}

	public XSyncVersion getCurrentVersion() {
		return currentVersion;
	}
	public String getContentDir(){
		return contentDir;
	}
	/**
	 * Matches extension first, then substring containment whose direction depends on isPartOf.
	 * With isPartOf true the entry must contain fileName, e.g. "/Audio/t.mp3" matches
	 * "OEBPS/Audio/t.mp3"; with false fileName must contain the entry, e.g. a full reader path
	 * ending in "OEBPS/Text/c1.xhtml" matches that entry. The first match in list order wins; ""
	 * means no list yet or no match.
	 */
	public String getEntryName(String fileName, boolean isPartOf){

		String entryName = "";
		String fileExtension = "";

		if(entryNameList == null){
			return entryName;
		}

		fileExtension = EBookFileManager.getExtension(fileName);

		for(String tempName : entryNameList){
			if(EBookFileManager.getExtension(tempName).equals(fileExtension)){
				if(isPartOf){
					if(tempName.contains(fileName)){
						entryName = tempName;
						break;
					}
				}else{
					if(fileName.contains(tempName)){
						entryName = tempName;
						break;
					}
				}

			}
		}

		return entryName;
	}
	/**
	 * If the manifest knows itemId, its href replaces fileName; otherwise fileName must already be
	 * one of the manifest hrefs or "" is returned. The first entry ending with that href is
	 * returned, e.g. href "Text/c1.xhtml" picks "OEBPS/Text/c1.xhtml".
	 */
	public String getEntryNameForItemId(String itemId, String fileName){
		String entryName = "";
		if(EPubContent.getInstance().dicManifest.containsKey(itemId)){
			fileName = EPubContent.getInstance().dicManifest.get(itemId);
		}else{
			if(!EPubContent.getInstance().dicManifest.containsValue(fileName)){
				return "";
			}
		}

		for(String tempName : entryNameList){
			if(tempName.endsWith(fileName)){
				entryName = tempName;
				break;
			}
		}
		return entryName;
	}
	/**
	 * Returns the first entry, in list order, whose extension equals fileExtension, or "" when
	 * none matches or before init.
	 */
	public String getEntryNameForExtention(String fileExtension){

		if(entryNameList == null){
			return "";
		}

		for(String tempName : entryNameList){
			if(EBookFileManager.getExtension(tempName).equals(fileExtension)){
				return tempName;
			}
		}
		return "";
	}

	/**
	 * 경고창 출력
	 * @param context 컨텍스트
	 * @param message 메세지
	 */
	private void showAlert(final Context context, String message){
		showAlert(context, message, false);
	}
	/**
	 * When isFinish is true and the context is the reader activity, pressing the button closes the
	 * reader; initXSync25 uses this for the offline license case.
	 */
	private void showAlert(final Context context, String message ,final boolean isFinish){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				if(isFinish){
					if(context instanceof EPubReaderActivity){
						((EPubReaderActivity)context).finish();
					}
				}
			}
		});
		builder.setMessage(message);
		builder.show();
	}

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private DRMManager() {
	}

	/**
	 * 드엠보잇 싱글톤
	 * @return 드엠보잇 객체
	 */
	public static synchronized DRMManager getInstance() {
		// Lazy creation under the class lock; delete() clears the field, so the next call builds a
		// fresh manager with no server.
		if (drmManager == null) {
			drmManager = new DRMManager();
		}
		return drmManager;
	}


	/**
	 * 디비와 컨텐츠 디렉토리 설정 - 드엠보잇 2.0, 2.5 모두 해당
	 * @param context 컨텍스트
	 * @param currentVersion 드엠보잇 2.0 = ver20 / 드엠보잇 2.5 = ver25
	 * @param dbPath 디비 경로
	 * @param contentDir 컨텐츠 디렉토리
	 * @param contentFilePath 컨텐츠 파일 경로
	 * @param deviceKey 디바이스 키 - 단말 고유의 아이디를 넣어서, 입력값 처럼 디비의 파일명으로 변경하여 사용하기 위한 값
	 * @param userId 아이디값
	 * @param stockNo 도서 고유의 아이디
	 * @return 성공여부
	 */
	public boolean initXSync(Context context, XSyncVersion currentVersion,String dbPath, String contentDir, String contentFilePath, String deviceKey, String userId, String stockNo){
		// The database file name is appended here, so the dbPath argument is a directory.
		this.dbPath = dbPath + "/" + SECURE_DB_NAME;
		this.currentVersion = currentVersion;

		this.mApplicationContext = context.getApplicationContext();
		this.mDeviceKey = deviceKey;
		this.mUserId = userId;
		this.mStockNo = stockNo;

		// A missing content file is only logged; the version-specific init still runs and reports
		// its own failure.
		if(!new File(contentFilePath).exists()) {
			DLog.flurryLog(context,"DRM : No File");
		}

		if(XSyncVersion.ver20 == this.currentVersion){
			return initXSync20(context, contentDir, contentFilePath, deviceKey, userId);
		}else if(XSyncVersion.ver25 == this.currentVersion){
			return initXSync25(context, contentDir, contentFilePath, deviceKey, userId);
		}
		// With XSyncVersion.none nothing is opened, yet success is reported.
		return true;
	}

	public void closeXSyncZipFile() {
		// Closing is version-specific; the 2.5 handle is also freed and nulled, which makes
		// decompXSync25Entry return null afterwards.
		if(XSyncVersion.ver20 == this.currentVersion){
			if (zipTestContent != null) {
				try {
					zipTestContent.close();
				} catch (XSyncException e) {
					e.printStackTrace();
				}
			}
		}else if(XSyncVersion.ver25 == this.currentVersion){

			if (xSync25ZipFile != null) {
				xSync25ZipFile.Close();
				xSync25ZipFile.delete();
				xSync25ZipFile = null;
			}
		}
	}

	/**
	 * Builds a fresh server from contentDir and dbPath, so both must be set first. The time server
	 * address is set before the sync call, and the fallback timeouts of 7000 and 3000 are applied
	 * afterwards; getLicense temporarily raises them and restores these same values.
	 */
	private void initServer() {
		drmServer = new DRMServer(this.contentDir, this.dbPath);	// 컨텐츠 디렉토리, 디비 파일 경로

		// 시간서버 주소 설정
		setTimeServer("http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp");
		updateTime(); // 시간서버와 시간 동기화
		setTimeOut(7000, 3000); // 로컬 시간과의 동기화가 실패했을 때 사용할 타임 아웃 값
	}

	/**
	 * 드엠보잇 2.5 초기화
	 *
	 * @param context 컨텍스트
	 * @param contentDir 컨텐츠 디렉토리
	 * @param contentFile 컨텐츠 파일 이름
	 * @param deviceKey 디바이스 키 - 단말 고유의 아이디를 넣어서, 입력값 처럼 디비의 파일명으로 변경하여 사용하기 위한 값
	 * @param userId 아이디값
	 * @return 성공여부
	 */
	public boolean initXSync25(Context context, String contentDir, String contentFile, String deviceKey, String userId){
		this.contentDir = contentDir;
		DLog.d(TAG, "init xSync 2.5 contentDir=" + contentDir);
		// Each init starts with an empty session list for openXSync25MediaSession.
		drmCurrentResourceSessions = new ArrayList<DRMSession>();
		initServer();

		boolean isDBOpened = isDBOpened();
		if (!isDBOpened) {
			showAlert(context, "DRM DB를 가져오지 못했습니다.");
			DLog.flurryLog(context,"DRM : DB Open Error");
			return false;
		}

		try {
			setDeviceKey(deviceKey);
			setUserId(userId);
		} catch (Exception e) {
			e.printStackTrace();
			showAlert(context, "DRM 사용자 정보를 설정하지 못했습니다.");
			DLog.flurryLog(context,"DRM : Set User Fail");
			return false;
		}

		// 서버 실행
		int retry_count = 0;
		// runServer is called until it returns true; after the third false
		// (MAX_RUNSERVER_RETRY_COUNT) the alert is shown and init fails. An exception from any
		// attempt fails init at once.
		try {
			while (runServer() == false) {
				retry_count++;
				DLog.d(context, "Retry Run Server = "+retry_count);
				if (retry_count == MAX_RUNSERVER_RETRY_COUNT) {
					showAlert(context, "DRM 서버 설정에 실패하였습니다.");
					DLog.flurryLog(context,"DRM 서버 설정에 실패하였습니다");
					return false;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showAlert(context, "DRM 서버 설정에 실패하였습니다.");
			DLog.flurryLog(context,"DRM 서버 설정에 실패하였습니다. error:" + e1.getLocalizedMessage());
			return false;
		}

		// Opening the protected zip needs the running server; a null handle falls through to the
		// book-open alert at the end.
		if ((xSync25ZipFile = openZipFile(contentFile)) != null) {
			// 라이선스 유효성 확인
			try {
				// Trace with MAX_GETLICENSE_RETRY_COUNT 1: the first failure sees count 0, deletes
				// the database file, closes zip and server, and if online sets count to 1 and
				// re-runs this method from scratch; a second failure sees count 1, alerts, closes
				// and resets count to 0. Offline, the alert with isFinish true closes the reader
				// instead.
				if (!getLicense(xSync25ZipFile)) {
					DLog.flurryLog(context,"DRM : Invalid License. retry:"+retryGetLicenseCount);
					if(retryGetLicenseCount == MAX_GETLICENSE_RETRY_COUNT){
						showAlert(context, "DRM 라이선스를 가져오지 못했습니다.");
						closeXSyncZipFile();
						closeServer();
						retryGetLicenseCount = 0;
						return false;
					}else{
						DLog.d(TAG, "DRM 라이선스 획득 실패! DB 삭제 후 재 시도..");
						// dbPath here is the field, the full database file path, so the retry
						// starts with no local database file.
						File dbFile = new File(dbPath);
						dbFile.delete();
						closeXSyncZipFile();
						closeServer();
						if(AppUtil.isConnectedInternet(context)){
							retryGetLicenseCount++;
							return initXSync25(context, contentDir, contentFile, deviceKey, userId);
						}else{
							showAlert(context, "도서 인증정보를 확인할 수 없습니다.\n인증을 위해 네트워크 연결 후 다시 시도해주세요.", true);
							return false;
						}
					}
				}

				// Reset on success so a later book starts with the full retry allowance.
				retryGetLicenseCount = 0;
			} catch (Exception e1) {
				e1.printStackTrace();
				showAlert(context, "DRM 라이선스를 가져오지 못했습니다.");
				DLog.flurryLog(context,"DRM : Invalid License. error:" + e1.getLocalizedMessage());
				return false;
			}

			// Custom data is decoded as EUC-KR only for the debug log; nothing else uses it.
			int nSize = xSync25ZipFile.GetCustomDataLength();
			if (nSize > 0) {
				byte[] buffer = new byte[nSize];
				xSync25ZipFile.GetCustomData(buffer);
				try {
					String customDataString = new String(buffer, "EUC-KR");
					DLog.d(TAG, "CustomData:\n"+customDataString);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// The reported count sizes the array that getEntryNameList fills; a negative count
			// throws NegativeArraySizeException, which is caught and reported as failure.
			int allEntries = xSync25ZipFile.getAllEntriesCounts();
			try {
				entryNameList = new String[allEntries];
			} catch (NegativeArraySizeException e){
				e.printStackTrace();
				Log.e(TAG, "allEntries Count: "+allEntries);

				return false;
			}
			xSync25ZipFile.getEntryNameList(entryNameList);

			return true;
		}
		showAlert(context, "책을 불러오지 못했습니다.");
		DLog.flurryLog(context,"DRM : Open Fail");
		return false;
	}

	/**
	 * 드엠보잇 시간 업데이트
	 *
	 * @return 성공 여부
	 * @throws NullPointerException
	 */
	public boolean updateTime() throws NullPointerException {
		// 시간서버와 시간 동기화
		return drmServer.UpdateTime();
	}

	/**
	 * 드엠보잇 시간서버 설정
	 *
	 * @param url 시간서버 주소
	 * @throws NullPointerException
	 */
	public void setTimeServer(String url) throws NullPointerException {
		// 시간서버 주소 설정
		drmServer.SetTimeServer(url);
	}

	/**
	 * 드엠보잇 타임아웃 설정
	 * 시간서버와 시간 동기화가 실패했을때 사용할 타임아웃 설정
	 *
	 * @param timeout 타임아웃 설정
	 * @param updateInterval 타임아웃 업데이트 간격
	 * @throws NullPointerException
	 */
	public void setTimeOut(int timeout, int updateInterval) throws NullPointerException {
		// 로컬 시간과의 동기화가 실패했을 때 사용할 타임 아웃 값 설정
		drmServer.SetTimeOut(timeout, updateInterval);
	}

	/**
	 * 드엠보잇 디비 열려있는지 확인
	 *
	 * @return 디비가 열려있는지 확인
	 */
	public boolean isDBOpened() {
		// 디비가 열려있는지 확인
		return drmServer.IsDBOpened();
	}

	/**
	 * 드엠보잇 디바이스 키 설정
	 *
	 * @param deviceKey
	 *            디바이스 키 - 단말 고유의 아이디를 넣어서, 입력값 처럼 디비의 파일명으로 변경하여 사용하기 위한 값
	 * @throws Exception
	 */
	public void setDeviceKey(String deviceKey) throws Exception {
		// 사용자 고유 KEY 설정
		drmServer.SetDeviceKey(deviceKey);
	}

	/**
	 * 드엠보잇 유저 ID 설정
	 *
	 * @param userId
	 * 					사용자 ID(String)
	 * @throws Exception
	 */
	public void setUserId(String userId) throws Exception {
		// 사용자 ID 설정
		drmServer.SetUserID(userId);
	}

	/**
	 * Thin delegates to drmServer; each needs a live server and does no checks of its own.
	 */
	public DRMFile openFile(String path) {
		// DRM 파일 열기 (이미지, Xml, Html 등)
		return drmServer.OpenFile(path);
	}

	public void closeFile(DRMFile file) {
		// DRM 파일 닫기
		drmServer.CloseFile(file);
	}

	public DRMSession openSession(String DRMPath, String url) {
		return drmServer.OpenSession(DRMPath, url);
	}

	/**
	 * Opens a session on the zip opened by initXSync25, so it needs that init to have succeeded.
	 */
	public DRMSession openSession(String url) {
		return drmServer.OpenSession(xSync25ZipFile, url);
	}

	public void closeSession(DRMSession session) {
		drmServer.CloseSession(session);
	}

	public DRMZipFile openZipFile(String contentFile) {
		return drmServer.OpenZipFile(contentFile);
	}

	/**
	 * A zip handle is closed through the same CloseFile call as plain files.
	 */
	public void closeZipFile(DRMZipFile contentFile) {
		drmServer.CloseFile(contentFile);
	}

	/**
	 * Only term, unlimited and non-DRM licenses count as valid. A term license logs its start and
	 * end dates and then falls through to return true; every other type returns false.
	 */
	public boolean checkLicenseData(LicenseData licenseData) {

		LicenseType licenseType = licenseData.getLicenseType();
		Log.d(TAG, "checkLicenseData LICENSE TYPE: " + licenseData.getLicenseType());
		switch (licenseType) {
			case LICENSE_TERM:
				Log.d(TAG, "checkLicenseData Start Date : " + licenseData.getStartDate());
				Log.d(TAG, "checkLicenseData End Date : " + licenseData.getEndDate());
			case LICENSE_UNLIMITED:
				// no break need here -> lets fall through
			case LICENSE_IS_NOT_DRM_FILE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Two passes: the first (withTime false) reads the license and, if invalid, installs one from
	 * the server; its result is ignored. The second (withTime true) re-reads the license after any
	 * install, and its validity is the answer, so an install only counts if the re-read license
	 * passes checkLicenseData.
	 */
	public boolean getLicense(DRMSession dRMSession) throws Exception {
		// normal case
		getLicense(dRMSession, false);

		// get file license with time
		return getLicense(dRMSession, true);
	}

	/**
	 * Same two-pass check as the DRMSession overload, for a plain DRM file.
	 */
	public boolean getLicense(DRMFile dRMFile) throws Exception {
		// normal case
		getLicense(dRMFile, false);

		// get file license with time
		return getLicense(dRMFile, true);
	}

	/**
	 * Same two-pass check as the DRMSession overload, for the protected zip.
	 */
	public boolean getLicense(DRMZipFile dRMFile) throws Exception {
		// normal case
		getLicense(dRMFile, false);

		// get file license with time
		return getLicense(dRMFile, true);
	}

	/**
	 * Reads the license into a fresh LicenseData, freed with delete() before returning. Only on
	 * the first pass with an invalid license does it install; if that install fails with a
	 * download timeout, it retries once with timeouts raised to 12000 and 3000, then restores 7000
	 * and 3000. For example, timeout then OK sets result true; any other error code leaves it
	 * false.
	 */
	public boolean getLicense(DRMSession dRMSession, boolean withTime) throws Exception {
		boolean result = false;

		LicenseData licenseData = new LicenseData();
		dRMSession.GetLicense(licenseData);

		// check if license is valid
		result = checkLicenseData(licenseData);

		if (!result && !withTime) {
			int installErrorCode = installLicense(dRMSession);

			if (ErrorCode.E_DRM_OK.swigValue() != installErrorCode
					&& ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT == ErrorCode.swigToEnum(installErrorCode)) {
				Log.d(TAG, "Receiving License timed-out! - trying once again");
				drmServer.SetTimeOut(12000, 3000);
				installErrorCode = installLicense(dRMSession);

				if (ErrorCode.E_DRM_OK.swigValue() == installErrorCode) {
					result = true;
				}

				setTimeOut(7000, 3000); // reset time out to default
			}
		}

		// licenseData Free
		licenseData.delete();

		return result;
	}

	/**
	 * Same logic as the DRMSession version, reading and installing through the DRMFile handle.
	 */
	public boolean getLicense(DRMFile dRMFile, boolean withTime) throws Exception {
		boolean result = false;

		LicenseData licenseData = new LicenseData();
		dRMFile.GetLicense(licenseData);

		// check if license is valid
		result = checkLicenseData(licenseData);

		if (!result && !withTime) {
			int installErrorCode = installLicense(dRMFile);

			if (ErrorCode.E_DRM_OK.swigValue() != installErrorCode
					&& ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT == ErrorCode.swigToEnum(installErrorCode)) {
				Log.d(TAG, "Receiving License timed-out! - trying once again");
				drmServer.SetTimeOut(12000, 3000);
				installErrorCode = installLicense(dRMFile);

				if (ErrorCode.E_DRM_OK.swigValue() == installErrorCode) {
					result = true;
				}

				setTimeOut(7000, 3000); // reset time out to default
			}
		}

		// licenseData Free
		licenseData.delete();

		return result;
	}

	/**
	 * Same logic as the DRMSession version, reading and installing through the zip handle.
	 */
	public boolean getLicense(DRMZipFile dRMFile, boolean withTime) throws Exception {
		boolean result = false;

		LicenseData licenseData = new LicenseData();
		dRMFile.GetLicense(licenseData);

		// check if license is valid
		result = checkLicenseData(licenseData);

		if (!result && !withTime) {
			int installErrorCode = installLicense(dRMFile);

			if (ErrorCode.E_DRM_OK.swigValue() != installErrorCode
					&& ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT == ErrorCode.swigToEnum(installErrorCode)) {
				Log.d(TAG, "Receiving License timed-out! - trying once again");
				drmServer.SetTimeOut(12000, 3000);
				installErrorCode = installLicense(dRMFile);

				if (ErrorCode.E_DRM_OK.swigValue() == installErrorCode) {
					result = true;
				}

				setTimeOut(7000, 3000); // reset time out to default
			}
		}

		// licenseData Free
		licenseData.delete();

		return result;
	}

	/**
	 * Sends the install request with a query carrying mStockNo and mUserId, logs library and
	 * server error details when the code is not E_DRM_OK, frees the LicenseResult and returns the
	 * raw code for getLicense to classify.
	 */
	public int installLicense(DRMSession dRMSession) {
		Log.d(TAG, "-- Install License --");
		int errorCode = 0;
		LicenseResult licenseResult = new LicenseResult();
		errorCode = dRMSession.InstallLicense(licenseResult, "Stack_No=" + mStockNo+"&User_Data=A&uno=" + mUserId);

		if (ErrorCode.E_DRM_OK.swigValue() != errorCode) {
			Log.d(TAG, "Return Error code : " + errorCode + " " + ErrorCode.swigToEnum(errorCode));
			Log.d(TAG, "Server Error code : " + licenseResult.getErrCode());
			Log.d(TAG, "Server Error Result : " + licenseResult.getResult());
			Log.d(TAG, "Server Error Description : " + licenseResult.getDescription());
		}

		licenseResult.delete();

		return errorCode;
	}

	/**
	 * Same request and logging as the DRMSession version, sent through a DRMFile.
	 */
	public int installLicense(DRMFile dRMFile) {
		Log.d(TAG, "-- Install License --");
		int errorCode = 0;
		LicenseResult licenseResult = new LicenseResult();
		errorCode = dRMFile.InstallLicense(licenseResult, "Stack_No=" + mStockNo+"&User_Data=A&uno=" + mUserId);

		if (ErrorCode.E_DRM_OK.swigValue() != errorCode) {
			Log.d(TAG, "Return Error code : " + errorCode + " " + ErrorCode.swigToEnum(errorCode));
			Log.d(TAG, "Server Error code : " + licenseResult.getErrCode());
			Log.d(TAG, "Server Error Result : " + licenseResult.getResult());
			Log.d(TAG, "Server Error Description : " + licenseResult.getDescription());
		}

		licenseResult.delete();

		return errorCode;
	}

	/**
	 * Same request and logging as the DRMSession version, sent through the zip handle.
	 */
	public int installLicense(DRMZipFile dRMFile) {
		Log.d(TAG, "-- Install License --");
		int errorCode = 0;
		LicenseResult licenseResult = new LicenseResult();
		errorCode = dRMFile.InstallLicense(licenseResult, "Stack_No=" + mStockNo +"&User_Data=A&uno=" + mUserId);

		if (ErrorCode.E_DRM_OK.swigValue() != errorCode) {
			Log.d(TAG, "Return Error code : " + errorCode + " " + ErrorCode.swigToEnum(errorCode));
			Log.d(TAG, "Server Error code : " + licenseResult.getErrCode());
			Log.d(TAG, "Server Error Result : " + licenseResult.getResult());
			Log.d(TAG, "Server Error Description : " + licenseResult.getDescription());
		}

		licenseResult.delete();

		return errorCode;
	}

	/**
	 * Reuses the existing server, or creates one from contentDir and dbPath after closeServer
	 * nulled it, then starts it with the same pair of arguments each time; the result lets
	 * initXSync25 retry.
	 */
	public boolean runServer() throws Exception {
		Log.d(TAG, "\n___ RUN SERVER ___\n");
		boolean result = false;

		if (drmServer != null) {
			result = drmServer.Start(30000, 31000);

		}else {
			drmServer = new DRMServer(contentDir, dbPath);
			result = drmServer.Start(30000, 31000);

		}

		Log.d(TAG, "\n___ END RUN SERVER ___ result: " + result + "\n");
		return result;
	}

	/**
	 * Stops and frees the native server, then nulls the field so later calls recreate it; returns
	 * false when no server existed.
	 */
	public boolean closeServer() {
		Log.d(TAG, "\n___ CLOSE SERVER ___\n");
		boolean result = false;
		if (drmServer != null) {
			Log.d(TAG, "-- stop drmServer --");
			result = drmServer.Stop();
			drmServer.delete();
		}

		drmServer = null;
		Log.d(TAG, "\n___ END CLOSE SERVER ___ result: " + result + "\n");

		return result;
	}

	/**
	 * These read from drmServer and so need a server that has not been closed.
	 */
	public int getLastErrorCode() {
		return drmServer.GetLastErrorCode();
	}

	public String getLastErrorStr() {
		return drmServer.GetLastErrorString();
	}

	public State getState() {
		return drmServer.GetState();
	}

	/**
	 * Sessions are closed before the server because closing them calls into drmServer; clearing
	 * the singleton makes getInstance build a new manager next time.
	 */
	public void delete() {
		closeXSync25ResourceSessions();
		closeServer();
		drmManager = null;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * 컨텐츠를 읽기위한 파일 오픈<br>
	 *
	 * @param PathName 컨텐츠 파일 경로
	 * @return 컨텐츠를 읽기 위한 파일
	 */
	public DRMFile openFileReadOnly(String PathName) {
		return drmServer.OpenFileReadOnly(PathName);
	}

	/**
	 * Content Name을 통해 Content를 읽어서 InputStream으로 전달<br>
	 * @param context 컨텍스트
	 * @param entryName 컨텐츠 이름
	 * @return InputStream(권한 없는 경우 NULL 반환)
	 * @throws NullPointerException
	 */
	public InputStream decompEntry(Context context, String entryName) {
		InputStream result = null;

		// An empty name is treated as not found; with XSyncVersion.none the result stays null.
		if(entryName.length() == 0){
			return null;
		}

		if(XSyncVersion.ver20 == this.currentVersion){
			result = decompXSync20Entry(context, entryName);
		}else if(XSyncVersion.ver25 == this.currentVersion){
			result = decompXSync25Entry(entryName);
		}


		return result;
	}

	/**
	 * Reads the whole entry into memory. The buffer is sized from the uncompressed size, and the
	 * handle's size must fit in it or null is returned.
	 */
	public InputStream decompXSync25Entry(String entryName){
		if (xSync25ZipFile == null) {
			// 책 닫힌 상태
			return null;
		}

		ByteBuffer buffer = ByteBuffer.allocate(xSync25ZipFile.getUncompSizeOfEntry(entryName));

		// Reads in 1024-byte chunks until readEntry returns 0 or less or the total reaches size;
		// e.g. a 2500-byte entry takes reads of 1024, 1024 and 452.
		byte[] bufferArr = new byte[1024];
		EntryHandle entryHandle = new EntryHandle();

		xSync25ZipFile.openEntry(entryHandle, entryName);
		long size = entryHandle.getUncompSize();

		int readedSize;
		int totalReadedSize = 0;
		buffer.clear();
		if (buffer.capacity() < size) {
			return null;
		}

		while ((readedSize = xSync25ZipFile.readEntry(entryHandle, bufferArr)) > 0) {
			buffer.put(bufferArr, 0, readedSize);
			totalReadedSize += readedSize;
			if (totalReadedSize == size) {
				break;
			}
			if (totalReadedSize > size) {
				break;
			}
		}

		// put the buffer into an InputStream
		InputStream inputStream = new ByteArrayInputStream(buffer.array());
		buffer.clear();

		// The entry handle is closed and freed after copying; the returned stream no longer
		// depends on it.
		xSync25ZipFile.closeEntry(entryHandle);
		entryHandle.delete();

		return inputStream;
	}

	/**
	 * Returns defaultResponse unless url is non-null, the entry decrypts to a stream and its
	 * extension has a known MIME type; url is only checked for null.
	 */
	public WebResourceResponse getEntryResource(Context context,Uri url, String entryName, WebResourceResponse defaultResponse) throws NullPointerException {
		WebResourceResponse result = defaultResponse;
		if (url != null) {
			InputStream istream = decompEntry(context, entryName);
			if(null != istream){
				WebResourceResponse resource = bytesToWebResource(entryName, istream);
				if(null != resource){
					result = resource;
				}
			}
		}

		return result;
	}

	/**
	 * Maps the lowercased extension to a MIME type, so ".PNG" matches too; unlisted types such as
	 * .xhtml give null, leaving the caller's default. Every response declares UTF-8, binaries
	 * included.
	 */
	private WebResourceResponse bytesToWebResource(String URL, InputStream is) {
		WebResourceResponse ret = null;
		if(is == null){
			return null;
		}
		URL = URL.toLowerCase();
		if(URL.endsWith(".png")) {
			ret = new WebResourceResponse("image/png","UTF-8",is);
		}else if (URL.endsWith(".jpg") || URL.endsWith(".jpeg")){
			ret = new WebResourceResponse("image/jpeg","UTF-8",is);
		}else if (URL.endsWith(".css")){
			ret = new WebResourceResponse("text/css","UTF-8",is);
		}else if (URL.endsWith(".js")){
			ret = new WebResourceResponse("text/javascript","UTF-8",is);
		}else if (URL.endsWith(".woff")){
			ret = new WebResourceResponse("application/font-woff","UTF-8",is);
		}else if (URL.endsWith(".otf")){
			ret = new WebResourceResponse("application/x-font-otf","UTF-8",is);
		}else if (URL.endsWith(".ttf")){
			ret = new WebResourceResponse("application/x-font-ttf","UTF-8",is);
		}else if (URL.endsWith(".mp3")) {
			ret = new WebResourceResponse("audio/mpeg3","UTF-8",is);
		}else if (URL.endsWith(".svg")){
			ret = new WebResourceResponse("image/svg+xml","UTF-8",is);
		}else if (URL.endsWith(".gif")){
			ret = new WebResourceResponse("image/gif","UTF-8",is);
		}
		return ret;
	}

	/**
	 * Rewrites every src ending in .mp3 to a local session URL. For "../Audio/t.mp3" the leading
	 * ".." is removed to give "/Audio/t.mp3", getEntryName with isPartOf true finds
	 * "OEBPS/Audio/t.mp3", and a session on the open zip supplies the URL. Each session stays in
	 * drmCurrentResourceSessions until closeXSync25ResourceSessions; the returned HTML is the
	 * modified document.
	 */
	public String openXSync25MediaSession(Document doc) {
		Elements links = doc.select("[src]");
		for (Element link : links) {
			String srcValue = link.attr("src");
			if (srcValue.endsWith(".mp3")) {

				String entryName =  "";
				if (srcValue.startsWith("..")) {
					srcValue = srcValue.replaceFirst("..", "");
				}

				entryName = getEntryName(srcValue, true);

				DLog.d("HtmlStyle", "media src:"+entryName);

				DRMSession session = drmServer.OpenSession(xSync25ZipFile, entryName);
				String url  = session.GetUrl();

				drmCurrentResourceSessions.add(session);
				link.attr("src", url);
			}
		}
		return doc.html();
	}

	/**
	 * Needs drmServer still alive; delete() calls this before closeServer. Clearing the list keeps
	 * a repeated call from closing the same sessions again.
	 */
	public void closeXSync25ResourceSessions(){
		if(drmCurrentResourceSessions != null){
			for(DRMSession session : drmCurrentResourceSessions){
				drmServer.CloseSession(session);
			}
			drmCurrentResourceSessions.clear();
		}
	}

	/**
	 * The archive key is userId followed by deviceKey, e.g. "u1" and "d9" give "u1d9". Entry names
	 * pass through a HashSet, so their array order is unspecified, which affects which entry the
	 * first-match lookups return. Any exception leads to the alert and false; contentDir is set
	 * only once the archive has opened.
	 */
	public boolean initXSync20(Context context, String contentDir, String drmFilePath, String deviceKey, String userId){

		DLog.d(TAG, "init xSync 2.0 contentDir=" + contentDir);
		String key;
		try {
			File zipFile = new File(drmFilePath);
			key = userId + deviceKey;
			XSyncContent content = new XSyncContent(zipFile, key, cipherMode);
			zipTestContent = new XSyncZipFile(content, context);
			this.contentDir = contentDir;

			xsyncContentEntryMap = zipTestContent.getEntries();

			Set<String> pathKeyList= new HashSet<String>(xsyncContentEntryMap.keySet());
			//entry path set to array
			entryNameList = pathKeyList.toArray(new String[pathKeyList.size()]);

			return true;
		} catch (XSyncException e) {
			e.printStackTrace();
			DLog.flurryLog(context,"DRM : Open Fail : ["+e.getErrorCode()+"] "+e.getMessage());
		} catch (Exception e) {

			e.printStackTrace();
		}
		showAlert(context, "책을 불러오지 못했습니다.");
		return false;
	}

	/**
	 * Looks up the entry by exact path; an XSync, IO or illegal-state exception is printed and
	 * null returned.
	 */
	public InputStream decompXSync20Entry(Context context, String entryName){
		InputStream inputStream = null;

		try {
			ZipEntry zipEntry =  xsyncContentEntryMap.get(entryName);
			inputStream = zipTestContent.getInputStream(zipEntry, context);

		} catch (XSyncException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e){
			e.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns the bytes; an IOException yields
	 * null. The input stream is not closed here.
	 */
	public byte[] inputStreamToByteArray(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		byte[] byteArray = null;
		int len = 0;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			byteArray = baos.toByteArray();

			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArray;
	}

	public boolean updateTime(String getString) throws Exception {
		return false;
	}

}
