package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's text range (the SDK is not served): an offset and a length.
 */
public class TinyRange {
    public int offset;
    public int length;
}
