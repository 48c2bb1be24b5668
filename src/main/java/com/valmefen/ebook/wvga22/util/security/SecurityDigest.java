/*
 * Provides string helpers for MD5 hashing and for block encryption of text. encrypt pads the
 * text's bytes to 16-byte blocks, runs each block through SecurityData's key schedule and block
 * routine, and returns Base64. decrypt reverses this. encrypt and decrypt round-trip only when
 * both get the same key string. decryptEndian passes a byte-order flag through to SecurityData and
 * reads the result as UTF-8. The three constants are key strings that callers pass as the key
 * argument.
 */
package com.valmefen.ebook.wvga22.util.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityDigest {

	public static final String APP_SEED_KEY = "APP_SEED_KEY";
	public static final String SERVER_SEED_KEY = "SERVER_SEED_KEY";
	public static final String EBOOK_SERVER_SEED_KEY = "EBOOK_SEED_KEY";

	/**
	 * Hex-encodes the MD5 of msg's bytes in the platform default charset. Each byte is written
	 * without zero padding, so byte 0x0A adds just "a" and the result can be shorter than 32
	 * characters. Returns null if MD5 is unavailable.
	 */
	public static String md5( String msg ) {
		MessageDigest digest_md5 ;
		try {
			digest_md5 = MessageDigest.getInstance("MD5");
			digest_md5.update(msg.getBytes());
			byte[] hash = digest_md5.digest();		
			StringBuffer hex = new StringBuffer();
			for (int i = 0 ; i < hash.length ; i++){
				hex.append(Integer.toHexString(hash[i]&0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Block size in bytes, and also the fixed length of the user key buffer.
	 */
	private static int OUTSIZE_BYTE = 16;											

	public static int[] pdwRoundKey = new int[32];
	/**
	 * The key's bytes are copied into a zero-filled 16-byte buffer, so a shorter key is padded
	 * with zeros and a key longer than 16 bytes makes arraycopy throw.
	 */
	public static String encrypt( String msg , String key){
		int[] pdwRoundKey = new int[32];

		byte pbUserKey[] = new byte[OUTSIZE_BYTE] ;
		System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.getBytes().length);
		SecurityData.SeedEncRoundKey(pdwRoundKey, pbUserKey);

		int dataLen =  msg.getBytes().length;
		byte[] pbData = msg.getBytes();

		// Rounds the length up to whole blocks. For example, 20 bytes gives 1 block with remainder
		// 4, so 2 blocks or 32 bytes, with the tail zero-filled. Empty text gives zero blocks and
		// an empty Base64 string.
		int nptnumber = dataLen/OUTSIZE_BYTE;
		int leftnumber = dataLen%OUTSIZE_BYTE;
		if(leftnumber>0) nptnumber++;
		nptnumber = nptnumber * OUTSIZE_BYTE;

		byte[] in = new byte[nptnumber] ;
		System.arraycopy(pbData, 0, in, 0, dataLen);

		int i;
		// Each block is encrypted into temp and copied back in place, so when the loop ends the
		// buffer holds only ciphertext.
		for ( i = 0; i < nptnumber; i += OUTSIZE_BYTE ){
			byte pbData_Enc[] = new byte[OUTSIZE_BYTE];
			byte temp[] = new byte[16];
			System.arraycopy(in, i, pbData_Enc, 0, OUTSIZE_BYTE) ;
			SecurityData.SeedEncrypt(pbData_Enc, pdwRoundKey, temp);
			System.arraycopy(temp, 0, in, i, OUTSIZE_BYTE) ;
		}
		// DEFAULT flags let Base64 insert line breaks into longer output.
		return Base64.encodeToString(in, Base64.DEFAULT);
	}

	public static String decrypt( String msg ,String key) {

		int dataLen , i;
		int[] pdwRoundKey = new int[32];

		byte pbUserKey[] = new byte[OUTSIZE_BYTE] ;
		System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.getBytes().length);
		SecurityData.SeedEncRoundKey(pdwRoundKey, pbUserKey);

		byte[] pbData = Base64.decode(msg, Base64.NO_PADDING);

		dataLen = pbData.length; 

		// If the decoded length is not a multiple of 16, the last block is zero-filled before
		// decrypting, the same way encrypt pads.
		int nptnumber = dataLen/OUTSIZE_BYTE;
		int leftnumber = dataLen%OUTSIZE_BYTE;
		if(leftnumber>0) nptnumber++;
		nptnumber = nptnumber * OUTSIZE_BYTE;

		byte[] in = new byte[nptnumber] ;
		System.arraycopy(pbData, 0, in, 0, dataLen);

		for ( i = 0; i < nptnumber; i += OUTSIZE_BYTE ){
			byte pbData_Enc[] = new byte[OUTSIZE_BYTE];
			byte temp[] = new byte[16];
			System.arraycopy(in, i, pbData_Enc, 0, OUTSIZE_BYTE) ;
			SecurityData.SeedDecrypt( pbData_Enc, pdwRoundKey, temp);
			System.arraycopy(temp, 0, in, i, OUTSIZE_BYTE) ;
		}

		// trim drops the zero bytes encrypt used as padding, but also any leading or trailing
		// whitespace the original text had.
		return new String(in).trim();
	}
	
	/**
	 * Follows the same steps as decrypt, except that the byte-order flag goes to both the key
	 * schedule and the block routine, the input is decoded with DEFAULT flags, and the bytes are
	 * read as UTF-8.
	 */
	public static String decryptEndian( boolean bigE, String msg ,String key) {

		int dataLen , i;
		int[] pdwRoundKey = new int[32];

		byte pbUserKey[] = new byte[OUTSIZE_BYTE] ;
		System.arraycopy(key.getBytes(), 0, pbUserKey, 0, key.getBytes().length);
		SecurityData.SeedEncRoundKeyEndian(bigE, pdwRoundKey, pbUserKey);

		byte[] pbData = Base64.decode(msg, Base64.DEFAULT);

		dataLen = pbData.length; 

		int nptnumber = dataLen/OUTSIZE_BYTE;
		int leftnumber = dataLen%OUTSIZE_BYTE;
		if(leftnumber>0) nptnumber++;
		nptnumber = nptnumber * OUTSIZE_BYTE;

		byte[] in = new byte[nptnumber] ;
		System.arraycopy(pbData, 0, in, 0, dataLen);

		for ( i = 0; i < nptnumber; i += OUTSIZE_BYTE ){
			byte pbData_Enc[] = new byte[OUTSIZE_BYTE];
			byte temp[] = new byte[16];
			System.arraycopy(in, i, pbData_Enc, 0, OUTSIZE_BYTE) ;
			SecurityData.SeedDecrypt(bigE, pbData_Enc, pdwRoundKey, temp);
			System.arraycopy(temp, 0, in, i, OUTSIZE_BYTE) ;
		}
		try {
			return new String(in, "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(in).trim();
		}
	}
	
	/**
	 * Digests into a fixed 16-byte array and hex-encodes it with toHex; this result becomes the
	 * puid in the login screen.
	 */
	public static String getMd5Hash(String message) { 
		MessageDigest md = null; 
		try {
			byte[] a=message.getBytes(); 
			byte[] dig = new byte[16]; 
			md = MessageDigest.getInstance("MD5"); 
			md.update(a,0,a.length); 
			try { 
				md.digest(dig, 0, 16);
			} catch (DigestException e) { 
				e.printStackTrace(); 
			} 
			return toHex(dig);
		} catch (NoSuchAlgorithmException e) { 
			return null;
		}
	}

	/**
	 * Appends one hex digit per byte, taken from its low four bits, so a 16-byte digest gives 16
	 * characters; for example, byte 0x3C adds "c".
	 */
	public static String toHex(byte[] digest) { 
		String h=""; 
		for (byte b:digest) { 
			byte i = b; 
			i+=256; 
			i%=256; 
			h=h+Integer.toHexString(i & 0xf); 
		} 
		return h; 
	}
}
