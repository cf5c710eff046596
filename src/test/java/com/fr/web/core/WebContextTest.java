/*
 * Builds a WebContext over a proxy session that reads from a plain map. Entries added after
 * construction are therefore seen on the next call, and the test uses this to add the user name
 * between assertions.
 */
package com.fr.web.core;

import com.fr.general.FArray;
import com.fr.json.JSONObject;
import com.fr.stable.web.SessionProvider;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WebContextTest {

    @Test
    public void visitNamesItsUserAndRolesFromTheSession() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("fine_role", new FArray<Object>(new Object[]{"r1", "r2"}));
        values.put("fine_position", new FArray<Object>(new Object[]{JSONObject.create().put("departments", "D").put("jobTitle", "T")}));
        WebContext context = new WebContext("127.0.0.1", "chrome", "Sales", session(values));
        // No user name is in the session yet, so no role text is built even though roles exist.
        assertNull(context.getUserRole());

        values.put("fine_username", "ann");
        assertEquals("localhost", context.getAddress());
        // Role names come first, then each position as department, a dash and job title.
        assertEquals("[r1, r2, D-T]", context.getUserRole());
        // The JSON config holds the name, the mapped address and the user, in that order.
        assertEquals("{\"name\":\"Sales\",\"ip\":\"localhost\",\"user\":\"ann\"}",
                context.createJSONConfig(Locale.ENGLISH, JSONObject.create()).toString());
    }

    private static SessionProvider session(final Map<String, Object> values) {
        return (SessionProvider) Proxy.newProxyInstance(WebContextTest.class.getClassLoader(),
                new Class[]{SessionProvider.class}, (proxy, method, args) -> values.get(args[0]));
    }
}
