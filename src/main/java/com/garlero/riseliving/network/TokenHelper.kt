/*
 * Encrypts strings with AES-256-GCM and keeps them as Base64 in app-private SharedPreferences,
 * generating the key on first use. Each value is stored as a fresh 12-byte IV followed by
 * ciphertext and tag. The key always lives under "secret" in the "tokenData" file, even for values
 * kept in "loginData". Reading back yields null when there is no context, no value, or the tag
 * does not verify.
 */
package com.garlero.riseliving.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.garlero.riseliving.ResourceProvider

import java.security.GeneralSecurityException
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the session tokens (auth and refresh) and the Salto mobile key encrypted (AES-GCM) on the device.
 * The flag of the mobile-key calls is kept for their callers; the key has one place.
 */
class TokenHelper {

    companion object {
        private const val PREFERENCES = "tokenData"
        private const val KEY_SECRET = "secret"
        private const val KEY_AUTH_TOKEN = "authToken"
        private const val KEY_REFRESH_TOKEN = "refreshToken"
        private const val LOGIN_DATA = "loginData"
        private const val KEY_MKEY_DATA = "saltoSvnMKeyData"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_SIZE = 12

        /**
         * This is null while ResourceProvider has no context, so every read returns null and every
         * write does nothing.
         */
        private fun preferences(name: String = PREFERENCES): SharedPreferences? =
            ResourceProvider.context?.getSharedPreferences(name, Context.MODE_PRIVATE)

        private fun secretKey(preferences: SharedPreferences): SecretKey {
            val stored = preferences.getString(KEY_SECRET, null)
            if (stored != null) {
                return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
            }
            // Only a call that finds no stored key creates one. Later calls rebuild the same key
            // from its Base64 bytes, so all values share it until the file is cleared.
            val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            preferences.edit().putString(KEY_SECRET, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).apply()
            return key
        }

        private fun encrypt(name: String, data: String?, target: SharedPreferences? = preferences()) {
            val keys = preferences() ?: return
            val preferences = target ?: return
            if (data == null) {
                preferences.edit().remove(name).apply()
                return
            }
            // A new random IV on each write keeps GCM from reusing a nonce under the same key, and
            // it is prepended so decrypt can split it off. For example, the 5-byte "hello" becomes
            // 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(keys), GCMParameterSpec(128, iv))
            val encrypted = iv + cipher.doFinal(data.toByteArray(Charsets.UTF_8))
            preferences.edit().putString(name, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply()
        }

        private fun decrypt(name: String, source: SharedPreferences? = preferences()): String? {
            val keys = preferences() ?: return null
            val stored = source?.getString(name, null) ?: return null
            val bytes = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            return try {
                // The first 12 bytes are the IV and the rest is ciphertext plus the 128-bit tag. A
                // different key fails the tag check here or in doFinal.
                cipher.init(Cipher.DECRYPT_MODE, secretKey(keys), GCMParameterSpec(128, bytes, 0, IV_SIZE))
                String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
            } catch (e: GeneralSecurityException) {
                null // encrypted with a key that was removed since
            }
        }

        /**
         * Stores the auth token (or the refresh token) encrypted.
         */
        @JvmStatic
        fun encryptData(data: String?, isAuthToken: Boolean) {
            // A null token removes the entry instead of storing it.
            encrypt(if (isAuthToken) KEY_AUTH_TOKEN else KEY_REFRESH_TOKEN, data)
        }

        @JvmStatic
        fun decryptData(isAuthToken: Boolean): String? = decrypt(if (isAuthToken) KEY_AUTH_TOKEN else KEY_REFRESH_TOKEN)

        /**
         * Stores the Salto mobile key encrypted where DataManager.getSaltoSvnMKeyData() finds it.
         */
        @JvmStatic
        fun encryptMkeyData(data: String?, isAuthToken: Boolean) {
            encrypt(KEY_MKEY_DATA, data, preferences(LOGIN_DATA))
        }

        @JvmStatic
        fun decryptMkeyData(isAuthToken: Boolean): String? = decrypt(KEY_MKEY_DATA, preferences(LOGIN_DATA))

        /**
         * Forgets the key and everything encrypted with it.
         */
        @JvmStatic
        fun removeKeys() {
            // Clears only the "tokenData" file, so the key and both session tokens go and the next
            // write creates a new key. A mobile key kept in "loginData" then decrypts to null.
            preferences()?.edit()?.clear()?.apply()
        }
    }
}
