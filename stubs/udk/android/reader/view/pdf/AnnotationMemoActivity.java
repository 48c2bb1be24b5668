package udk.android.reader.view.pdf;

/**
 * Stand-in for AnnotationMemoActivity of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnnotationMemoActivity {
}
