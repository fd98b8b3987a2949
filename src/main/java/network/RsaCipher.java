package network;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class RsaCipher {
    /**
     * Mode 1 encrypts with a public key; any other value decrypts with a private key. Any
     * exception, including a key of the wrong type, returns null. Blocks are processed
     * independently and concatenated: 250 bytes encrypted means doFinal on 100, 100 and 50. Empty
     * input gives an empty array.
     */
    public byte[] crypt(byte[] bArr, Key key, String str, int i) {
        byte[] bArr2 = null;
        try {
            Cipher instance = Cipher.getInstance(str);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (i == Cipher.ENCRYPT_MODE) {
                instance.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) key);
            } else {
                instance.init(Cipher.DECRYPT_MODE, (RSAPrivateKey) key);
            }
            int length = bArr.length;
            // block size per mode: 100 bytes when encrypting, 128 when decrypting
            int i2 = i == Cipher.ENCRYPT_MODE ? 100 : 128;
            int i3 = 0;
            int i4 = 0;
            while (true) {
                int i5 = length - i3;
                if (i5 <= 0) {
                    break;
                }
                bArr2 = i5 > i2 ? instance.doFinal(bArr, i3, i2) : instance.doFinal(bArr, i3, i5);
                byteArrayOutputStream.write(bArr2, 0, bArr2.length);
                i4++;
                // Next offset is block size times blocks done, e.g. 200 after two.
                i3 = i2 * i4;
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
