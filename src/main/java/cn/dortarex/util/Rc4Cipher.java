/*
 * Transforms a string with RC4: a 256-entry permutation is mixed with the key, then stepped once
 * per character to yield a keystream value XORed into it. Since the keystream depends only on key
 * and position, applying rc4Transform again with the same key restores the input.
 */
package cn.dortarex.util;

/**
 * @file Rc4Cipher.java
 *
 * RC4加密/解密
 */
public class Rc4Cipher
{
	/**
	 * RC4加密/解密
	 *
	 * @param data 要加密/解密的数据
	 * @param key 密钥
	 * @return 加密/解密后的数据
	 */
	public static String rc4Transform(String data, String key)
	{
		// Use this to build a pseudo-random stream of bytes (keystream).
		int[] sbox = new int[256];
		byte[] rc4Key = new byte[256];

		// Initialization.
		for (int i = 0; i < 256; i++)
			sbox[i] = i;

		// State K with code key[]; an empty key leaves every key byte 0.
		int j = 0;
		for (short i = 0; key.length() > 0 && i < 256; i++)
		{
			// The key repeats to fill all 256 slots, e.g. key "ab" gives a, b, a, b, and so on;
			// the byte cast keeps only each char's low 8 bits.
			rc4Key[i] = (byte)key.charAt(i % key.length());
		}

		// Apply SBox permutation.
		for (int i = 0; i < 255; i++)
		{
			j = (j + sbox[i] + rc4Key[i]) % 256;
			int temp2 = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = temp2;
		}

		char[] encrypted = data.toCharArray();
		char[] cipher = new char[encrypted.length];

		// Apply pseudo-random keystream.
		for (short x = 0, i = 0, y = 0; i < encrypted.length; i++)
		{
			x = (short)((++x) % 256);
			y = (short)((y + sbox[x]) % 256);

			// Temp variable for swapping.
			int temp2 = sbox[x];

			sbox[x] = sbox[y];
			sbox[y] = temp2;

			// Encrypt byte-by-byte.
			cipher[i] = (char)((char)sbox[(sbox[x] + sbox[y]) % 256] ^ encrypted[i]);
		}

		return new String(cipher);
	}
}
