package udk.android.reader.pdf.annotation;

/**
 * Stand-in for SquareAreaSelectionAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SquareAreaSelectionAnnotation {
}
