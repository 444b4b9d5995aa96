/*
 * Manages one EC P-256 signing key kept in the Android key store under a fixed alias, used as the
 * PKOC credential. A single shared instance loads the key store on the first call to a key method
 * and keeps it for later calls. generateKeyPair replaces the key and sets a pending-sync flag.
 * getPublicKeyHexString exports the raw public point as hex. getDigitalSignature signs a
 * time-based nonce and turns the DER-encoded signature into a fixed 64-byte r||s value before hex
 * encoding it.
 */
package com.dallanex.kastlesdk.ble.pkoc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.KSDigitalSignatureDetails;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Calendar;
import java.util.TimeZone;

public class KSPKOCCredentialsManager {

    private static final String TAG = KSPKOCCredentialsManager.class.getName();

    /**
     * Every method finds the key by this alias, so generation, lookup, export, signing and
     * deletion all act on the same single entry.
     */
    private static final String KEY_ALIAS = "KS_PKOC_READER_CREDENTIALS_KEY";

    private static KSPKOCCredentialsManager sInstance;
    /**
     * Set only after the key store loads successfully, so a failed load is retried on the next
     * call.
     */
    private boolean mIsInitialized;
    private KeyStore mKeyStore;

    private KSPKOCCredentialsManager() {
        //Private Constructor
    }

    public static KSPKOCCredentialsManager getInstance() {
        if (sInstance == null) {
            synchronized (KSPKOCCredentialsManager.class) {
                if (sInstance == null) {
                    sInstance = new KSPKOCCredentialsManager();
                }
            }
        }
        return sInstance;
    }

    private void initialize() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {

        mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        mKeyStore.load(null);

        mIsInitialized = true;
    }

    /**
     * Deletes any existing PKOC key and creates a new EC key pair in the Android key store.
     */
    public synchronized boolean generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {

        boolean isKeyPairGenerated = false;

        // Failures while deleting are only logged so that generation still goes ahead; the new key
        // is written under the same alias.
        try {
            deleteKey();
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
        }

        KSLogger.i(null, TAG, "Create PKOC Key.");
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        AlgorithmParameterSpec algorithmParameterSpec = new ECGenParameterSpec("secp256r1");
        // The key may only sign and verify, and only with SHA-256, which matches the
        // SHA256withECDSA signature used in getDigitalSignature.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY);

        builder.setUserAuthenticationRequired(false)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(256)
                .setAlgorithmParameterSpec(algorithmParameterSpec);

        // StrongBox backing needs API 28 or higher and the device feature; otherwise the key gets
        // the default key store backing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isStrongBoxKeyStoreAvailable()) {
            builder.setIsStrongBoxBacked(true);
        }

        generator.initialize(builder.build());

        KeyPair pair = generator.generateKeyPair();

        // Only a returned pair sets the pending-sync preference; a thrown exception leaves it
        // unchanged.
        if (pair != null) {
            isKeyPairGenerated = true;

            //Mark the PKOC key as pending sync.
            KSAppPreference.setPKOCKeySyncingPending(true);

            KSLogger.i(null, TAG, "PKOC Key created successfully.");

        }

        return isKeyPairGenerated;
    }

    /**
     * This method will return true only if phone supports StrongBox feature.
     */
    private boolean isStrongBoxKeyStoreAvailable() {
        Context appContext = DallanexManager.getInstance().getAppContext();
        // Returns false when the SDK has no app context yet, so StrongBox is then not requested.
        return appContext != null && appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
    }


    public synchronized boolean generateKeyPairIfNotExists() throws NoSuchProviderException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        boolean isKeyPairGenerated = false;
        // A false result can also mean the key already existed, not only that generation failed.
        if(!isKeyExists()){
            isKeyPairGenerated = generateKeyPair();
        }
        return isKeyPairGenerated;
    }

    public synchronized String getPublicKeyHexString() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        String publicKeyHexString = null;
        if(!mIsInitialized){
            initialize();
        }
        if(mKeyStore != null){
            if(mKeyStore.containsAlias(KEY_ALIAS)){
                KSLogger.i(null, TAG, "PKOC Key exists.");
                // Reads the public key from the entry's certificate, cuts its X.509 encoding down
                // to 65 bytes and hex encodes it, giving 130 lowercase characters.
                publicKeyHexString = convertByteArrayToHexString(removeASNHeaderFromPublicKey(mKeyStore.getCertificate(KEY_ALIAS).getPublicKey().getEncoded()));
            } else {
                KSLogger.i(null, TAG, "PKOC Key does not exists.");
            }
        } else {
            KSLogger.e(null, TAG, "Key Store is null.");
        }
        return publicKeyHexString;
    }


    /**
     * Removes the PKOC key from the key store.
     */
    public synchronized boolean deleteKey() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        boolean isDeleted = false;
        if(!mIsInitialized){
            initialize();
        }
        if(mKeyStore != null){
            if (mKeyStore.containsAlias(KEY_ALIAS)) {
                mKeyStore.deleteEntry(KEY_ALIAS);
                KSLogger.i(null, TAG, "PKOC Key removed from the key-store");
                isDeleted = true;
            } else {
                KSLogger.i(null, TAG, "PKOC Key does not exists.");
            }
        } else {
            KSLogger.e(null, TAG, "Key Store is null.");
        }
        return isDeleted;
    }

    public synchronized boolean isKeyExists() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        boolean isKeyExists = false;
        if(!mIsInitialized){
            initialize();
        }
        if(mKeyStore != null){
            if(mKeyStore.containsAlias(KEY_ALIAS)){
                KSLogger.i(null, TAG, "PKOC Key exists.");
                isKeyExists = true;
            } else {
                KSLogger.i(null, TAG, "PKOC Key does not exists.");
            }
        } else {
            KSLogger.e(null, TAG, "Key Store is null.");
        }
        return isKeyExists;
    }

    private String convertByteArrayToHexString(byte[] arrayBytes) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < arrayBytes.length; i++) {
            // Masking with 0xFF keeps a negative byte as two hex digits, so byte -1 becomes "ff";
            // an empty array gives an empty string.
            stringBuffer.append(String.format("%02x", arrayBytes[i] & 0xFF));
        }
        return stringBuffer.toString();
    }


    /**
     * Converts a DER ECDSA signature, a sequence of two integers r and s, into 64 bytes with r and
     * s each left-padded to 32 bytes. Index 3 holds the length of r. The bytes of r start at index
     * 4, or at index 5 when that length is 33 and the first byte is a leading zero.
     */
    private byte[] removeASNHeaderFromSignature(byte[] signature){
        KSLogger.d(null, TAG, "Signature Length - ***** " + signature.length);

        int startTypeIndex = 0;
        int rLength;
        byte[] r;
        int rCopyStartIndex;
        int rCopyLength;
        int rPrenumBytes;

        int startType2Index;
        byte[] s;
        int sPrenumBytes;
        int sLength;
        int sCopyStartindex;

        // A 64-byte input is taken as already plain and returned unchanged.
        if(signature.length == 64)
            return signature;

        byte[] PlainSignature = new byte[64];   //final size

        // read the r
        rLength = signature[startTypeIndex + 3];

        r = new byte[32];
        KSLogger.d(null, TAG, "rLength : " + rLength);
        rPrenumBytes = (rLength <= 32) ?  4 : 5;
        rCopyStartIndex = rPrenumBytes;
        rCopyLength = (rLength > 32) ? 32 : rLength;
        // With rLength 31, the 31 bytes go to r[1..31] and r[0] stays zero; with rLength 33, the
        // copy starts at index 5 and takes 32 bytes.
        System.arraycopy(signature, rCopyStartIndex, r, (rLength < 32) ? (32 - rLength) : 0, rCopyLength);

        // Read S
        startType2Index = rLength + 3 + 2;

        // With rLength 32, r occupies indexes 4 to 35, index 36 holds the integer tag of s and
        // index 37 its length, which is rLength + 3 + 2.
        sLength = signature[startType2Index];
        s = new byte[32];
        KSLogger.d(null, TAG, "sLength : " + sLength);
        // A 33-byte s skips its leading byte; a shorter s is left-padded the same way as r.
        sPrenumBytes = (sLength >  32) ? 1 : 0;
        sCopyStartindex = startType2Index + 1 + sPrenumBytes ;
        int sCopyLength = (sLength > 32) ? 32 : sLength;
        System.arraycopy(signature, sCopyStartindex, s, (sLength < 32) ? (32 - sLength) : 0, sCopyLength);
        System.arraycopy(r, 0, PlainSignature, 0, 32);
        System.arraycopy(s, 0, PlainSignature, 32, 32);

        return PlainSignature;
    }

    private byte[] removeASNHeaderFromPublicKey(byte[] publicKey) {
        byte[] rawPublicKey = publicKey;
        // An encoding longer than 65 bytes is cut to the 65 bytes starting at offset 26; input of
        // 65 bytes or fewer is returned as it is.
        if (publicKey.length > 65) {
            rawPublicKey = new byte[65];
            System.arraycopy(publicKey, 26, rawPublicKey, 0, 65);
        }
        return rawPublicKey;
    }


    /**
     * Returns null when the key does not exist; the nonce in the result is what a verifier needs
     * to rebuild the signed data.
     */
    public KSDigitalSignatureDetails getDigitalSignature() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, InvalidKeyException, SignatureException, CertificateException, IOException {
        KSDigitalSignatureDetails digitalSignatureDetails = null;
        if(!mIsInitialized){
            initialize();
        }
        if(mKeyStore != null){
            if(mKeyStore.containsAlias(KEY_ALIAS)){
                /**
                 * First we are generating NONCE and perform SHA256 digest on NONCE
                 * Actual payload will be SHA256(NONCE)
                 */
                KeyStore.Entry entry = mKeyStore.getEntry(KEY_ALIAS, null);
                // The nonce is the current UTC time in milliseconds multiplied by 10000 plus a
                // fixed offset, written as a decimal string, so two calls in the same millisecond
                // give the same nonce.
                long nonceNumber = (Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() * 10000) + 621355968000000000l;
                String nonce =  new Long(nonceNumber).toString();
                byte[] digestBuffer = MessageDigest.getInstance("SHA-256").digest(nonce.getBytes("UTF-8"));

                // SHA256withECDSA hashes its input again, so the signed message is the digest of
                // the nonce; a verifier must hash the nonce once itself and then verify with the
                // same algorithm.
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());

                signature.update(digestBuffer);

                byte[] asnSignature = signature.sign();

                byte[] plainSignature = removeASNHeaderFromSignature(asnSignature);

                digitalSignatureDetails = new KSDigitalSignatureDetails();
                digitalSignatureDetails.setNonce(nonce);
                digitalSignatureDetails.setDigitalSignature(convertByteArrayToHexString(plainSignature));

            } else {
                KSLogger.i(null, TAG, "PKOC Key does not exists.");
            }
        } else {
            KSLogger.e(null, TAG, "Key Store is null.");
        }

        return digitalSignatureDetails;
    }

}
