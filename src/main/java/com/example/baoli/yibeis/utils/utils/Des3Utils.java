/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a key and IV
 * held in the class. encode turns UTF-8 text into unwrapped Base64, and decode reverses both
 * steps. Each call builds a fresh Cipher through cipher(mode), so no cipher state is shared
 * between calls.
 */
package com.example.baoli.yibeis.utils.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES for the stored password: encode gives Base64 text, decode reads it back.
 */
public class Des3Utils {

    private static final String SECRET_KEY = "yibeis-local-password-key";
    private static final String IV = "01234567";

    public static String encode(String plainText) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Throws on text that is not valid Base64 or that was not made by encode with this key, e.g.
     * with bad padding.
     */
    public static String decode(String encryptText) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the key and throws if it is shorter.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // CBC needs an 8-byte IV, so the IV string must stay 8 UTF-8 bytes long.
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
