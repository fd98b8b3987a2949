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
     * Static, so shared by all instances and not written when an instance is serialized; keyed by
     * the third argument of storePublicKey.
     */
    public static HashMap publicKeys = new HashMap();
    /**
     * Created by generateKeyPair, or lazily by getEncodedPublicKey.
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

    public class PublicKeyEntry {
        PublicKey publicKey;
        String name;

        public PublicKeyEntry(String str, PublicKey publicKey2) {
            this.publicKey = publicKey2;
            this.name = str;
        }
    }

    /**
     * If the algorithm is unavailable, keyPair keeps its previous value, which may be null.
     */
    public void generateKeyPair() {
        try {
            KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA");
            SecureRandom instance2 = new SecureRandom();
            instance.initialize(1024, instance2);
            this.keyPair = instance.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects Base64 ciphertext made with this object's public key. keyPair must already exist;
     * this method does not create it. Returns an empty string when decryption fails or yields no
     * bytes.
     */
    public String decrypt(String str) {
        RsaCipher rsaCipher = new RsaCipher();
        KeyPair keyPair2 = this.keyPair;
        byte[] crypt = rsaCipher.crypt(Base64.decode(str, Base64.DEFAULT), keyPair2.getPrivate(), "RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE);
        if (crypt == null || crypt.length <= 0) {
            return "";
        }
        return new String(crypt);
    }

    /**
     * Generates a key pair on first call. Returns the X.509-encoded public key, Base64-encoded and
     * then URL-encoded.
     */
    public String getEncodedPublicKey() throws UnsupportedEncodingException {
        if (this.keyPair == null) {
            generateKeyPair();
        }
        return URLEncoder.encode(new String(Base64.encode(this.keyPair.getPublic().getEncoded(), Base64.DEFAULT)), "UTF-8");
    }

    /**
     * The plaintext is URL-encoded before encryption, and the Base64 ciphertext is URL-encoded
     * again. str2 must name an entry already stored by storePublicKey.
     */
    public String encrypt(String str, String str2) throws UnsupportedEncodingException {
        String str3;
        String encode = URLEncoder.encode(str, "UTF-8");
        PublicKey publicKey = ((PublicKeyEntry) publicKeys.get(str2)).publicKey;
        if (publicKey == null) {
            return "";
        }
        RsaCipher rsaCipher = new RsaCipher();
        try {
            str3 = new String(Base64.encode(rsaCipher.crypt(encode.getBytes("UTF-8"), publicKey, "RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str3 = "";
        }
        return URLEncoder.encode(str3, "UTF-8");
    }

    /**
     * str is a Base64 X.509 key, str2 the entry name and str3 the map key. A repeated str3
     * replaces the earlier entry. An invalid key is ignored and leaves any existing entry in
     * place.
     */
    public void storePublicKey(String str, String str2, String str3) {
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(str, Base64.DEFAULT));
            publicKeys.put(str3, new PublicKeyEntry(str2, KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec)));
        } catch (InvalidKeySpecException | NoSuchAlgorithmException unused) {
        }
    }
}
