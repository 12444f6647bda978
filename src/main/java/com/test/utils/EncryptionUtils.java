package com.test.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptionUtils {

    private EncryptionUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @param encodedText password stored as Base64 text
     * @return the plain text
     */
    public static String decode(String encodedText) {
        return new String(Base64.getDecoder().decode(encodedText), StandardCharsets.UTF_8);
    }
}
