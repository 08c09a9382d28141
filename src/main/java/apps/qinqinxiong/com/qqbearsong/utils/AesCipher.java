/*
 * Encrypts strings or bytes with AES in CBC mode with PKCS5 padding and returns the result as
 * Base64 text. The constructor turns the secret and IV strings into a key and IV by hashing them,
 * then fetches one Cipher object that each encrypt call re-initialises before use. encryptDefault
 * builds a new instance with fixed arguments on every call, and any failure is rethrown as a
 * RuntimeException that carries only the cause's message.
 */
package apps.qinqinxiong.com.qqbearsong.utils;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An easy-to-use AES crypto in CBC mode
 */
public class AesCipher {
    /**
     * Sixteen zero bytes, one AES block, used when no IV string is given.
     */
    private static final IvParameterSpec ZERO_IV = new IvParameterSpec(new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
    });

    private Key key;
    private IvParameterSpec iv;
    private Cipher cipher;

    /**
     * Constructor. If iv is null, use zero iv instead
     *
     * @param secret
     */
    public AesCipher(String secret, int keySize, String iv) {
        // A size of 256 hashes the secret with SHA-256 to get a 32-byte AES-256 key; any other
        // value falls back to MD5's 16 bytes, so 192 also gives a 128-bit key.
        if (keySize == 256) {
            this.key = new SecretKeySpec(hash("SHA-256", secret), "AES");
        } else {
            this.key = new SecretKeySpec(hash("MD5", secret), "AES");
        }
        if (iv != null) {
            // MD5 always yields 16 bytes, which is exactly the IV length that AES-CBC requires.
            this.iv = new IvParameterSpec(hash("MD5", iv));
        } else {
            this.iv = ZERO_IV;
        }
        initCipher();
    }

    private void initCipher() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] hash(String algorithm, String s) {
        try {
            return hash(algorithm, s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] hash(String algorithm, byte[] data) {
        try {
            MessageDigest m = MessageDigest.getInstance(algorithm);
            m.update(data);
            return m.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static String encryptDefault(String s) {
        return new AesCipher("PLACEHOLDER_KEY", 128, "PLACEHOLDER_KEY").encrypt(s);
    }

    public String encrypt(String s) {
        try {
            return encrypt(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(byte[] data) {
        try {
            // Re-initialising before each doFinal resets the cipher, so every call starts from the
            // same key and IV and equal inputs give equal output.
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(data);
            // Base64.DEFAULT wraps long output with line breaks and adds a trailing newline.
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
