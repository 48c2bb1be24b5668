package udk.android.reader.pdf;

import udk.android.reader.pdf.selection.RectangleSelection;

/**
 * Stand-in for the PDF viewer SDK's text column (the SDK is not served); column selection is not
 * rebuilt, so none is ever found.
 */
public class TextColumn {
    private final RectangleSelection selection;

    public TextColumn(RectangleSelection selection) {
        this.selection = selection;
    }

    public RectangleSelection getRectangleSelection() {
        return selection;
    }
}
