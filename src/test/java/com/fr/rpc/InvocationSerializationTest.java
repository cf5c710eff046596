/*
 * Round-trips an RPC Invocation and both kinds of Result through their default serializers. The
 * serialization module tree is started before each test and stopped after it. An invocation must
 * come back resolving to the same reflected method, with its parameters and metadata. A result
 * must keep either its value or its exception's class and message.
 */
package com.fr.rpc;

import com.fr.module.Module;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.rpc.serialization.InvocationSerializer;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.serialization.SerializerHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class InvocationSerializationTest {

    private Module root;

    @Before
    public void setUp() {
        // SerializationTest shows that stopping this tree resets the serializers, so each test
        // works on a freshly started tree.
        root = FineModuleParser.parse("/com/fr/serialization/serialization.xml");
        root.start();
    }

    @After
    public void tearDown() {
        root.stop();
    }

    @Test
    public void invocationRoundTrips() throws Exception {
        // The method is named by interface, name and parameter types, so after reading, getMethod
        // must resolve exactly join(List, int); the primitive int argument travels as a boxed 2.
        Invocation invocation = Invocation.create(Calls.class, "join", new Class[]{List.class, int.class},
                Arrays.asList("a", "b"), 2);
        invocation.addMetaData("node", "n1");

        Invocation read = SerializerHelper.deserialize(
                SerializerHelper.serialize(invocation, InvocationSerializer.getDefault()), InvocationSerializer.getDefault());
        assertEquals(Calls.class.getDeclaredMethod("join", List.class, int.class), read.getMethod());
        assertArrayEquals(new Object[]{Arrays.asList("a", "b"), 2}, read.getParams());
        assertEquals("n1", read.getMetadata().get("node"));
    }

    @Test
    public void resultAndExceptionRoundTrip() throws Exception {
        FineResult result = new FineResult();
        result.setResult("done");
        // The cast to Result selects the serializer's declared type; a result holding only a value
        // reads back with a null exception.
        Result read = SerializerHelper.deserialize(SerializerHelper.serialize((Result) result, ResultSerializer.getDefault()), ResultSerializer.getDefault());
        assertEquals("done", read.get());
        assertNull(read.getException());

        // A failed result carries a null value, and the reader must rebuild the same exception
        // class with its message.
        FineResult failed = new FineResult();
        failed.setException(new IllegalStateException("refused"));
        read = SerializerHelper.deserialize(SerializerHelper.serialize((Result) failed, ResultSerializer.getDefault()), ResultSerializer.getDefault());
        assertNull(read.get());
        assertEquals(IllegalStateException.class, read.getException().getClass());
        assertEquals("refused", read.getException().getMessage());
    }

    /**
     * Only its method signature is used: it is looked up by reflection and never implemented or
     * called.
     */
    interface Calls {
        String join(List<String> parts, int times);
    }
}
