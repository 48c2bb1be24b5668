package udk.android.reader.pdf;

/**
 * Stand-in for TextAnnotationUserData of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class TextAnnotationUserData {

    public static class ExNoteIconFactory {
    }
}
