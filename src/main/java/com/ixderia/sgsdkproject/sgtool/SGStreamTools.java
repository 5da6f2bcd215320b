/*
 * Reads an input stream to its end into memory and decodes the bytes as UTF-8 text.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SGStreamTools {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getValue(InputStream pInputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at the end of the stream; the 4096-byte buffer sets only the
            // chunk size, not a limit.
            while ((len = pInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading or decoding throws, so callers cannot use it
            // afterwards.
            pInputStream.close();
        }
    }
}
