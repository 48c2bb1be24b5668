/*
 * Serves a file's encrypted content, minus its leading header, as a decrypted InputStream. init
 * moves past cipherOffset header bytes. makeBuffer then reads 512-byte blocks into data and runs
 * each through XSyncCipher once the leading cipherSkipBlock blocks have passed. The read methods
 * hand out bytes from data and advance dataIdx and pos, refilling whenever dataIdx is back at 0.
 * skip reads partial blocks through read, jumps whole blocks in the raw stream, and lowers
 * cipherSkipBlock so block counting stays aligned. The file stream and cipher state are opened
 * only in RUNNING_JAVA mode.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.XSyncException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * xsync 구현.
 */
public class XSyncInputStream extends InputStream {

	/**
	 * Unit of each raw read and each cipher call; cipherSize (64 or 512) is a separate value
	 * passed to the cipher.
	 */
	private final int CIPHER_BLOCK_SIZE = 512;
	
	/**
	 * For cipherSkipOffset 1100 this becomes 2 and cipherStartPosition becomes 76, so blocks 0 and
	 * 1 pass through unchanged.
	 */
	private int cipherSkipBlock = 0;
	private int cipherStartPosition = 0;

	/**
	 * Byte count from the last block read; -1 once the file stream is exhausted.
	 */
	private int readNum = 0;
	private byte[] data = new byte[CIPHER_BLOCK_SIZE];
	/**
	 * Next unread index in data; 0 doubles as the signal that the next read must refill, so the
	 * read methods set it to 0 after handing out a block's last byte.
	 */
	private int dataIdx = 0;

	private FileInputStream fis = null;
	private BufferedInputStream bis = null;
	private XSyncCipherState cipherState = null;
	private long pos = 0;
	/**
	 * Decrypted length available, that is file length minus the header; read and skip clamp
	 * against it using pos.
	 */
	private long totalCipherSize = 0;
	private int cipherSize = 64;

	private int cipherRunningMode = 0;

	XSyncInputStream(File file, byte[] cek, int cipherOffset, int cipherSkipOffset, byte cipherMode, int cipherRunningMode) throws XSyncException {
		init(file, cek, cipherOffset, cipherSkipOffset, cipherMode, cipherRunningMode);
	}

	private long decryptionTime = 0;
	private long readTime = 0;

	private long beginTime = 0;
	private long readBeginTime = 0;

	public long getDecryptionTime() {
		// decryptionTime covers the whole copy loop in read(byte[], int, int), including raw
		// reads, so the accumulated read time is subtracted.
		return decryptionTime - readTime;
	}
	
	public long getReadTime() {
		return readTime;
	}

	private void init(File file, byte[] cek, int cipherOffset, int cipherSkipOffset, byte cipherMode, int cipherRunningMode) throws XSyncException {
		this.cipherRunningMode = cipherRunningMode;
		
		if (cipherMode == 0) {
			cipherSize = 64;
		} else if (cipherMode == 1) {
			cipherSize = 512;
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}

		cipherSkipBlock = cipherSkipOffset / CIPHER_BLOCK_SIZE;
		cipherStartPosition = cipherSkipOffset % CIPHER_BLOCK_SIZE;

		totalCipherSize = file.length() - cipherOffset;

		// In any other running mode bis and cipherState stay null.
		if (XSyncCipher.RUNNING_JAVA == cipherRunningMode) {
			cipherState = new XSyncCipherState(cek);
			
			try {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				bis.skip(cipherOffset);
			} catch (Exception e) {
				throw new XSyncException(2147795969L, "xsync content decryption initialize error.", e);
			}
		}
		
	}

	private void makeBuffer() throws XSyncException {
		try {
			
			readBeginTime = System.currentTimeMillis();
			
			// May return fewer than 512 bytes for the last block, or -1 at end.
			readNum = bis.read(data);
			
			readTime += (System.currentTimeMillis() - readBeginTime);
			
			// Post-decrement: with cipherSkipBlock 2, the first two calls skip the cipher (2→1,
			// 1→0) and every later call ciphers as the counter goes negative.
			if (cipherSkipBlock-- <= 0) {
				XSyncCipher.cipher(cipherState.getState(), cipherSize, cipherStartPosition, data, cipherRunningMode);
				// Resetting per block makes each block decipher from the same initial state, which
				// is what lets skip jump blocks without running the cipher over them.
				cipherState.reset();
			}
		} catch (Exception e) {
			throw new XSyncException(2147795969L, "xsync content decryption error.", e);
		}

	}

	
	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {

		int value = -1;

		if (dataIdx == 0) {
			try {
				makeBuffer();
			} catch (XSyncException e) {
				throw new IOException(e.getMessage());
			}
		}
		
		
		if (readNum == -1) {
			value = -1;
		} else if (dataIdx == readNum - 1) {
			
			// Last byte of the block: zeroing dataIdx makes the next call load a new block.
			dataIdx = 0;
			value = data[readNum - 1] & 0xFF;
			pos++;
			
		} else {

			value = data[dataIdx++] & 0xFF;
			pos++;
			
		}

		return value;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public long skip(long skip) throws IOException {

		long skpBytes = 0;

		// Clamps to the bytes left before totalCipherSize.
		if (skip > (totalCipherSize - pos)) {
			skpBytes = totalCipherSize - pos;
		} else {
			skpBytes = skip;
		}

		if (skpBytes == 0)
			return 0;

		// Offset of pos inside its current 512-byte block.
		int lenth = (int) (pos % CIPHER_BLOCK_SIZE);

		int start = 0;
		int end = 0;
		int blockcnt = 0;

		if (lenth == 0) {
			start = 0;
		} else {
			// Bytes up to the next block boundary; for pos 700, 700 % 512 = 188, so start is 324.
			start = CIPHER_BLOCK_SIZE - lenth;
		}

		if (start > skpBytes) {
			start = (int) skpBytes;
		}

		if (start > skip) {
			start = (int) skip;
		}

		// Skipping 2000 from pos 700: start 324, remainder 1676 gives 3 whole blocks (1536) and
		// end 140, ending at pos 2700.
		end = (int) (skpBytes - start);
		blockcnt = end / CIPHER_BLOCK_SIZE;
		end = end - (CIPHER_BLOCK_SIZE * blockcnt);

		// read decrypted data
		byte[] out = new byte[start];
		// Going through read keeps data, dataIdx and pos consistent; at a boundary dataIdx is back
		// at 0.
		this.read(out, 0, out.length);
		skipInputStream(bis, CIPHER_BLOCK_SIZE * blockcnt);
		pos += (CIPHER_BLOCK_SIZE * blockcnt);
		// Whole blocks are skipped raw, so pos and the skip counter are adjusted here as if
		// makeBuffer had consumed them.
		cipherSkipBlock = cipherSkipBlock - blockcnt;

		out = new byte[end];
		this.read(out, 0, out.length);
		return skpBytes;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	@Override
	public int read(byte[] out) throws IOException, XSyncException.IO {
		return read(out, 0, out.length);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] out, int outIdx, int len) throws IOException, XSyncException.IO {

		if (out == null) {
			throw new NullPointerException();
		} else if ((outIdx < 0) || (len < 0) || (len > out.length - outIdx)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		// Clamps len to what is left, so the return value is the clamped count.
		len = (len > (totalCipherSize - pos)) ? (int) (totalCipherSize - pos) : len;

		if (len == 0)
			return -1;

		beginTime = System.currentTimeMillis();

		int cpyLen = len;

		while (cpyLen != 0) {

			if (dataIdx == 0) {
				try {
					makeBuffer();
				} catch (XSyncException e) {
					throw new IOException(e.getMessage());
				}
			}

			if (readNum == -1) {
				return -1;
			} else if (dataIdx == readNum - 1) {
				dataIdx = 0;
				pos++;
				cpyLen--;
				out[outIdx++] = data[readNum - 1];
			} else {
				// Copies the smaller of the bytes left in the block and the bytes still wanted.
				int min = (readNum - dataIdx) < cpyLen ? (readNum - dataIdx) : cpyLen;
				System.arraycopy(data, dataIdx, out, outIdx, min);
				pos += min;
				outIdx += min;
				cpyLen -= min;
				dataIdx += min;
				// A drained buffer sets dataIdx to 0 so the next pass refills.
				dataIdx = (dataIdx == readNum) ? 0 : dataIdx;
			}

		}
		
		decryptionTime += (System.currentTimeMillis() - beginTime);
		
		return len;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	@Override
	public int available() throws IOException, XSyncException.IO {
		// Counts bytes unread in the raw file stream; decrypted bytes still held in data are not
		// included.
		return bis.available();
	}

	private long skipInputStream(InputStream in, long skip) throws IOException {
		long skiplen = skip;

		// InputStream.skip may skip fewer bytes than asked, so it loops; a zero result stops the
		// loop at end of stream.
		while (skiplen != 0) {
			long readLen = in.skip(skiplen);
			skiplen -= readLen;

			if (readLen == 0)
				break;
		}

		return skip - skiplen;
	}

	private void setCipherMode(byte mode) throws XSyncException {
		// Same mapping as init: 0 gives 64, 1 gives 512, anything else throws.
		if (mode == 0) {
			cipherSize = 64;
		} else if (mode == 1) {
			cipherSize = 512;
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException {
		// Close failures are logged, not thrown.
		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				SimpleLogger.getInstance().error(this, "cannot close inputstream. "+e.getMessage());
			}
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				SimpleLogger.getInstance().error(this, "cannot close inputstream. "+e.getMessage());
			}
		}
	}
}
