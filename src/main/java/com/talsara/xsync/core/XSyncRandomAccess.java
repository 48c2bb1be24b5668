/*
 * Decrypts in 512-byte blocks at any position, either from a file after cipherOffset header bytes
 * or, when no file is given, from the caller's buffer in place. read finds the blocks covering pos
 * to pos+len and runs each through makeBuffer. makeBuffer reads the block from the file or takes
 * the caller's bytes, then ciphers it unless it lies before the skip blocks. The blocks are
 * gathered in baos, and the requested slice is copied back into buf. Because the cipher state is
 * reset after every block, any block can be deciphered on its own. seek and skipBytes move pos,
 * and getFilePointer reports it.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 블록 단위로 암복호화하는 랜덤 액세스.
 */
public class XSyncRandomAccess {

	private int cipherOffset = 0;
	private int cipherSkipOffset = 0;
	private long pos = 0;
	/**
	 * -1 marks buffer mode; seek then demands block-aligned positions and length returns -1.
	 */
	private long totalCipherSize = 0;

	private RandomAccessFile raf = null;
	private XSyncCipherState cipherState = null;
	/**
	 * Reused across reads and reset at the start of each.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();

	private final int CIPHER_BLOCK_SIZE = 512;
	private int cipherSize = 64;

	private int cipherRunningMode = 0;

	private boolean bufferMode = false;

	private long decryptionTime = 0;
	private long beginTime = 0;

	XSyncRandomAccess(File file, byte[] cek, int cipherOffset, int cipherSkipOffset, byte cipherMode, int cipherRunningMode) throws XSyncException {
		init(file, cek, cipherOffset, cipherSkipOffset, cipherMode, cipherRunningMode);
	}

	public long getDecryptionTime() {
		return decryptionTime;
	}

	private void init(File file, byte[] cek, int cipherOffset, int cipherSkipOffset, byte cipherMode, int cipherRunningMode) throws XSyncException {
		this.cipherOffset = cipherOffset;
		this.cipherSkipOffset = cipherSkipOffset;

		this.cipherRunningMode = cipherRunningMode;
		
		if (cipherMode == 0) {
			cipherSize = 64;
		} else if (cipherMode == 1) {
			cipherSize = 512;
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}

		// 파일이 없으면 입력 버퍼를 변환하는 모드
		if(file == null){
			bufferMode = true;
			totalCipherSize = -1;
			raf = null;
		}else{
			
			bufferMode = false;
			
			if(!file.exists()){
				throw new XSyncException(2147680258L, "drm file does not exist.");
			}
			
			totalCipherSize = file.length() - cipherOffset;

			try {
				raf = new RandomAccessFile(file, "r");
			} catch (FileNotFoundException e) {
				throw new XSyncException(2147680258L, "drm file is null.");
			}

		}

		if (XSyncCipher.RUNNING_JAVA == cipherRunningMode){
			if(cek == null ){
				throw new XSyncException(2147500037L, "content cek is null.");
			}
			
			cipherState = new XSyncCipherState(cek);
		}
	}

	/**
	 * @param buf
	 * @param bi
	 * @param bufWriteMode
	 * @throws XSyncException
	 */
	private int makeBuffer(byte[] buf, long bi, boolean bufWriteMode) throws XSyncException {
		int readNum = 0;
		// Derived per call; cipherSkipOffset 1100 leaves blocks 0 and 1 unciphered and starts
		// ciphering block 2 at offset 76.
		int cipherSkipBlock = cipherSkipOffset / CIPHER_BLOCK_SIZE;
		int cipherStartPosition = cipherSkipOffset % CIPHER_BLOCK_SIZE;

		try {

			if (true == bufWriteMode) {
				// In buffer mode the bytes are already in buf; seeking to bi * 512 is always block
				// aligned, and the whole block counts as read.
				seek(bi * CIPHER_BLOCK_SIZE);
				readNum = buf.length;
			} else {

				// File position is the header length plus the block offset; the last block may
				// read fewer than 512 bytes.
				raf.seek(cipherOffset + (bi * CIPHER_BLOCK_SIZE));
				readNum = raf.read(buf);
			}

			// Blocks with index below cipherSkipBlock are returned unchanged.
			if ((cipherSkipBlock - bi) <= 0) {
				beginTime = System.currentTimeMillis();
				XSyncCipher.cipher(cipherState.getState(), cipherSize, cipherStartPosition, buf, cipherRunningMode);
				cipherState.reset();
				decryptionTime += (System.currentTimeMillis() - beginTime);
			}
		} catch (Exception e) {
			throw new XSyncException(2147795969L, "xsync content decryption error.", e);
		}

		return readNum;

	}

	private void setCipherSize(byte mode) throws XSyncException {
		if (mode == 0) {
			cipherSize = 64;
		} else if (mode == 1) {
			cipherSize = 512;
		} else {
			throw new XSyncException(2147795969L, "invalid cipher mode");
		}
	}
	
	public void setCipherMode(int cipherRunningMode) throws XSyncException{
		this.cipherRunningMode = cipherRunningMode;
	}

	public long getFilePointer() throws XSyncException {
		return pos;
	}

	public long length() throws XSyncException {
		return totalCipherSize;
	}

	public int read() throws XSyncException {
		byte[] buf = new byte[1];
		if (this.read(buf, 0, 1) <= 0) {
			return -1;
		}
		return buf[0] & 0xFF;
	}

	public int read(byte[] buf) throws XSyncException {
		return read(buf, 0, buf.length);
	}

	public int read(byte[] buf, int off, int len) throws XSyncException {

		boolean bufWriteMode = false;
		int blockStartIndex = 0;
		int blockLastIndex = 0;
		byte[] readBlock = new byte[CIPHER_BLOCK_SIZE];
		int readdx = len;
		blockStartIndex = (int) (pos / CIPHER_BLOCK_SIZE);

		if(raf == null){
		
			// Buffer mode has no length to clamp against, so len is used as given.
			if(pos == totalCipherSize){
				readdx = -1;
				return readdx;
			}
			
			bufWriteMode = true;
			
		}else{
			if (pos >= totalCipherSize) {
				return -1;
			}
			// Clamps the read to the bytes left before totalCipherSize.
			readdx = (int) (totalCipherSize - pos) < len ? (int) (totalCipherSize - pos) : len;
			len = readdx;
		}

		blockLastIndex = (int) ((pos + len) / CIPHER_BLOCK_SIZE);
		// pos 700, len 400 ends at 1100, giving blocks 1 to 2; pos 0, len 512 ends exactly at 512,
		// so only block 0.
		blockLastIndex = (pos + len) % CIPHER_BLOCK_SIZE == 0 ? blockLastIndex - 1 : blockLastIndex;

		try {
			int blockSize = blockLastIndex + 1 - blockStartIndex;
			baos.reset();

			int cpIdx = 0;
			for (int i = 0; i < blockSize; i++) {

				if (true == bufWriteMode) {
					// Copies up to 512 of the caller's bytes into readBlock, and all 512 bytes of
					// readBlock go to baos.
					for (int k = 0; k < CIPHER_BLOCK_SIZE; k++) {
						if (cpIdx == len) {
							break;
						} else {
							readBlock[k] = buf[off + cpIdx++];
						}
					}
				}

				makeBuffer(readBlock, i + blockStartIndex, bufWriteMode);
				baos.write(readBlock);
			}
		} catch (IOException e) {
			throw new XSyncException(2147795969L, "can not write byte array outputstream.", e);
		}

		if (true == bufWriteMode) {
			// makeBuffer's seek left pos at the last block; it is put back at the first block so
			// the slice offset and the advance by len start there.
			pos = (long) blockStartIndex * CIPHER_BLOCK_SIZE;
		}

		byte[] raw = baos.toByteArray();

		int idx = 0;
		// raw begins at blockStartIndex * 512, so the slice starts at pos's offset within that
		// first block.
		int copyIdx = (int) (pos % CIPHER_BLOCK_SIZE);

		while (idx < len) {
			buf[off + idx] = raw[copyIdx];
			idx++;
			copyIdx++;
		}

		pos += len;

		// The clamped count in file mode, the requested len in buffer mode.
		return readdx;
	}

	public void close() throws XSyncException {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				throw new XSyncException(2147500037L, "can not close random access file", e);
			}
		}
	}

	public void seek(long startPos) throws XSyncException {

		// File mode clamps to the length; buffer mode rejects offsets that are not multiples of
		// 512, so 1024 passes and 1000 fails.
		if (-1 != totalCipherSize) {
			pos = startPos > totalCipherSize ? totalCipherSize : startPos;
		} else {
			if (0 != startPos % CIPHER_BLOCK_SIZE) {
				throw new XSyncException(2147942487L, "pos is out of block range");
			} else {
				pos = startPos;
			}
		}

	}

	public int skipBytes(int skipByte) {

		long startPos = pos;
		// pos moves only in RUNNING_JAVA mode, clamped to the remaining length when a file is
		// open; the return value is the actual movement.
		if (XSyncCipher.RUNNING_JAVA == cipherRunningMode) {
			if(raf != null){
				long remain = totalCipherSize - pos;
				if (remain < skipByte) {
					skipByte = (int) remain;
				}
			}
			pos += skipByte;
		}

		return (int) (pos - startPos);
	}

}
