/*
 * Compresses and decompresses bytes in the gzip format using the JDK's GZIP streams, with
 * everything kept in memory. The algorithm name "GZIP" identifies this codec, and the two
 * do-methods override the base codec's hooks. Each call builds and closes its own streams.
 */
package com.fr.cert.token.impl.compression;

import com.fr.cert.token.CompressionCodec;
import com.fr.cert.token.lang.Objects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 使用系统提供的gzip工具，{@link java.util.zip.GZIPInputStream} 和 {@link java.util.zip.GZIPOutputStream}进行解压缩
 *
 */
public class GzipCompressionCodec extends AbstractCompressionCodec implements CompressionCodec {

    private static final String GZIP = "GZIP";

    @Override
    public String getAlgorithmName() {
        return GZIP;
    }

    @Override
    protected byte[] doDecompress(byte[] compressed) throws IOException {
        // Decompressed output is copied in chunks of at most 512 bytes. For example, 1200 bytes
        // could arrive as 512, 512 and 176.
        byte[] buffer = new byte[512];
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(compressed);
            // The constructor reads the gzip header at once, so input that is not gzip fails here
            // with an IOException.
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            int n;
            // read returns -1 only at the end of the compressed data; fewer than 512 bytes may
            // come back on any call.
            while ((n = gzipInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, n);
            }

            return byteArrayOutputStream.toByteArray();

        } finally {
            Objects.nullSafeClose(byteArrayInputStream, gzipInputStream, byteArrayOutputStream);
        }
    }

    @Override
    protected byte[] doCompress(byte[] input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        try {
            gzipOutputStream.write(input, 0, input.length);
            // finish writes the remaining data and the gzip trailer without closing the stream, so
            // the buffer holds a complete gzip member before it is copied out.
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } finally {
            // Closing after finish adds no bytes; it only releases the compressor.
            Objects.nullSafeClose(gzipOutputStream, byteArrayOutputStream);
        }
    }

}
