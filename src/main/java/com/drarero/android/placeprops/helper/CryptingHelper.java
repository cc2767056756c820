package com.drarero.android.placeprops.helper;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored password with AES (CBC, PKCS5 padding). The text form is Base64 of a random
 * 16-byte IV followed by the cipher text, so the same password gives a different text each time.
 */
public class CryptingHelper {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/**
	 * The key is the first 16 bytes of the SHA-256 of the package name, so every install derives
	 * the same key.
	 */
	private static final String KEY_SEED = "com.drarero.android.placeprops";

	public static String encrypt(String plainText) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/**
	 * Throws for text that encrypt did not produce, including the empty string.
	 */
	public static String decrypt(String encryptedText) throws Exception {
		byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("Encrypted text is too short");
		}

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(),
				new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
		byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(decrypted, "UTF-8");
	}

	private static SecretKeySpec getKey() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
