/*
 * Round trip through TokenHelper's encrypted storage for the auth token (true), the refresh token
 * (false) and the mobile key, followed by removeKeys. ResourceProvider is given the application
 * context before any TokenHelper call.
 */
package com.garlero.riseliving.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.ResourceProvider;
import com.garlero.riseliving.ui.util.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenHelperTest {

    @Test
    public void tokensAreStoredEncryptedAndForgottenWithTheKey() {
        Context context = ApplicationProvider.getApplicationContext();
        ResourceProvider.INSTANCE.setContext(context);

        TokenHelper.encryptData("auth-token-1", true);
        TokenHelper.encryptData("refresh-token-1", false);
        // The mobile key has its own encrypt and decrypt pair, and its stored value ends up in the
        // loginData preferences that DataManager reads.
        TokenHelper.encryptMkeyData("salto-mobile-key", false);

        assertEquals("auth-token-1", TokenHelper.decryptData(true));
        assertEquals("refresh-token-1", TokenHelper.decryptData(false));
        assertEquals("salto-mobile-key", TokenHelper.decryptMkeyData(false));
        // the mobile key is where DataManager looks for it, and not in clear text
        String storedKey = new DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).getSaltoSvnMKeyData();
        assertNotNull(storedKey);
        // Only the absence of the plain key text is checked, not any particular stored format.
        assertFalse(storedKey.contains("salto-mobile-key"));

        // After removeKeys every decrypt returns null rather than an earlier value.
        TokenHelper.removeKeys();
        assertNull(TokenHelper.decryptData(true));
        assertNull(TokenHelper.decryptData(false));
        assertNull(TokenHelper.decryptMkeyData(false));
    }
}
