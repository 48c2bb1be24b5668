package udk.android.reader.pdf;

/**
 * Stand-in for the PDF viewer SDK's search listener (the SDK is not served).
 */
public interface TextSearchListener {
    void onTextSearchStarted(TextSearchEvent event);

    void onTextSearchedInPage(TextSearchEvent event);

    void onTextSearchFinished(TextSearchEvent event);

    void onTextSearchDisposed(TextSearchEvent event);
}
