/*
 * Reads whole streams into strings or byte arrays through a 4096-byte buffer, and wraps strings or
 * arrays back into in-memory streams. ISO-8859-1 maps each byte to one char and back, so
 * readString and stringToStream round-trip arbitrary bytes. No method closes the stream it is
 * given.
 */
package com.quadarix.activity.cache.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    static final int BUFFER_SIZE = 4096;

    public static String readString(InputStream in) {
        // Any read or decode error is swallowed and "" is returned, so an empty result can mean
        // either failure or an empty stream.
        String string = "";
        byte[] buffer;
        int n;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            buffer = new byte[BUFFER_SIZE];
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, n);
            }
            string = new String(output.toByteArray(), "ISO-8859-1");
        } catch (Exception e) {
        }
        return string;
    }

    // Reads to the end and decodes the bytes with the given charset.
    public static String readStringCharset(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream output = null;
        output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // Unlike readString, read and decode errors, including an unknown charset name, propagate
        // to the caller.
        while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
            output.write(buffer, 0, n);
        }
        return new String(output.toByteArray(), charset);
    }

    public static InputStream stringToStream(String in) throws Exception {
        InputStream stream = null;
        stream = new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
        return stream;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;

        while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    public static InputStream bytesToStream(byte[] in) throws Exception {
        InputStream stream = null;
        stream = new ByteArrayInputStream(in);
        return stream;
    }

    public static String bytesToString(byte[] in) throws Exception {
        // Goes through readString, so the bytes are decoded as ISO-8859-1 and errors yield "".
        return readString(bytesToStream(in));
    }
}
