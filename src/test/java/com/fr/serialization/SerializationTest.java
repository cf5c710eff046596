/*
 * Exercises the serializer tree that the serialization module registers while it runs. One test
 * round-trips an XMLable Point, a list and null through SerializerSummaryAdaptor, then shows that
 * stopping the tree leaves no serializer for the list. Another checks that the gzip wrapper's
 * output starts with the gzip magic bytes and still reads back. A third feeds the summary a mark
 * that names no serializer and expects it to be refused. Point keeps a field that only
 * construction sets, so the test can tell how the read object was made.
 */
package com.fr.serialization;

import com.fr.module.Module;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SerializationTest {

    private Module root;

    @Before
    public void setUp() {
        root = FineModuleParser.parse("/com/fr/serialization/serialization.xml");
        root.start();
    }

    @After
    public void tearDown() {
        root.stop();
    }

    /**
     * The XMLable is not Serializable: only the serializer XMLableActivator contributes reads it
     * back, created without its constructor.
     */
    @Test
    public void treeSerializersRoundTripXMLableAndSerializableObjects() throws Exception {
        Serializer<Object> serializer = SerializerSummaryAdaptor.get();
        Point point = new Point(3, -4);
        List<String> list = Arrays.asList("a", "b");

        Point read = (Point) SerializerHelper.deserialize(SerializerHelper.serialize(point, serializer), serializer);
        assertEquals(3, read.x);
        assertEquals(-4, read.y);
        // Field initialisers run only as part of a constructor, so 0 here is how the test observes
        // that while x and y were still restored through readXML.
        assertEquals(0, read.constructed);
        assertEquals(list, SerializerHelper.deserialize(SerializerHelper.serialize(list, serializer), serializer));
        // null also round-trips and comes back as null.
        assertEquals(null, SerializerHelper.deserialize(SerializerHelper.serialize(null, serializer), serializer));

        // After stop, serializing the same list fails with a SerializationException caused by
        // SerializerNotFoundException; the finally restarts the tree so tearDown stops a running
        // one.
        root.stop();
        try {
            SerializerHelper.serialize(list, serializer);
            fail("stop resets the serializers");
        } catch (SerializationException e) {
            assertTrue(e.getCause() instanceof SerializerNotFoundException);
        } finally {
            root.start();
        }
    }

    @Test
    public void gzipWrapperCompressesWhatItWrites() throws Exception {
        Serializer<Object> serializer = GZipSerializerWrapper.wrap(SerializerSummaryAdaptor.get());
        byte[] bytes = SerializerHelper.serialize("text", serializer);
        // 0x1f and 0x8b are the two bytes every gzip stream starts with.
        assertEquals((byte) 0x1f, bytes[0]);
        assertEquals((byte) 0x8b, bytes[1]);
        assertEquals("text", SerializerHelper.deserialize(bytes, serializer));
    }

    @Test
    public void unknownMarkIsRefused() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream holds only a Java-serialised String naming no serializer; the summary must
        // refuse it with SerializerNotFoundException as the cause.
        new ObjectOutputStream(out).writeObject("no.such.Serializer");
        try {
            SerializerSummary.getDefault().deserialize(new ByteArrayInputStream(out.toByteArray()));
            fail();
        } catch (SerializationException e) {
            assertTrue(e.getCause() instanceof SerializerNotFoundException);
        }
    }

    /**
     * writeXML writes a Point tag with x and y attributes, and readXML reads them back, defaulting
     * to 0 when missing; neither touches constructed, so only object creation sets it.
     */
    public static class Point implements XMLable {
        private int x;
        private int y;
        private int constructed = 1;

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG("Point").attr("x", x).attr("y", y).end();
        }

        @Override
        public void readXML(XMLableReader reader) {
            // Fields are set only when the reader is positioned on attributes.
            if (reader.isAttr()) {
                x = reader.getAttrAsInt("x", 0);
                y = reader.getAttrAsInt("y", 0);
            }
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
