package com.dallalor.client.key;

import com.http.CryptoUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;

/**
 * The client's RSA key: its public half (keyBlob) goes with every key request, its private half
 * signs the request (128 bytes for the 1024-bit key) and opens the key data the box sends back.
 */
public final class CryptoHelper {
	public static byte[] keyBlob;

	private static CryptoHelper instance;

	private RSAPrivateKey privateKey;

	static {
		getInstance();
	}

	private CryptoHelper() {
		try {
			final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			final KeyPair pair = generator.generateKeyPair();
			final RSAPrivateKey key = (RSAPrivateKey) pair.getPrivate();
			privateKey = CryptoUtil.createPrivateKey(key.getModulus().toByteArray(),
					key.getPrivateExponent().toByteArray());
			keyBlob = pair.getPublic().getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
			keyBlob = new byte[0];
		}
	}

	public static synchronized CryptoHelper getInstance() {
		if (instance == null) {
			instance = new CryptoHelper();
		}
		return instance;
	}

	public final byte[] sign(final byte[] data) {
		return CryptoUtil.sign(privateKey, CryptoUtil.sha1(data));
	}

	public final byte[] decrypt(final byte[] data) {
		return CryptoUtil.decrypt(privateKey, data);
	}
}
