/*
 * Decrypts a stream block by block. Each 512-byte block read from the source has its first 64 or
 * 512 bytes XORed with an RC4 keystream, and the key state is then restored, so every block starts
 * from the same state. The read methods serve bytes from data and refill it whenever dataIdx
 * returns to 0. pos counts bytes delivered or skipped and is capped at totalCipherSize. skip
 * relies on the per-block reset to pass over whole blocks without decrypting them.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.XSyncException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class XSyncCipherInputStream extends InputStream {
	private final int CIPHER_BLOCK_SIZE		= 512;

	private byte[]						data						= new byte[CIPHER_BLOCK_SIZE];
	private int							cipherRunningMode			= XSyncCipher.RUNNING_NATIVE;
	private BufferedInputStream			bufferedStream				= null;
	private int							dataIdx						= 0;
	private int							readNum						= 0;
	private XSyncCipherState			cipherState					= null;
	private int							cipherSkipBlock				= 0;
	private int							cipherSize					= 64;
	private int							cipherStartPosition			= 0;
	private long						pos							= 0;
	private long						totalCipherSize				= 0;

	public XSyncCipherInputStream(int cipherRunningMode, InputStream is, byte[] callerId, byte cipherMode, long totalCipherSize) throws XSyncException {

		this.cipherRunningMode = cipherRunningMode;

		bufferedStream = new BufferedInputStream(is);

		cipherState = new XSyncCipherState(callerId);

		cipherSkipBlock = 0;

		cipherStartPosition = 0;

		this.totalCipherSize = totalCipherSize;

		this.cipherRunningMode = cipherRunningMode;

		setCipherMode(cipherMode);

	}

	public XSyncCipherInputStream(File file, byte[] callerId) throws XSyncException, FileNotFoundException {

		bufferedStream = new BufferedInputStream(new FileInputStream(file));

		cipherState = new XSyncCipherState(callerId);

		cipherSkipBlock = 0;

		cipherStartPosition = 0;

		totalCipherSize = file.length();

		setCipherMode(XSyncHeader.CIHPER_RC4_512);
	}

	private void makeBuffer() throws XSyncException{
		try {
			readNum = bufferedStream.read(data);

			// The counter starts at 0 and is only ever lowered, so this test holds for every block
			// and each block read is deciphered.
			if (cipherSkipBlock-- <= 0) {

				XSyncCipher.cipher(cipherState.getState(), cipherSize, cipherStartPosition, data, cipherRunningMode);
				cipherState.reset();
			}
		} catch (Exception e) {
			throw new XSyncException(2147795969L, "xsync content decryption error.", e);
		}

	}


	@Override
	public int read() throws IOException {

		if (dataIdx == 0) {
			try {
				makeBuffer();
			} catch (XSyncException e) {
				throw new IOException(e.getMessage());
			}
		}

		if (readNum == -1) {
			return -1;
		}

		// Serving the last byte of the block resets dataIdx, so the next call refills data.
		if (dataIdx == readNum -1) {
			dataIdx = 0;
			pos ++;
			return data[readNum - 1] & 0x00FF;
		} else {
			pos ++;
			return data[dataIdx++] & 0x00FF;
		}

	}

	@Override
	public long skip(long n) throws IOException {
		int toBack = 0;
		int toBuff = 0;
		// With pos 100 and n 1500, 412 bytes are read to reach the boundary at 512, two blocks
		// (1024 bytes) are skipped raw in the underlying stream, and the last 64 bytes are read,
		// which decrypts a fresh block; pos ends at 1600.
		long toSkip = (n > totalCipherSize - pos) ? totalCipherSize - pos : n;
		long skipByandbuffer = 0;
		long blocks = 0;
		long rest = 0;

		if (toSkip == 0)
			return 0;

		int digit = (int) (pos % CIPHER_BLOCK_SIZE);

		toBack = (digit == 0) ? 0 : CIPHER_BLOCK_SIZE - digit;
		if (toBack > toSkip)
			toBack = (int) toSkip;
		if (toBack > n)
			toBack = (int) n;

		rest = toSkip - toBack;
		blocks = rest / CIPHER_BLOCK_SIZE;
		skipByandbuffer = CIPHER_BLOCK_SIZE * blocks;
		toBuff = (int)(rest - skipByandbuffer);

		read(new byte[toBack], 0, toBack);

		skipInputStream(bufferedStream, skipByandbuffer);

		pos += skipByandbuffer;
		cipherSkipBlock -= blocks;

		read(new byte[toBuff], 0, toBuff);

		return toSkip;
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}

		if (len == 0) {
			return 0;
		}

		// Reads are limited to the bytes left before totalCipherSize, and -1 is returned once none
		// remain, even if the source has more.
		len = (len > totalCipherSize - pos) ? (int) (totalCipherSize - pos) : len;

		if (len == 0) {
			return -1;
		}

		int cntRead = len;



		while(cntRead != 0) {
			if (dataIdx == 0) {
				try {
					makeBuffer();
				} catch (XSyncException e) {
					throw new IOException(e.getMessage());
				}
			}

			if (readNum == -1) {
				return -1;
			}

			if (dataIdx == readNum -1) {
				dataIdx = 0;
				pos ++;
				cntRead--;
				b[off++] = data[readNum - 1];
			} else {


				int readCopy = 0;

				// Copies whichever is smaller: what is left in the current block or what is still
				// needed. dataIdx wraps to 0 at the block's end so the next pass refills.
				if (readNum - dataIdx < cntRead) {
					readCopy =  readNum - dataIdx;
				} else {
					readCopy = cntRead;
				}

				System.arraycopy(data, dataIdx, b, off, readCopy);

				pos += readCopy;
				off += readCopy;

				cntRead -= readCopy;
				dataIdx += readCopy;
				if (dataIdx == readNum) {
					dataIdx = 0;
				}


			}
		}


		return len;
	}

	@Override
	public int available() throws IOException {
		return bufferedStream.available();
	}

	private long skipInputStream(InputStream is, long skipBy) throws IOException {
		long sum = skipBy;
		long curSkip = 0;

		// Loops because one skip call may move fewer bytes than asked; it stops at the target or
		// when a call skips nothing.
		while ((curSkip = is.skip(sum)) != 0) {
			sum -= curSkip;
			if (sum == 0)
				break;
		}

		return skipBy - sum;
	}

	/**
	 * Mode 0 deciphers the first 64 bytes of each block and mode 1 all 512; any other value is
	 * rejected.
	 */
	protected void setCipherMode(byte cipherMode) throws XSyncException {
		if (cipherMode == 0) {
			cipherSize = 64;
		} else if (cipherMode == 1) {
			cipherSize = 512;
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}
	}

	@Override
	public void close() throws IOException {
		if (bufferedStream != null) {
			try {
				bufferedStream.close();
			} catch (IOException e) {
				SimpleLogger.getInstance().error(this, "cannot close inputstream. " + e.getMessage());
			}
		}
	}

}
