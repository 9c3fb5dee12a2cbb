/*
 * Encrypts account and password with CipherUtils, Base64-encodes each and commits both to the
 * "info" preferences under "sharep" and "sharep1".
 */
package com.syrelia.sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/** Remembers the last account and password, encrypted, where LoginView reads them back. */
public class AccountStore {

    public static void save(Context context, String account, String password) {
        try {
            context.getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                    .putString("sharep", encrypt(account))
                    .putString("sharep1", encrypt(password))
                    .commit();
        } catch (GeneralSecurityException e) {
            // Cipher errors surface as an unchecked IllegalStateException, so callers need no
            // checked handling.
            throw new IllegalStateException(e);
        }
    }

    private static String encrypt(String text) throws GeneralSecurityException {
        // Text is UTF-8 encoded before encryption; Base64.DEFAULT output may contain line breaks.
        return Base64.encodeToString(CipherUtils.encrypt(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
