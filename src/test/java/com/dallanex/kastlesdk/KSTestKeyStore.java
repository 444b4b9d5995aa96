/*
 * Registers a JCA provider at position 1 with two services: a KeyStore built on Store and an EC
 * KeyPairGenerator built on Generator. Both read and write the static KEYS map, so a pair
 * generated under an alias can then be read from the key store by that alias. Generator does not
 * make keys itself: it borrows the first other installed EC provider that succeeds, on secp256r1.
 * install and uninstall both clear the map, so each install starts with no keys.
 */
package com.dallanex.kastlesdk;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's key store for tests: a JCA provider named "AndroidKeyStore" (which the JVM lacks) that keeps EC key
 * pairs in memory under the alias of their KeyGenParameterSpec, as the SDK's PKOC credentials manager uses it.
 */
public final class KSTestKeyStore extends Provider {

    /**
     * Shared by every Generator, Store and provider instance; being a ConcurrentHashMap, it
     * rejects null keys and values with NullPointerException.
     */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    private KSTestKeyStore() {
        // The name must be "AndroidKeyStore" so that KeyStore.getInstance("AndroidKeyStore")
        // resolves to this provider.
        super("AndroidKeyStore", "1.0", "test key store");
        // newInstance is overridden to construct the SPI directly; the parameter is ignored.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "EC", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    /** Installs an empty key store. */
    public static void install() {
        KEYS.clear();
        // Removing first is needed because insertProviderAt returns -1 and adds nothing while a
        // provider of the same name is installed.
        Security.removeProvider("AndroidKeyStore");
        // At position 1 this provider also answers plain KeyPairGenerator.getInstance("EC") calls,
        // which is why generateKeyPair skips KSTestKeyStore instances.
        Security.insertProviderAt(new KSTestKeyStore(), 1);
    }

    public static void uninstall() {
        KEYS.clear();
        Security.removeProvider("AndroidKeyStore");
    }

    static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Only a KeyGenParameterSpec is accepted; any other spec type throws
            // ClassCastException. Its alias becomes the map key.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public KeyPair generateKeyPair() {
            KeyPair pair = null;
            // Providers come in preference order; the pair == null guard keeps the first
            // successful pair and skips the rest, and a provider that throws is passed over.
            for (Provider provider : Security.getProviders("KeyPairGenerator.EC")) {
                if (pair == null && !(provider instanceof KSTestKeyStore)) {
                    try {
                        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider);
                        // The curve is always secp256r1, whatever the KeyGenParameterSpec asked
                        // for.
                        generator.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
                        pair = generator.generateKeyPair();
                    } catch (Exception e) {
                        // this provider can't make EC keys in the test's sandbox: try the next one
                    }
                }
            }
            // If no provider succeeded, pair is null, and this put throws NullPointerException, as
            // it does when the alias is null.
            KEYS.put(alias, pair);
            return pair;
        }
    }

    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            // A missing alias gives null.
            return pair != null ? pair.getPrivate() : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            // The chain is only the alias's one public-key certificate, or null when the alias is
            // missing.
            return certificate != null ? new Certificate[]{certificate} : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            return pair != null ? new PublicKeyCertificate(pair.getPublic()) : null;
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            KeyPair pair = KEYS.get(alias);
            // Builds the entry from the private key and its one-certificate chain; protParam is
            // ignored.
            return pair != null ? new KeyStore.PrivateKeyEntry(pair.getPrivate(), engineGetCertificateChain(alias)) : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Reports the current time on every call, not the time the pair was generated.
            return new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries can only be added by generating a pair; each setter throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removes the pair from the shared map, so it is gone for every store and generator
            // instance.
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the map's live key set, not a copy.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored alias is a key entry, and none is a certificate-only entry.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Storing and loading do nothing because the contents live only in KEYS, so a load(null)
         * before use succeeds.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** The key store's certificate of a key pair: only its public key is read. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey mPublicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            // Reports type "X.509", but getEncoded returns the public key's encoding, not a
            // certificate encoding.
            super("X.509");
            mPublicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            return mPublicKey.getEncoded();
        }

        /**
         * Both verify overloads return without checking anything.
         */
        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + mPublicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return mPublicKey;
        }
    }
}
