package udk.android.reader.pdf;

/**
 * Stand-in for PageAnnotations of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageAnnotations {
    public static int LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS;
}
