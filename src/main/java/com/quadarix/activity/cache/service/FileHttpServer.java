package com.quadarix.activity.cache.service;

import android.content.Context;

import com.quadarix.activity.cache.util.CacheFiles;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Serves local files addressed by the request path, only those inside the cache directory.
 */
public class FileHttpServer extends NanoHTTPD {
    public static final String TAG = FileHttpServer.class.getSimpleName();
    public static final int PORT = 8080;

    private final Context context;

    public FileHttpServer(Context context) {
        super(PORT);
        this.context = context;
    }

    @Override
    public Response serve(IHTTPSession session) {
        return serveFile(session);
    }

    public Response serveFile(IHTTPSession session) {
        String uri = "";
        try {
            uri = new String(session.getUri().getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        File file = new File(uri);
        try {
            String root = new File(CacheFiles.getCacheDirPath(context, "")).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks before the prefix test. Appending the
            // separator means a root of /a/cache rejects /a/cache2/x and also the root directory
            // itself.
            if(!file.exists() || !file.getCanonicalPath().startsWith(root + File.separator)) {
                return serveNotFound(session);
            }
        } catch (IOException e) {
            // If either path cannot be canonicalized, the request is treated as not found rather
            // than served.
            return serveNotFound(session);
        }

        Response response = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            response = newChunkedResponse(Response.Status.OK, "video/*", fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            response = serveNotFound(session);
        }

        return response;
    }

    public Response serveNotFound(IHTTPSession session) {
        String errUrl = "Sorry, Can't Found " + session.getUri() + " !";
        String msg = "<!DOCTYPE html><html><body>" + errUrl + "</body></html>\n";
        // The single-argument NanoHTTPD overload sends this page as text/html with status OK.
        return newFixedLengthResponse(msg);
    }
}
