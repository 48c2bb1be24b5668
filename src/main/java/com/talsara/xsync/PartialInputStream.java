package com.talsara.xsync;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stops reading after a fixed byte count, so one embedded file can be read from a shared stream.
 */
public class PartialInputStream extends FilterInputStream {

  // limit 만큼 read 요청시 더이상 read 가 일어나지 않도록 하여 한 파일의 길이만큼
  // 제한하는 역할을 함.
  private long           limit;
  private long           read;

  public PartialInputStream(InputStream in, long length) {
    super(in);
    limit = length;
    read = 0;
  }

  /**
   * skip may move fewer bytes than asked, so it is repeated until the whole offset is consumed.
   */
  public PartialInputStream(InputStream in, long seek, long length)
    throws IOException {
    super(in);

    // seek 만큼 모두 건너뛸 때까지 skip() 을 반복한다.
    while (seek > 0) {
      long skipped = in.skip(seek);
      if (skipped > 0)
        seek -= skipped;
      else if (in.read() != -1)
        seek--;
      else
        break;
    }

    limit = length;
    read = 0;
  }

  @Override
  public int read() throws IOException {
    if (read < limit) {
      read += 1;
      return super.read();
    }
    return -1;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Example: limit 100, read 90, len 50 gives reallen 10.
    int reallen;
    // 읽을 최대 길이는 (limit - read) 보다 작아야 한다.
    if (len > (limit - read))
      reallen = (int) (limit - read);
    else
      reallen = len;

    if (reallen > 0) {
      len = super.read(b, off, reallen);
      read += len;
      return len;
    } else
      return -1;
  }

  @Override
  public int available() throws IOException {
    // Never reports more bytes than remain before the limit.
    return (int) Math.min(limit - read, super.available());
  }

  @Override
  public void close() throws IOException {
    // stream 이 close 되었을 때, 해당 Stream 을 참조하고 있는 xsync 가 기대하는
    // 파일의 length 만큼 read 할 수 있도록.
    // 원본 Stream 은 끝에 도달했을 때만 닫는다.
    while (read < limit)
      if (-1 == read()) {
        super.close();
        return;
      }
  }

  /**
   * Stream 에 대하여 PartialInputStream 을 리턴해 준다. 주어진 Stream 에 대해서 길이
   * 만큼의 PartialInputStream 이 아닌 Stream 을 리턴하는 경우는 - 길이가 음수인 경우
   */
  public static InputStream getStream(InputStream in, long length) {
    if (length < 0)
      return in;
    else
      return new PartialInputStream(in, length);
  }

  /**
   * Stream 에 대하여 PartialInputStream 을 리턴해 준다. 주어진 Stream 에 대해서 길이
   * 만큼의 PartialInputStream 이 아닌 Stream 을 리턴하는 경우는 - 길이가 음수인 경우
   */
  public static InputStream getStream(InputStream in, long seek, long length)
    throws IOException {
    // With a negative length, seek is ignored and the stream comes back unmoved.
    if (length < 0)
      return in;
    else
      return new PartialInputStream(in, seek, length);
  }
}
