package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's selected column (the SDK is not served); column selection is
 * not rebuilt, so none is ever made.
 */
public class TextSelection {
}
