/*
 * Manages one RSA key pair per instance plus a process-wide map of named server public keys.
 * getEncodedPublicKey creates the pair lazily and exports its public half, and decrypt applies the
 * private half to Base64 input. encrypt uses a server key looked up by name, and storePublicKey
 * fills that map. Both the exported key and the ciphertext are Base64 text that is then
 * URL-encoded.
 */
package network;

import android.util.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

public class RsaClient implements Serializable {
    /**
     * Static, so every RsaClient instance reads and writes the same entries; values are
     * PublicKeyEntry objects keyed by the mapKey given to storePublicKey.
     */
    public static HashMap publicKeys = new HashMap();
    /**
     * Null until generateKeyPair succeeds; decrypt needs it set.
     */
    private KeyPair keyPair;
    private final String transformation = "RSA/ECB/PKCS1Padding";
    public final String registerAction = "register";
    public final String loginAction = "login";
    public final String recoverAction = "recover";
    public final String queryMMAction = "queryMM";
    public final String changeMMAction = "changeMM";
    public final String googleLoginAction = "googleLogin";
    public final String purchaseAction = "purchase";

    /**
     * An inner class, so each entry holds a reference to the RsaClient that created it.
     */
    public class PublicKeyEntry {
        PublicKey publicKey;
        String name;

        public PublicKeyEntry(String name, PublicKey publicKey) {
            this.publicKey = publicKey;
            this.name = name;
        }
    }

    /**
     * A 1024-bit key gives 128-byte cipher blocks, matching RsaCipher's decryption block size. If
     * RSA is unavailable, the exception is printed and keyPair keeps its previous value.
     */
    public void generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            SecureRandom random = new SecureRandom();
            generator.initialize(1024, random);
            this.keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a key pair already made by generateKeyPair or getEncodedPublicKey. A failed or empty
     * decryption returns "" rather than null, and the bytes are decoded with the platform default
     * charset.
     */
    public String decrypt(String cipherText) {
        RsaCipher rsaCipher = new RsaCipher();
        byte[] crypt = rsaCipher.crypt(Base64.decode(cipherText, Base64.DEFAULT), this.keyPair.getPrivate(), "RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE);
        if (crypt == null || crypt.length <= 0) {
            return "";
        }
        return new String(crypt);
    }

    public String getEncodedPublicKey() throws UnsupportedEncodingException {
        if (this.keyPair == null) {
            generateKeyPair();
        }
        // Base64.DEFAULT wraps long output into lines, and URL-encoding then escapes those
        // newlines along with "+", "/" and "=".
        return URLEncoder.encode(new String(Base64.encode(this.keyPair.getPublic().getEncoded(), Base64.DEFAULT)), "UTF-8");
    }

    /**
     * The plaintext is URL-encoded before encryption, and the Base64 ciphertext is URL-encoded
     * again. keyName must name an entry already stored by storePublicKey.
     */
    public String encrypt(String plainText, String keyName) throws UnsupportedEncodingException {
        String cipherText;
        // The encrypted bytes are those of the escaped text, so decrypting gives back the
        // URL-encoded form, not the original string.
        String encode = URLEncoder.encode(plainText, "UTF-8");
        PublicKey publicKey = ((PublicKeyEntry) publicKeys.get(keyName)).publicKey;
        if (publicKey == null) {
            return "";
        }
        RsaCipher rsaCipher = new RsaCipher();
        try {
            cipherText = new String(Base64.encode(rsaCipher.crypt(encode.getBytes("UTF-8"), publicKey, "RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            cipherText = "";
        }
        // The Base64 ciphertext is escaped a second time, as in getEncodedPublicKey.
        return URLEncoder.encode(cipherText, "UTF-8");
    }

    /**
     * base64Key is a Base64 X.509 key, name the entry name and mapKey the map key. A repeated
     * mapKey replaces the earlier entry. An invalid key is ignored and leaves any existing entry in
     * place.
     */
    public void storePublicKey(String base64Key, String name, String mapKey) {
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT));
            publicKeys.put(mapKey, new PublicKeyEntry(name, KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec)));
        } catch (InvalidKeySpecException | NoSuchAlgorithmException unused) {
        }
    }
}
