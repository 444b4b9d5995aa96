package com.telmetia.alsecurity;

import android.content.Context;

import com.telmetia.alsecurity.exceptions.AlSecurityException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key of the SDK's secure storage: a random AES-256 key made on first use and kept in the application's
 * no-backup files, so that it never leaves the phone with a backup of the stored values.
 */
public class AlKeyManagement {

    private static final String KEY_FILE = "telmetia_storage.key";

    SecretKey getKey(Context context) throws AlSecurityException {
        File file = new File(context.getNoBackupFilesDir(), KEY_FILE);
        try {
            synchronized (AlKeyManagement.class) {
                if (!file.exists()) {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    Files.write(file.toPath(), generator.generateKey().getEncoded());
                }
                return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new AlSecurityException("No storage key", e);
        }
    }
}
