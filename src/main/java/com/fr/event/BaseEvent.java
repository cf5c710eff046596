/*
 * At construction the event records the class that created it. When serialized, writeReplace
 * searches that class's static Event fields for this very instance and writes a Reference holding
 * only the class and field names. On the receiving node Reference.readResolve returns that field's
 * value there, so listeners registered on that node's instance hear it. An instance not stored in
 * such a field cannot be serialized.
 */
package com.fr.event;

import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * An event that is only equal to itself.
 * <p>
 * An event kept in a static field crosses to another node (e.g. fired there through RPC) as a
 * reference to that field, so the other node gets its own instance of the same event.
 */
public class BaseEvent<T> implements Event<T>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The class whose code created this event, where its static field is looked up.
     */
    private final transient String holder = findHolder();

    /**
     * Walks the stack from the top and returns the first frame that is neither in BaseEvent nor a
     * constructor; for an event created in a static field initializer of class X, the frames are
     * findHolder, the BaseEvent constructor, any subclass constructor, then X's static
     * initializer, so X is returned.
     */
    private String findHolder() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            // skips this class and the constructors of subclasses
            if (!"<init>".equals(element.getMethodName()) && !element.getClassName().equals(BaseEvent.class.getName())) {
                return element.getClassName();
            }
        }
        return null;
    }

    protected Object writeReplace() throws ObjectStreamException {
        try {
            // Passing false means this lookup does not run the class's static initializer.
            for (Field field : Class.forName(holder, false, BaseEvent.class.getClassLoader()).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Event.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // Identity, not equals, so the field must hold this very instance.
                    if (field.get(null) == this) {
                        return new Reference(holder, field.getName());
                    }
                }
            }
        } catch (Exception e) {
            throw new NotSerializableException(e.getMessage());
        }
        // Reached when no static Event field of the holder holds this instance.
        throw new NotSerializableException(getClass().getName());
    }

    private static class Reference implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String holder;
        private final String field;

        Reference(String holder, String field) {
            this.holder = holder;
            this.field = field;
        }

        private Object readResolve() throws ObjectStreamException {
            try {
                // Passing true runs the static initializer on this node if it has not run, so the
                // field holds this node's own instance.
                Field target = Class.forName(holder, true, BaseEvent.class.getClassLoader()).getDeclaredField(field);
                target.setAccessible(true);
                return target.get(null);
            } catch (Exception e) {
                throw new NotSerializableException(holder + "." + field);
            }
        }
    }
}
