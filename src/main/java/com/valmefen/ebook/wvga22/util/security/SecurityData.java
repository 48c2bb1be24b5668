package com.valmefen.ebook.wvga22.util.security;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED-128 (KISA) in the form SecurityDigest calls it: a key step that fills an int[32], then one
 * 16-byte block at a time. The cipher is BouncyCastle's SEEDEngine, which makes the 32 round keys
 * itself; the int[] carries the 128-bit user key to it as four big-endian words.
 *
 * The Endian variants with bigE true are the plain cipher. With bigE false the key and the data
 * are read as little-endian words: each 4-byte word is reversed before and after the cipher.
 * The push-centre and login libraries reach this same core through their own SecurityData names.
 */
public class SecurityData {

    public static void SeedEncRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
        SeedEncRoundKeyEndian(true, pdwRoundKey, pbUserKey);
    }

    public static void SeedEncRoundKeyEndian(boolean bigE, int[] pdwRoundKey, byte[] pbUserKey) {
        byte[] key = bigE ? pbUserKey : swapWords(pbUserKey);
        for (int i = 0; i < 4; i++) {
            pdwRoundKey[i] = ((key[4 * i] & 0xff) << 24) | ((key[4 * i + 1] & 0xff) << 16)
                    | ((key[4 * i + 2] & 0xff) << 8) | (key[4 * i + 3] & 0xff);
        }
    }

    public static void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
        process(true, pbData, pdwRoundKey, outData);
    }

    public static void SeedDecrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
        process(false, pbData, pdwRoundKey, outData);
    }

    public static void SeedDecrypt(boolean bigE, byte[] pbData, int[] pdwRoundKey, byte[] outData) {
        if (bigE) {
            SeedDecrypt(pbData, pdwRoundKey, outData);
            return;
        }
        byte[] plain = new byte[16];
        process(false, swapWords(pbData), pdwRoundKey, plain);
        System.arraycopy(swapWords(plain), 0, outData, 0, 16);
    }

    private static void process(boolean encrypt, byte[] in, int[] pdwRoundKey, byte[] out) {
        byte[] key = new byte[16];
        for (int i = 0; i < 4; i++) {
            key[4 * i] = (byte) (pdwRoundKey[i] >>> 24);
            key[4 * i + 1] = (byte) (pdwRoundKey[i] >>> 16);
            key[4 * i + 2] = (byte) (pdwRoundKey[i] >>> 8);
            key[4 * i + 3] = (byte) pdwRoundKey[i];
        }
        SEEDEngine engine = new SEEDEngine();
        engine.init(encrypt, new KeyParameter(key));
        engine.processBlock(in, 0, out, 0);
    }

    private static byte[] swapWords(byte[] block) {
        byte[] swapped = new byte[16];
        for (int i = 0; i < 16; i++) {
            swapped[i] = block[(i & ~3) + 3 - (i & 3)];
        }
        return swapped;
    }
}
