package com.valmefen.library.network.retrofit.download;

/**
 * Download progress: bytes read so far, the total (-1 when unknown), and whether the body is done.
 */
public interface DownloadProgressListener
{
    void update(long bytesRead, long contentLength, boolean done);
}
