package com.quadarix.image.gif;

import com.bumptech.glide.load.d;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.resource.a.a_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drains the whole stream into memory so the GIF decoder gets every byte; width and height are
 * ignored.
 */
public class StreamToBytesDecoder implements d<InputStream, byte[]> {

    @Override
    public j<byte[]> a(InputStream source, int width, int height) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int r;
        // Copies only r bytes per pass, since read may fill less than the 1024-byte buffer.
        while ((r = source.read(buf)) != -1) {
            bos.write(buf,0,r);
        }
        return new a_2(bos.toByteArray());
    }

    @Override
    public String a() {
        return getClass().getName();
    }
}
