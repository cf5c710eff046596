/*
 * Static file and stream helpers. The stream readers close what they read, and close is the quiet
 * closer they use.
 */
package com.fr.general;

import com.fr.log.FineLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public class CommonIOUtils {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes are copied in chunks of up to 8192 until read returns -1, so an empty stream gives
        // an empty array.
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure becomes unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        } finally {
            // The stream is closed in finally, so it is closed even when the read fails.
            close(in);
        }
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String inputStream2String(InputStream in) {
        return new String(inputStream2Bytes(in), StandardCharsets.UTF_8);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Each child's delete
        // result is ignored, and a child left behind makes the folder's own delete return false.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // A failing close is logged and not rethrown.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Moves a file or folder, creating the target's parent folders first.
     */
    public static boolean renameTo(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the parent still cannot be made, renameTo
            // returns false.
            parent.mkdirs();
        }
        return from.renameTo(to);
    }
}
