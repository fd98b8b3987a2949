package app.util;

import android.text.TextUtils;
import android.util.Base64;

import com.solnonia.andromedo.core.application.LibApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.strings.StringIds;

/**
 * The contact fields of the parental-lock OTP requests travel AES/CBC encrypted with the app's
 * default key and IV (the string resources LibApplication.decryptString uses): server values are
 * decrypted for display, a typed address is encrypted before it is sent.
 */
public class AesCrypto {

    /** Decrypts a server value with the default key; null, empty or undecryptable gives "". */
    public static String decryptDefault(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) return "";
        return LibApplication.decryptString(encrypted);
    }

    /** Encrypts a value with the default key, Base64 without line breaks; on failure "". */
    public static String encryptOneId(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(LibApplication.getAppContext().getString(StringIds.defaultAesKey).getBytes(), "AES"),
                    new IvParameterSpec(LibApplication.getAppContext().getString(StringIds.defaultAesIv).getBytes()));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
