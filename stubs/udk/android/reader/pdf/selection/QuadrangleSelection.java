package udk.android.reader.pdf.selection;

/**
 * Stand-in for QuadrangleSelection of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class QuadrangleSelection {
}
