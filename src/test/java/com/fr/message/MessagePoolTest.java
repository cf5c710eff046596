/*
 * Checks that the BaseMessagePoolImpl singleton pops messages in the order they were inserted and
 * turns a null content or jump path into an empty string. It also checks that
 * BaseMessageTemplate.match returns the first template built for an id and null for an unknown id.
 */
package com.fr.message;

import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class MessagePoolTest {

    @Test
    public void poolKeepsMessagesInOrderAndTemplatesMatchTheFirstOfAnId() throws Exception {
        BaseMessagePool pool = BaseMessagePoolImpl.getInstance();
        assertSame(pool, BaseMessagePoolImpl.getInstance());
        pool.insertMessage(BaseMessage.createBaseMessage("node left", "/cluster"));
        pool.insertMessage(BaseMessage.createBaseMessage(null, null));
        assertEquals("node left", pool.popMessage().getContent());
        BaseMessage second = pool.popMessage();
        assertEquals("", second.getContent());
        assertEquals("", second.getJumpPath());

        BaseMessageTemplate first = new BaseMessageTemplate("t1", "Key_A", "/a");
        // A second template with the same id is built and dropped. The assertion below shows it
        // does not replace the first.
        new BaseMessageTemplate("t1", "Key_B", "/b");
        assertSame(first, BaseMessageTemplate.match("t1"));
        assertNull(BaseMessageTemplate.match("t2"));
    }
}
