/*
 * Compresses bytes with java.util.zip's deflate format at the highest level and decompresses them
 * with an InflaterOutputStream, both writing into in-memory buffers. The algorithm name "DEF"
 * identifies this codec, and the two do-methods override the base codec's hooks. Each call builds
 * its own streams, so no state is shared between calls.
 */
package com.fr.cert.token.impl.compression;

import com.fr.cert.token.lang.Objects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

/**
 * 压缩的默认实现， 使用{@link java.util.zip.Deflater}
 * Deflate code级别为9
 */
public class DeflateCompressionCodec extends AbstractCompressionCodec {

    private static final String DEFLATE = "DEF";

    @Override
    public String getAlgorithmName() {
        return DEFLATE;
    }

    @Override
    public byte[] doCompress(byte[] input) throws IOException {
        // Level 9 gives the smallest output at the cost of slower compression.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION); // Just use the max level provided
        ByteArrayOutputStream byteArrayOutputStream = null;
        DeflaterOutputStream deflaterOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);
            deflaterOutputStream.write(input, 0, input.length);
            // Closing finishes the deflater and flushes the last compressed block into the buffer.
            // Calling toByteArray before this would return incomplete data.
            deflaterOutputStream.close();

            return byteArrayOutputStream.toByteArray();
        } finally {
            //deflaterOutputStream.close 时就已经执行byteArrayOutputStream的close操作
            //byteArrayOutputStream的close什么都没有做，所以这里不加判断直接执行Close操作
            Objects.nullSafeClose(byteArrayOutputStream, deflaterOutputStream);
        }
    }

    @Override
    public byte[] doDecompress(byte[] input) throws IOException {
        InflaterOutputStream inflaterOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            inflaterOutputStream = new InflaterOutputStream(byteArrayOutputStream);
            inflaterOutputStream.write(input);
            // Closing flushes any remaining inflated bytes. Malformed input makes the write or the
            // close throw a ZipException, which is an IOException, before the buffer is read.
            inflaterOutputStream.close();

            return byteArrayOutputStream.toByteArray();
        } finally {
            //同上
            Objects.nullSafeClose(byteArrayOutputStream, inflaterOutputStream);
        }
    }

}
