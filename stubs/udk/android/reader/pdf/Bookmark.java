package udk.android.reader.pdf;

/**
 * Stand-in for Bookmark of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class Bookmark {
}
