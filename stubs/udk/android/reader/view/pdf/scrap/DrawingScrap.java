package udk.android.reader.view.pdf.scrap;

/**
 * Stand-in for DrawingScrap of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DrawingScrap {

    public static enum DrawingType {
        Free, RightAngled;
    }
}
