package udk.android.reader.env;

/**
 * Stand-in for LibLog of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class LibLog {
    public static void infoClose(String instanceId, String unsafeUidForOpenTime, String string) {
    }
    public static void infoRender(String string) {
    }
    public static void infoOpen(String instanceId, String unsafeUidForOpenTime, String string) {
    }
}
