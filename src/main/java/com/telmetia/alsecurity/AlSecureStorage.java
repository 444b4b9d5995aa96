/*
 * Encrypts string values with AES-GCM under the key from AlKeyManagement and keeps them Base64
 * encoded in a private SharedPreferences file. Each stored value is a fresh 12-byte IV followed by
 * the ciphertext and its 16-byte tag. The value's name is fed in as associated data, so a value
 * copied under another name fails to decrypt. store and retrieve both build their cipher through
 * cipher(), which asks for the key on every call.
 */
package com.telmetia.alsecurity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.telmetia.alsecurity.exceptions.AlSecurityException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Values kept encrypted (AES-GCM under the key management's key, the value's name bound to it) in the
 * application's private preferences.
 */
public class AlSecureStorage {

    private static final String PREFS_NAME = "telmetia_secure_storage";
    /**
     * The IV is the first 12 bytes of the stored value, and retrieve splits at this offset.
     */
    private static final int IV_LENGTH = 12;

    private final Context context;
    private final AlKeyManagement keyManagement;

    public AlSecureStorage(Context context, AlKeyManagement keyManagement) {
        this.context = context;
        this.keyManagement = keyManagement;
    }

    public boolean contains(String key) {
        return preferences().contains(key);
    }

    public String retrieve(String key) throws AlSecurityException {
        String stored = preferences().getString(key, null);
        // A name with nothing stored gives null without the key ever being loaded.
        if (stored == null) {
            return null;
        }
        try {
            // Example: a 5-byte UTF-8 value seals to 12 + 5 + 16 = 33 bytes, so encrypted holds 21
            // bytes, ciphertext plus tag.
            ByteBuffer sealed = ByteBuffer.wrap(Base64.decode(stored, Base64.NO_WRAP));
            byte[] iv = new byte[IV_LENGTH];
            sealed.get(iv);
            byte[] encrypted = new byte[sealed.remaining()];
            sealed.get(encrypted);
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new AlSecurityException("Unable to decrypt " + key, e);
        }
    }

    public void store(String key, String value) throws AlSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on every store, because GCM must not reuse an IV with the same key.
        new SecureRandom().nextBytes(iv);
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new value, so a retrieve right after sees it.
            preferences().edit().putString(key, Base64.encodeToString(sealed, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            throw new AlSecurityException("Unable to encrypt " + key, e);
        }
    }

    private Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException, AlSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the tag length in bits; the IV is the one just generated or read back from the
        // stored bytes.
        cipher.init(mode, keyManagement.getKey(context), new GCMParameterSpec(128, iv));
        // The AAD has to be given before doFinal, and it has to be the same name when storing and
        // when retrieving.
        cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
        return cipher;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
