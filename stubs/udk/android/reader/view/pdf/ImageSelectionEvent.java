package udk.android.reader.view.pdf;

/**
 * Stand-in for ImageSelectionEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ImageSelectionEvent {
    public Image current;
}
