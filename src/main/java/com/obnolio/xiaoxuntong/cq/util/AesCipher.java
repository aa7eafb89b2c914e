/*
 * Encrypts with AES-CBC and PKCS5 padding, using a key and IV given as hex strings, and can
 * Base64-encode the result. getInstance builds one shared instance on its first call. Later calls
 * return that instance and ignore their own key and IV.
 */
package com.obnolio.xiaoxuntong.cq.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static AesCipher instance = null;
    SecretKeySpec keySpec = null;
    AlgorithmParameterSpec ivSpec = null;
    private Cipher cipher;

    private AesCipher(String key, String iv) {
        try {
            // Both strings go through hexToBytes, so a 32-digit key string gives a 16-byte AES
            // key.
            ivSpec = new IvParameterSpec(hexToBytes(iv));
            keySpec = new SecretKeySpec(hexToBytes(key), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public static AesCipher getInstance(String key, String iv) {
        if (instance == null) {
            instance = new AesCipher(key, iv);
        }
        return instance;
    }

    /**
     * Reads two hex digits per byte and ignores a trailing odd digit: "0aff" gives {10, -1}. A
     * non-hex digit throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public byte[] encrypt(byte[] data) {
        try {
            // The cipher is re-initialised on every call with the same key and IV, so each call
            // encrypts independently and equal inputs give equal outputs.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Any crypto failure is printed and yields null.
        return null;
    }

    public String encryptToBase64(String data) {
        try {
            // The text is encoded as UTF-8 before encryption, and the whole ciphertext is
            // Base64-encoded with flags 8.
            byte[] encrypted = encrypt(data.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, 0, encrypted.length, 8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
