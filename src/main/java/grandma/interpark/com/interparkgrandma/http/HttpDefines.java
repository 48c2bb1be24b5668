package grandma.interpark.com.interparkgrandma.http;

public class HttpDefines {
    // 매개변수 이름 정리
    public static final String PARAM_SEQ =  "SEQ";							// 도서 index
    public static final String PARAM_MEMBER_NO = "MEMBER_NO";		// 회원번호
    public static final String PARAM_FILE_NAME = "FILE_NAME";		// Voice File name
    public static final String PARAM_STACK_NO = "STACK_NO";            // 페이지 index
    public static final String PARAM_IMG_NAME = "IMG_NAME";            // 프로필 이미지

    public static final String SERVER_ACTOR_HOME = "http://store.example/mobileweb/MWDisplayManage.do?";

    /**
     * SERVER_ACTOR_HOME, or the same path on the server that the system property ebook.voice.url
     * names (e.g. a local one, "http://127.0.0.1:port")
     */
    private static String getActorHome() {
        String server = System.getProperty("ebook.voice.url");
        return server == null ? SERVER_ACTOR_HOME : server + "/mobileweb/MWDisplayManage.do?";
    }

    /**
     * Create URL of User's Acting List
     */
    public static String getActorListUrl() {
    	return getActorHome() + "_method=voiceList";
    }

    /**
     * Create URL of Upload Actor's Voice
     */
    public static String getActorUploadUrl() {
        return getActorHome() + "_method=voiceUpload";
    }

    /**
     * Create URL for Delete Actor's Voice
     */
    public static String getActorDelUrl() {
    	return getActorHome() + "_method=voiceDel";
    }

    /**
     * Create URL of Actor's Voice API
     */
    public static String getActorApiUrl() {
    	return getActorHome() + "_method=voiceUploadUrll";
    }

}
