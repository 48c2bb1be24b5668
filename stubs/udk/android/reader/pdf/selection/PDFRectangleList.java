package udk.android.reader.pdf.selection;

/**
 * Stand-in for the PDF viewer SDK's list of page rectangles (the SDK is not served); each rectangle
 * is {left, top, right, bottom} in page points.
 */
public interface PDFRectangleList {
    int getRectangleCount();

    double[] getPDFRectangle(int index);
}
