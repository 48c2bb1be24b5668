package udk.android.jni;

/**
 * Stand-in for NativeLibraryService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class NativeLibraryService {
    public static boolean initEzpdfJs() {
        return false;
    }
}
