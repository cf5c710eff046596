/*
 * Deep-clones a ConcurrentHashMap that holds a small tree of Node objects. It checks that the map
 * type is kept, that every node and child list is a new object, and that changing the original
 * afterwards leaves the copy untouched.
 */
package com.fr.clone.cloning;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ClonerTest {

    /**
     * Node has final fields and only a one-argument constructor. The cloner therefore has to build
     * copies without a no-argument constructor.
     */
    static class Node {
        final String name;
        final List<Node> children = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }
    }

    @Test
    public void deepClonesConcurrentMapsAndObjectsWithoutDefaultConstructor() {
        ConcurrentHashMap<String, Node> map = new ConcurrentHashMap<String, Node>();
        Node root = new Node("root");
        root.children.add(new Node("leaf"));
        map.put("a", root);

        ConcurrentHashMap<String, Node> copy = new Cloner().deepClone(map);

        // The copy must keep the concrete map class, not just the Map interface.
        assertTrue(copy instanceof ConcurrentHashMap);
        assertNotSame(root, copy.get("a"));
        assertNotSame(root.children.get(0), copy.get("a").children.get(0));
        assertEquals("leaf", copy.get("a").children.get(0).name);
        // The original's child list is cleared only after cloning. The copy still holding one
        // child shows the list itself was copied, not shared.
        root.children.clear();
        assertEquals(1, copy.get("a").children.size());
    }
}
