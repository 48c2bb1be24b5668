/*
 * Hashes strings with MD5 into hex, and encrypts or decrypts strings with the SEED block cipher
 * using a key of up to 16 bytes, carrying ciphertext as Base64 text. The three cipher methods
 * follow the same path: they copy the key into a zero-filled 16-byte buffer and derive a 32-word
 * round key through SecurityData.SeedEncRoundKey. They then zero-pad the data to whole 16-byte
 * blocks and transform each block in place through SecurityData.SeedEncrypt or SeedDecrypt. Each
 * call builds its own round key and buffers.
 */
package com.valmefen.library.noticenter.util.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * Seed 암호화/복호화 및 MD5 유틸리티
 *
 */
public class SecurityDigest {

    public static final String APP_SEED_KEY = "APP_SEED_KEY";
    public static final String SERVER_SEED_KEY = "SERVER_SEED_KEY";

    // 공용 Round Key (각 메서드는 지역 Round Key 를 사용한다)
    public static int[] pdwRoundKey = new int[32];
    /**
     * The cipher's block size in bytes and the fixed key buffer length; the padding arithmetic in
     * every cipher method depends on it being 16.
     */
    private static int OUTSIZE_BYTE = 16; //128비트

    /***
     * MD5 해시를 16진수 문자열로 반환한다. (각 바이트 앞의 0 은 생략)
     */
    public static String md5(String str) {
        byte[] temp = null;
        try {
            MessageDigest message = MessageDigest.getInstance("MD5");
            message.update(str.getBytes());
            temp = message.digest();

            StringBuffer md5 = new StringBuffer();
            for (int i = 0; i < temp.length; i++) {
                // Masking turns the signed byte into 0..255, so a byte of -1 becomes "ff" rather
                // than "ffffffff".
                md5.append(Integer.toHexString(0xFF & temp[i]));
            }
            return md5.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider exists, so callers get null.
        return null;
    }

    /***
     * 16바이트 블록 단위로 Seed 암호화 후 Base64(DEFAULT) 문자열로 반환한다.
     */
    public static String encrypt(String str, String key) {
        int[] pdwRoundKey = new int[32];
        byte[] pbUserKey = new byte[OUTSIZE_BYTE];
        // A key shorter than 16 bytes keeps zero padding, while a longer key makes arraycopy
        // throw; bytes come from the platform default charset.
        System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.getBytes().length);

        SecurityData.SeedEncRoundKey(pdwRoundKey, pbUserKey); // Key Schedule

        int dataLen = str.getBytes().length;
        int mod = dataLen % OUTSIZE_BYTE;
        // Rounds the length up to whole blocks: 20 bytes gives mod 4 and endData 16 + 16 = 32, and
        // an empty string gives 0, so the loop never runs.
        int endData = (dataLen / OUTSIZE_BYTE) * OUTSIZE_BYTE;
        if (mod > 0) {
            endData += OUTSIZE_BYTE;
        }

        byte[] inData = str.getBytes();
        int cnt = 0;

        byte[] arryData = new byte[endData];
        // The bytes past the input stay zero and act as padding that decrypt later trims.
        System.arraycopy(inData, 0, arryData, 0, inData.length);

        while (cnt < endData) {
            byte[] tmpData = new byte[OUTSIZE_BYTE];
            byte[] tmpOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(arryData, cnt, tmpData, 0, OUTSIZE_BYTE);

            // Every block is encrypted on its own with the same round key and written back over
            // its plaintext.
            SecurityData.SeedEncrypt(tmpData, pdwRoundKey, tmpOutData);

            System.arraycopy(tmpOutData, 0, arryData, cnt, OUTSIZE_BYTE);

            cnt += OUTSIZE_BYTE;
        }
        return Base64.encodeToString(arryData, Base64.DEFAULT);
    }

    /***
     * 16바이트 블록 단위로 Seed 암호화 후 Base64(NO_WRAP) 문자열로 반환한다.
     */
    public static String encryptNoWrap(String str, String key) {
        int[] pdwRoundKey = new int[32];
        byte[] pbUserKey = new byte[OUTSIZE_BYTE];
        System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.getBytes().length);

        SecurityData.SeedEncRoundKey(pdwRoundKey, pbUserKey); // Key Schedule

        int dataLen = str.getBytes().length;
        int mod = dataLen % OUTSIZE_BYTE;
        int endData = (dataLen / OUTSIZE_BYTE) * OUTSIZE_BYTE;
        if (mod > 0) {
            endData += OUTSIZE_BYTE;
        }

        byte[] inData = str.getBytes();
        int cnt = 0;

        byte[] arryData = new byte[endData];
        System.arraycopy(inData, 0, arryData, 0, inData.length);

        while (cnt < endData) {
            byte[] tmpData = new byte[OUTSIZE_BYTE];
            byte[] tmpOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(arryData, cnt, tmpData, 0, OUTSIZE_BYTE);

            SecurityData.SeedEncrypt(tmpData, pdwRoundKey, tmpOutData);

            System.arraycopy(tmpOutData, 0, arryData, cnt, OUTSIZE_BYTE);

            cnt += OUTSIZE_BYTE;
        }
        // NO_WRAP keeps the Base64 on one line without line breaks, unlike the output of encrypt.
        return Base64.encodeToString(arryData, (Base64.DEFAULT | Base64.NO_WRAP)).trim();
    }

    public static String decrypt(String encInput, String key) {
        int[] pdwRoundKey = new int[32];
        byte[] pbUserKey = new byte[OUTSIZE_BYTE];
        System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.getBytes().length);

        // Decryption derives the same round key as encryption and passes it to SeedDecrypt.
        SecurityData.SeedEncRoundKey(pdwRoundKey, pbUserKey); // Key Schedule

        byte[] valArray = Base64.decode(encInput, Base64.NO_PADDING);

        int dataLen = valArray.length;
        int mod = dataLen % OUTSIZE_BYTE;
        // Ciphertext from the encrypt methods is already whole blocks, so endData equals dataLen;
        // a short tail would be zero-filled first.
        int endData = (dataLen / OUTSIZE_BYTE) * OUTSIZE_BYTE;
        if (mod > 0) {
            endData += OUTSIZE_BYTE;
        }

        byte[] inData = valArray;
        int cnt = 0;

        byte[] arryData = new byte[endData];
        System.arraycopy(inData, 0, arryData, 0, inData.length);

        while (cnt < endData) {
            byte[] tmpData = new byte[OUTSIZE_BYTE];
            byte[] tmpOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(arryData, cnt, tmpData, 0, OUTSIZE_BYTE);

            SecurityData.SeedDecrypt(tmpData, pdwRoundKey, tmpOutData);

            System.arraycopy(tmpOutData, 0, arryData, cnt, OUTSIZE_BYTE);

            cnt += OUTSIZE_BYTE;
        }
        // String.trim drops chars at or below a space, which removes the zero bytes that padded
        // the last block.
        return new String(arryData).trim();
    }

}
