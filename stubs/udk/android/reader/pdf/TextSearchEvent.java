package udk.android.reader.pdf;

/**
 * Stand-in for the PDF viewer SDK's search event (the SDK is not served): the page of a hit.
 */
public class TextSearchEvent {
    public int page;
}
