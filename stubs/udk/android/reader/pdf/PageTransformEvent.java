package udk.android.reader.pdf;

/**
 * Stand-in for PageTransformEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageTransformEvent {
    public int page;
}
