// Replacement for the Foundation framework's _NSStringUtilities, which no registry serves: reads text at a URL.
package com.brimemex.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class _NSStringUtilities {
    public static String stringFromPathURL(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read '" + url + "'", e);
        }
    }
}
