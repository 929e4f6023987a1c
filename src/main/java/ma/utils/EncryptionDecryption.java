package ma.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the ids the approval calls send; the server decodes them.
 */
public class EncryptionDecryption {

    /**
     * URL-safe Base64 of the value's UTF-8 bytes, without padding or line breaks.
     */
    public static String encryptNew(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
