/*
 * Hashes the text's UTF-8 bytes with SHA-256 and spells the 32-byte digest as 64 lower-case hex
 * characters, so the same text always yields the same signature.
 */
package app.liveness;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {

    /**
     * The signature the liveness service checks: SHA-256 of the text, as lower-case hex.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte prints its unsigned value in two digits: 10 gives "0a" and -1
                // gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
