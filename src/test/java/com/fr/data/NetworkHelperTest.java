/*
 * Checks that a form-encoded request gives its sessionID parameter as the session id. The request
 * is a dynamic proxy that answers only the content type and that one parameter, and every other
 * call returns null, so the lookup must succeed from those two answers alone.
 */
package com.fr.data;

import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class NetworkHelperTest {

    @Test
    public void aFormPostCarriesItsSessionIdAsAParameter() {
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContentType")) {
                        return "application/x-www-form-urlencoded";
                    }
                    if (method.getName().equals("getParameter") && "sessionID".equals(args[0])) {
                        return "s1";
                    }
                    return null;
                });
        assertEquals("s1", NetworkHelper.getHTTPRequestSessionIDParameter(req));
    }
}
