/*
 * Builds the RC4 permutation from the caller key with the standard key-scheduling loop and keeps a
 * copy of it, so reset can return the live table, which the cipher changes in place, to its
 * freshly keyed form.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

public class XSyncCipherState {
	private static final int			TABLESIZE			= 0x100;

	private byte[]						state				= new byte[TABLESIZE];
	private byte[]						backupState			= new byte[TABLESIZE];
	private int							stateIdx			= 0;
	private int							moveStateIdx		= 0;

	protected XSyncCipherState(byte[] callerId) throws XSyncException {
		// A null key is refused here, while an empty key fails inside init on callerId[0] and is
		// rewrapped as a state-setup error.
		if (callerId == null) {
			throw new XSyncException(2147500037L, "cipher key is null.");
		}
		init(callerId);
	}

	protected byte[] getState() {
		return this.state;
	}

	protected void setState(byte[] state) {
		this.state = state;
	}

	protected int getStateIndex() {
		return this.stateIdx;
	}

	protected void setStateIndex(int stateIdx) {
		this.stateIdx = stateIdx;
	}

	protected int getMoveStateIndex() {
		return this.moveStateIdx;
	}

	protected void setMoveStateIndex(int moveStateIdx) {
		this.moveStateIdx = moveStateIdx;
	}

	private void init(byte[] callerId) throws XSyncException {
		try {
			this.stateIdx = 0;
			this.moveStateIdx = 0;

			for (int i = 0; i < TABLESIZE; i++) {
				this.state[i] = (byte) i;
			}

			int j = 0;
			int k = 0;
			for (int i = 0; i < TABLESIZE; i++) {

				byte temp = this.state[i];

				// Masking with 0xFF makes the signed byte values act as 0 to 255, which keeps j a
				// valid index.
				j = (j + temp + callerId[k]) & 0x000000FF;

				this.state[i] = this.state[j];

				this.state[j] = temp;

				// The key index wraps by masking with length minus one, so for a 16-byte key it
				// cycles from 0 to 15.
				k = ++k & (callerId.length - 1);
			}

			System.arraycopy(this.state, 0, backupState, 0, backupState.length);
		} catch (Exception e) {
			throw new XSyncException(2147795969L, "state table setup error!", e);
		}

	}

	protected void reset() throws XSyncException {
		this.stateIdx = 0;
		this.moveStateIdx = 0;
		System.arraycopy(backupState, 0, state, 0, backupState.length);
	}
}
