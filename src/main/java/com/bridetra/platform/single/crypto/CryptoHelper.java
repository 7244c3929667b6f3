package com.bridetra.platform.single.crypto;

/**
 * The SDK's decrypter for the texts it hides (the Alipay keys, the Huafubao merchant id, the raw
 * pay-channel table). No decoder is written: decrypt hands its text back unchanged.
 */
public class CryptoHelper
{
	private static CryptoHelper instance;

	public static synchronized CryptoHelper getInstance()
	{
		if (instance == null)
			instance = new CryptoHelper();
		return instance;
	}

	public String decrypt(String text)
	{
		return text;
	}
}
