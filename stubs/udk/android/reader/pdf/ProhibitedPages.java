package udk.android.reader.pdf;

/**
 * Stand-in for ProhibitedPages of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ProhibitedPages {
}
