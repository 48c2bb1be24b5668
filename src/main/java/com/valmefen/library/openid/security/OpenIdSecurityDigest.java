package com.valmefen.library.openid.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OpenIdSecurityDigest
{
	public static final String REQ_PARAM_SEED_KEY = "REQ_KEY_HERE";
	public static final String COOKEY_SEED_KEY = "COOKIE_KEY_HERE";
	public static final String APP_SEED_KEY = "APP_KEY_HERE";
	public static final String SERVER_SEED_KEY = "SERVER_KEY_HERE";

	private static int OUTSIZE_BYTE = 16;
	
	public static String md5(String str)
	{
		String MD5 = null;
		try
		{
			MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
			mMessageDigest.update(str.getBytes());
			byte battr[] = mMessageDigest.digest();
			StringBuffer mStringBuffer = new StringBuffer();

			for (int i = 0; i < battr.length; i++)
			{
				mStringBuffer.append(String.format("%02x", 0xFF & battr[i]));
			}
			MD5 = mStringBuffer.toString();

		}
		catch (NoSuchAlgorithmException mAlgorithmException)
		{
			mAlgorithmException.printStackTrace();
		}
		return MD5;
	}

	public static String encrypt(String plainText, String keyStr, Charset charset)
	{
		// 16byte 길이를 키로 사용해야 함
		int[] roundKey = new int[32];
		byte[] pbUserKey = new byte[OUTSIZE_BYTE];
		System.arraycopy(keyStr.getBytes(), 0, pbUserKey, 0, keyStr.getBytes().length);
		OpenIdSecurityData.SeedEncRoundKey(roundKey, pbUserKey);

		// 원문을 지정된 charset의 바이트로 변환
		int nLen = plainText.getBytes(charset).length;
		byte[] pbBuffer = plainText.getBytes(charset);

		// 결과문 길이를 16byte 단위로 맞춤
		int nBufLen = (nLen / OUTSIZE_BYTE) * OUTSIZE_BYTE;
		if ((nLen % OUTSIZE_BYTE) > 0)
		{
			nBufLen += OUTSIZE_BYTE;
		}

		// 패딩이 발생한 결과문에서 원문을 제외한 나머지는 0으로 자동 설정됨
		byte[] pbEncBuffer = new byte[nBufLen];
		System.arraycopy(pbBuffer, 0, pbEncBuffer, 0, nLen);

		// pbEncBuffer에 대해서 요구 횟수만큼 SEED 암호를 수행 함
		for (int j = 0; j < nBufLen; j += OUTSIZE_BYTE)
		{
			byte[] bIn = new byte[OUTSIZE_BYTE];
			byte[] bOut = new byte[OUTSIZE_BYTE];
			System.arraycopy(pbEncBuffer, j, bIn, 0, OUTSIZE_BYTE);
			OpenIdSecurityData.SeedEncrypt(bIn, roundKey, bOut);
			System.arraycopy(bOut, 0, pbEncBuffer, j, OUTSIZE_BYTE);
		}

		// Base64로 인코딩
		String enc = Base64.encodeToString(pbEncBuffer, Base64.DEFAULT).replace("\n", "");
		return enc.trim();
	}

	public static String encrypt(String plainText, String keyStr)
	{
		// 16byte 길이를 키로 사용해야 함
		int[] roundKey = new int[32];
		byte[] pbUserKey = new byte[OUTSIZE_BYTE];
		System.arraycopy(keyStr.getBytes(), 0, pbUserKey, 0, keyStr.getBytes().length);
		OpenIdSecurityData.SeedEncRoundKey(roundKey, pbUserKey);

		// 원문을 기본 charset의 바이트로 변환
		int nLen = plainText.getBytes().length;
		byte[] pbBuffer = plainText.getBytes();

		// 결과문 길이를 16byte 단위로 맞춤
		int nBufLen = (nLen / OUTSIZE_BYTE) * OUTSIZE_BYTE;
		if ((nLen % OUTSIZE_BYTE) > 0)
		{
			nBufLen += OUTSIZE_BYTE;
		}

		// 패딩이 발생한 결과문에서 원문을 제외한 나머지는 0으로 자동 설정됨
		byte[] pbEncBuffer = new byte[nBufLen];
		System.arraycopy(pbBuffer, 0, pbEncBuffer, 0, nLen);

		// pbEncBuffer에 대해서 요구 횟수만큼 SEED 암호를 수행 함
		for (int j = 0; j < nBufLen; j += OUTSIZE_BYTE)
		{
			byte[] bIn = new byte[OUTSIZE_BYTE];
			byte[] bOut = new byte[OUTSIZE_BYTE];
			System.arraycopy(pbEncBuffer, j, bIn, 0, OUTSIZE_BYTE);
			OpenIdSecurityData.SeedEncrypt(bIn, roundKey, bOut);
			System.arraycopy(bOut, 0, pbEncBuffer, j, OUTSIZE_BYTE);
		}

		// Base64로 인코딩
		String enc = Base64.encodeToString(pbEncBuffer, Base64.DEFAULT).replace("\n", "");
		return enc.trim();
	}

	public static int[] pdwRoundKey = new int[32];

	public static String decrypt(String encText, String keyStr, Charset charset)
	{
		// 16byte 길이를 키로 사용해야 함
		byte[] pbUserKey = new byte[OUTSIZE_BYTE];
		System.arraycopy(keyStr.getBytes(), 0, pbUserKey, 0, keyStr.getBytes().length);
		int[] roundKey = new int[32];
		OpenIdSecurityData.SeedEncRoundKey(roundKey, pbUserKey);

		// 암호문 Base64로 디코딩
		int i;
		byte[] encMsg = Base64.decode(encText, Base64.NO_PADDING);

		// 복호화 버퍼 길이를 16byte 단위로 맞춤. 이미 16byte 단위로 들어오면
		// 이 부분은 불필요함
		int nLen = encMsg.length;
		int nBufLen = (nLen / OUTSIZE_BYTE) * OUTSIZE_BYTE;
		if ((nLen % OUTSIZE_BYTE) > 0)
		{
			nBufLen += OUTSIZE_BYTE;
		}

		// 패딩이 발생한 결과문에서 원문을 제외한 나머지는 0으로 자동 설정됨
		byte[] pbEncBuffer = new byte[nBufLen];
		System.arraycopy(encMsg, 0, pbEncBuffer, 0, nLen);
		for (i = 0; i < nBufLen; i += OUTSIZE_BYTE)
		{
			byte[] bIn = new byte[OUTSIZE_BYTE];
			byte[] bOut = new byte[OUTSIZE_BYTE];
			System.arraycopy(pbEncBuffer, i, bIn, 0, OUTSIZE_BYTE);
			OpenIdSecurityData.SeedDecrypt(bIn, roundKey, bOut);
			System.arraycopy(bOut, 0, pbEncBuffer, i, OUTSIZE_BYTE);
		}

		String retStr = new String(pbEncBuffer, charset).replace("\n", "");

		return retStr.trim();
	}
}
