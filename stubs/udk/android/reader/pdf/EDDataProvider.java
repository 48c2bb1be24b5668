package udk.android.reader.pdf;

import java.nio.ByteBuffer;

/**
 * Stand-in for the PDF viewer SDK's source of document bytes (the SDK is not served): the caller
 * hands the document in chunks, for example from a DRM container.
 */
public interface EDDataProvider {
    void open();

    /** Puts up to count bytes from offset into the buffer and returns how many it put. */
    int getBytes(ByteBuffer buffer, int offset, int count);

    int size();

    void close();

    boolean saveAs(String targetPath);
}
