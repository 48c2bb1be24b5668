package udk.android.reader.view.pdf;

/**
 * Stand-in for Image of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class Image {
    public double[] getPgPts() {
        return null;
    }
}
