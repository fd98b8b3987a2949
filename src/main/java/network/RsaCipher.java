/*
 * Runs RSA encryption or decryption over data of any length. It splits the data into fixed-size
 * blocks, runs each block through the cipher and joins the outputs; RsaClient supplies the key and
 * transformation.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class RsaCipher {
    /**
     * Any mode other than Cipher.ENCRYPT_MODE decrypts. Encrypting needs an RSAPublicKey and
     * decrypting an RSAPrivateKey. A wrong key type, like any other exception, yields null, and
     * empty data gives an empty array.
     */
    public byte[] crypt(byte[] data, Key key, String transformation, int mode) {
        byte[] block = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) key);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, (RSAPrivateKey) key);
            }
            int length = data.length;
            // block size per mode: 100 bytes when encrypting, 128 when decrypting
            int blockSize = mode == Cipher.ENCRYPT_MODE ? 100 : 128;
            int offset = 0;
            int blockCount = 0;
            while (true) {
                int remaining = length - offset;
                if (remaining <= 0) {
                    break;
                }
                // Each block is a separate doFinal, so 250 bytes are encrypted as blocks of 100,
                // 100 and 50. With a 1024-bit key each block yields 128 bytes, which matches the
                // 128-byte blocks read when decrypting.
                block = remaining > blockSize ? cipher.doFinal(data, offset, blockSize) : cipher.doFinal(data, offset, remaining);
                output.write(block, 0, block.length);
                blockCount++;
                // The offset is recomputed from the block count, so a 256-byte ciphertext is
                // decrypted at offsets 0 and 128, and the loop stops at 256.
                offset = blockSize * blockCount;
            }
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
