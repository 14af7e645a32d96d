/*
 * Encrypts a string with DES in CBC mode so that the server, which uses the matching .NET
 * provider, produces the same Base64 text. Key and IV are each reduced to exactly 8 bytes by
 * eightBytes before the cipher is set up.
 */
package com.talvelio.bproject.client.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与 .NET（DESCryptoServiceProvider，CBC 模式，PKCS7 填充）互通的加密。
 *
 * 用于密码：同一明文每次得到同一密文，服务端只保存并比较密文。
 */
public class CryptoUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** 默认密钥（8 字节），key 为空时使用。 */
	private static final String DEFAULT_KEY = "Tlv#Bprj";
	/** 默认向量（8 字节），iv 为空时使用。 */
	private static final String DEFAULT_IV = "bPrj@Tlv";

	private CryptoUtil() {
	}

	/**
	 * DES/CBC/PKCS5Padding 加密（.NET 的 PKCS7 对 8 字节分组与 PKCS5 相同），输出 Base64（不换行）。
	 *
	 * @param text 明文（UTF-8）
	 * @param key  密钥，取其 UTF-8 前 8 字节（不足补 0）；null 或空时用默认密钥
	 * @param iv   向量，取法同 key；null 或空时用默认向量
	 * @return Base64 密文；text 为 null 时为 null
	 * @throws Exception 加密失败
	 */
	public static String EncryptAsDoNet(String text, String key, String iv) throws Exception {
		if (text == null) {
			return null;
		}
		byte[] keyBytes = eightBytes(key == null || key.length() == 0 ? DEFAULT_KEY : key);
		byte[] ivBytes = eightBytes(iv == null || iv.length() == 0 ? DEFAULT_IV : iv);

		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
		// The ciphertext is the UTF-8 length rounded up to the next multiple of 8: 5 bytes give 8,
		// and 8 bytes give 16 because a full padding block is added. In Base64 that is 12 or 24
		// characters.
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	private static byte[] eightBytes(String s) {
		byte[] src = s.getBytes(UTF_8);
		byte[] out = new byte[8];
		// Longer input is cut at 8 bytes, so a multi-byte UTF-8 character that crosses the 8th
		// byte is split.
		System.arraycopy(src, 0, out, 0, Math.min(src.length, 8));
		return out;
	}
}
