package udk.android.reader.view.pdf;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for ImageSelectionService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ImageSelectionService {
    public ImageSelectionService(PDF pdf) {
    }

    public boolean isSelected() {
        return false;
    }
    public void deselect() {
    }
    public void addListener(ImageSelectionListener listener) {
    }

    public void removeListener(ImageSelectionListener listener) {
    }
    public void dispose() {
    }
    public Image getImage(Object page, Object zoom, Object x, Object y) {
        return null;
    }
    public void select(Image image) {
    }
    public Image getSelected() {
        return null;
    }
}
