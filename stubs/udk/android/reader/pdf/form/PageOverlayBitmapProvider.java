package udk.android.reader.pdf.form;

/**
 * Stand-in for PageOverlayBitmapProvider of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageOverlayBitmapProvider {
}
