/*
 * Checks that the codec resolver picks a codec from the header's compression algorithm name, and
 * that DEF and GZIP both shrink a repetitive payload and restore it exactly. It also checks that
 * undecodable GZIP input is reported as a JwtException carrying the token error code, rather than
 * as a raw I/O failure.
 */
package com.fr.cert.token;

import com.fr.cert.token.impl.DefaultHeader;
import com.fr.cert.token.impl.compression.DefaultCompressionCodecResolver;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CompressionCodecTest {

    @Test
    public void codecsNamedInTheHeaderCompressAndDecompress() {
        // The repeated "read" words make the payload compressible enough that the packed form is
        // shorter for both codecs. A short, non-repetitive input could come out longer once format
        // overhead is added.
        byte[] claims = "{\"sub\":\"admin\",\"scope\":\"read read read read read read\"}".getBytes(StandardCharsets.UTF_8);
        for (String zip : new String[]{"DEF", "GZIP"}) {
            DefaultHeader header = new DefaultHeader();
            header.setCompressionAlgorithm(zip);
            // The header is the resolver's only input: it reads the algorithm name set on the line
            // above, and the codec reports that same name back.
            CompressionCodec codec = new DefaultCompressionCodecResolver().resolveCompressionCodec(header);
            assertEquals(zip, codec.getAlgorithmName());
            byte[] packed = codec.compress(claims);
            assertTrue(packed.length < claims.length);
            assertArrayEquals(claims, codec.decompress(packed));
        }
    }

    @Test
    public void brokenInputFailsWithTheTokenErrorCode() {
        try {
            // Three bytes that form no valid GZIP stream, so decompress must fail. The catch
            // accepts only JwtException, so any other exception type makes the test error out.
            CompressionCodecs.GZIP.decompress(new byte[]{1, 2, 3});
            fail();
        } catch (JwtException e) {
            assertEquals("21300018", e.errorCode());
        }
    }
}
