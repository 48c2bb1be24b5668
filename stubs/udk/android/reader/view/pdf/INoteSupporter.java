package udk.android.reader.view.pdf;

/**
 * Stand-in for INoteSupporter of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class INoteSupporter {
    public static INoteSupporter getInstance() {
        return null;
    }
    public void dispose() {
    }
}
