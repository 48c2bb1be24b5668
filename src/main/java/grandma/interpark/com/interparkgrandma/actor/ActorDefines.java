package grandma.interpark.com.interparkgrandma.actor;

import com.google.gson.Gson;

import grandma.interpark.com.interparkgrandma.actor.gson.NarratorEntity;
import grandma.interpark.com.interparkgrandma.actor.gson.NarratorSubSubEntity;
import grandma.interpark.com.interparkgrandma.actor.gson.NaratorScriptEntity;
import grandma.interpark.com.interparkgrandma.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 컨텐츠와 배우(성우) 경로.
 * <pre>
 * &lt;book&gt;/&lt;title&gt;/                 컨텐츠 (getContentsHome)
 * &lt;book&gt;/&lt;title&gt;/ops/narratorInfo.json 나레이터 목록 (narrator_info: 페이지, 스크립트별 audioSrc)
 * &lt;book&gt;/&lt;title&gt;/ops/audio/       0번(기본) 배우 = 나레이터의 음성 파일
 * &lt;book&gt;/actor/1 .. 6/            녹음하거나 내려받은 배우 (N0.png, 스크립트별 mp3)
 * </pre>
 * A recording of a script line has the file name of the narrator's audio for that line, so every
 * slot holds the same names.
 */
public class ActorDefines {
    private static final String TAG = ActorDefines.class.getSimpleName();

    private static String mBookHome = "";
    private static String mContentsHome = "";

    /** pageID + "/" + scriptID -> file name; null until first read. */
    private static Map<String, String> mNarrationArr;

    /**
     * @param path the book's folder (full path) ending with a separator
     * @param bookTitle folder of the unpacked content inside it
     */
    public static void initPath(String path, String bookTitle) {
        mBookHome = path;
        mContentsHome = path + bookTitle + "/";
        clearNarrationArr();
    }

    public static String getContentsHome() {
        return mContentsHome;
    }

    /**
     * Folder of actor idx, ending with a separator; 0 is the narrator in the content. With mkdirs the
     * folder is created.
     */
    public static String getActorPath(int idx, boolean mkdirs) {
        String path = idx == 0 ? mContentsHome + "ops/audio/" : mBookHome + "actor/" + idx + "/";
        if (mkdirs) {
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * File name of the narration of a script line, "" for a line without narration.
     */
    public static synchronized String getNarationFileName(String pageId, String scriptId) {
        if (mNarrationArr == null) {
            mNarrationArr = loadNarrationArr();
        }
        String name = mNarrationArr.get(pageId + "/" + scriptId);
        return name == null ? "" : name;
    }

    public static synchronized void clearNarrationArr() {
        mNarrationArr = null;
    }

    private static Map<String, String> loadNarrationArr() {
        Map<String, String> arr = new HashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(mContentsHome + "ops/narratorInfo.json"), "UTF-8")) {
            NarratorEntity entity = new Gson().fromJson(reader, NarratorEntity.class);
            List<NarratorSubSubEntity> contents = entity.getNarratorInfo().getContents();
            for (NarratorSubSubEntity page : contents) {
                for (NaratorScriptEntity script : page.getScripts()) {
                    String src = script.getAudioSrc();
                    if (src != null && !src.isEmpty()) {
                        arr.put(page.getPageID() + "/" + script.getScriptID(), new File(src).getName());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "loadNarrationArr()", e);
        }
        return arr;
    }
}
