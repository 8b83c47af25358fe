/*
 * Glide decoder that drains an InputStream into one in-memory byte array wrapped as a
 * BytesResource. Width and height are ignored, so the whole stream is always read.
 */
package com.quadarix.image.gif;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamToBytesDecoder implements ResourceDecoder<InputStream, byte[]> {

    @Override
    public Resource<byte[]> decode(InputStream source, int width, int height) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int r;
        // Reads up to 1024 bytes at a time until read returns -1 and copies only the r bytes
        // actually read. The stream is not closed here.
        while ((r = source.read(buf)) != -1) {
            bos.write(buf,0,r);
        }
        return new BytesResource(bos.toByteArray());
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
