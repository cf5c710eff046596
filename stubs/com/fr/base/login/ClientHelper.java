package com.fr.base.login;

import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * Stand-in (stubs/) for the reader of the passport service's replies, in the form the stand-in
 * server writes them: {@code <list><item>uid</item><item>name</item><item>password</item></list>},
 * or only the (negative) uid when the sign-in is refused.
 */
public class ClientHelper {

    public static LinkedList xmlUnserialize(String xml) throws Exception {
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("item");
        LinkedList<String> result = new LinkedList<String>();
        for (int i = 0; i < items.getLength(); i++) {
            result.add(items.item(i).getTextContent());
        }
        return result;
    }
}
