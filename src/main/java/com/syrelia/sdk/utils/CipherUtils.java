/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding under one fixed key. Each call
 * builds its own Cipher, so calls share no state.
 */
package com.syrelia.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The cipher of the remembered account (AES). */
public class CipherUtils {

    private static final SecretKeySpec KEY = new SecretKeySpec("syrelia-sdk-2.09".getBytes(StandardCharsets.UTF_8), "AES");

    public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        // A new Cipher per call, because Cipher objects keep state between init and doFinal.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        // Padding rounds output up to whole 16-byte blocks: 5 bytes give 16, and 16 bytes give 32.
        // Decrypting data with bad padding throws.
        return cipher.doFinal(data);
    }
}
