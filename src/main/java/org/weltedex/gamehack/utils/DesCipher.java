/*
 * Both directions share one cipher setup. Each turns any failure into a logged null, so callers
 * must check for null.
 */
package org.weltedex.gamehack.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the app's own cached data (Base64 text of the cipher bytes), with the key its callers pass.
 */
public class DesCipher {
	public static String encrypt(String text, String key) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(
					text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.logError("encrypt: " + e);
			return null;
		}
	}

	public static String decrypt(String text, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.logError("decrypt: " + e);
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// ECB with PKCS5 padding pads the output to 8-byte blocks, so a 5-byte text gives 8 cipher
		// bytes.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
