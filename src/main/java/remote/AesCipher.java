/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, taking the key and IV from app
 * string resources. padKey first brings the key to an AES key length, and any failure is printed
 * and turns into a null result.
 */
package remote;

import android.util.Base64;

import com.solnonia.andromedo.core.application.LibApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tv.resources.ResourceIds;

public abstract class  AesCipher {

    /**
     * Returns null on any failure, such as bad Base64 input, a mismatched key or bad padding. Key
     * and IV bytes come from String.getBytes with the platform charset.
     */
    public static String decrypt(String encrypted) {
        String result = null;

        try {
            String key = LibApplication.getAppContext().getString(ResourceIds.requestAesKeyResId);
            key = padKey(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5Padding");
            String iv = LibApplication.getAppContext().getString(ResourceIds.requestAesIvResId);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            result = new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)));
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fills each missing position with that position's index mod 10, up to 16, 24 or 32
     * characters, and cuts longer keys to 32. A 13-character key gains "345" to reach 16, and a
     * 20-character key gains "0123" to reach 24. A key of exactly 16 is padded with "67890123" to
     * 24, and a 40-character key keeps its first 32.
     */
    public static String padKey(String key){
        String result = "";
        int length = key.length();
        if (length < 16)
        {
            result = key;
            for (int i = length; i < 16; i++)
                result += i % 10;
        }
        else if (length < 24)
        {
            result = key;
            for (int i = length; i < 24; i++)
                result += i % 10;
        }
        else if (length < 32)
        {
            result = key;
            for (int i = length; i < 32; i++)
                result += i % 10;
        }
        else
        {
            result = key.substring(0, 32);
        }
        return result;

    }
}
