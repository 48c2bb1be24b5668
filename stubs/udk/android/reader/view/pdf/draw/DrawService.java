package udk.android.reader.view.pdf.draw;

/**
 * Stand-in for DrawService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DrawService {
}
