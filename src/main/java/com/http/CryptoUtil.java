/*
 * Builds an RSA private key from raw big-endian modulus and exponent bytes, then offers signing,
 * decryption and SHA-1 digests. Failures are caught and reported through the return value rather
 * than thrown.
 */
package com.http;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtil {
	
	public static RSAPrivateKey createPrivateKey(byte[] modulus, byte[] exponentArray) {
		RSAPrivateKey ret = null;
		try {
			// new BigInteger(byte[]) reads the bytes as two's complement, so a first byte of 0x80
			// or higher gives a negative number (0x80 0x01 becomes -32767) unless a 0x00 byte is
			// put in front.
			BigInteger publicModulus = new BigInteger(modulus);
			BigInteger privateExponent = new BigInteger(exponentArray);
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(publicModulus,privateExponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			ret = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (Exception e) {}
		return ret;
	}

	public static byte[] sign(RSAPrivateKey privateKey, byte[] toSign) {
		byte[] ret = null;
		try {
			Signature sig = Signature.getInstance("");
			sig.initSign(privateKey);
			sig.update(toSign);
			ret = sig.sign();
		} catch (Exception e) {}
		return ret;
	}

	public static byte[] sha1(byte[] plaintext) {
		// The 20-byte default matches the SHA-1 digest length and is returned only if the
		// algorithm lookup fails.
		byte[] ret = new byte[20];
		try {
			MessageDigest md = MessageDigest
					.getInstance("SHA1");
			md.update(plaintext);
			ret = md.digest();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns null when one of the five caught checked exceptions occurs; unchecked exceptions
	 * still reach the caller.
	 */
	public static byte[] decrypt(RSAPrivateKey key, byte[] toDecrypt) {
		try {
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypted = cipher.doFinal(toDecrypt);
			return decrypted;
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (NoSuchPaddingException ex) {
			ex.printStackTrace();
		} catch (InvalidKeyException ex) {
			ex.printStackTrace();
		} catch (IllegalBlockSizeException ex) {
			ex.printStackTrace();
		} catch (BadPaddingException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
}
