package udk.android.reader.pdf.selection;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF viewer SDK's rectangular selection (the SDK is not served).
 */
public class RectangleSelection extends PDFPageSelection {
    private final int page;
    private final double[] pgPts;

    public RectangleSelection(PDF pdf, int page, double[] pgPts) {
        this.page = page;
        this.pgPts = pgPts;
    }

    @Override
    public double[] getPgPts() {
        return pgPts;
    }

    @Override
    public int getPage() {
        return page;
    }
}
