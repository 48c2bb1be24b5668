/*
 * Stand-in for xsync's KeyGenerator. The real derivation of the header/licence key from the device
 * key (the native "xsync-keygen" library that DRMManager loads) is not in the tree and cannot be
 * inferred, so shop files cannot be opened with this one. This stand-in derives its own 32-byte key
 * (SHA-256 of the device key; a power of two, as XSyncCipherState's key schedule needs).
 */
package com.talsara.xsync.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyGenerator {
    public byte[] generateKey(byte[] deviceKey) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(deviceKey);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
