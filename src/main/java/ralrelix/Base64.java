/*
 * Decodes the Base64 text of the licence file, handing on to the JDK's MIME decoder, which skips
 * line breaks.
 */
package ralrelix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String decodeString(String encoded) throws IOException {
        try {
            byte[] bytes = java.util.Base64.getMimeDecoder().decode(encoded.trim());
            return new String(bytes, StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not Base64 text: " + e.getMessage());
        }
    }
}
