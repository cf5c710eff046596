/*
 * Fluent reflection wrapper around a class or an object. on wraps a target; call finds a method by
 * name and by the runtime types of the arguments, invokes it and wraps the result; fields wraps
 * each instance field's value along with its declared type; get unwraps. Failures surface as
 * unchecked RuntimeExceptions.
 */
package com.fr.invoke;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reflective calls in a chain: {@code Reflect.on(type).call("method", args).get()}.
 */
public class Reflect {

    /**
     * A class when the calls are static, otherwise the object they are made on.
     */
    private final Object target;
    /**
     * True only for on(Class) and on(String). The overload is chosen by static type, so
     * on((Object) String.class) treats the Class object as an instance.
     */
    private final boolean isClass;
    /**
     * The declared type of the field this value was read from, null otherwise.
     */
    private Class<?> fieldType;

    private Reflect(Object target, boolean isClass) {
        this.target = target;
        this.isClass = isClass;
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    /**
     * The declared type wins: for a field declared List that holds an ArrayList, type() is List,
     * while methods are still searched on ArrayList.
     */
    public Class<?> type() {
        if (fieldType != null) {
            return fieldType;
        }
        return runtimeType();
    }

    private Class<?> runtimeType() {
        // A null field value falls back to its declared type. A null passed to on(Object) has
        // neither, so getClass throws NullPointerException.
        if (target == null && fieldType != null) {
            return fieldType;
        }
        return isClass ? (Class<?>) target : target.getClass();
    }

    /**
     * The instance fields of the object, its superclasses' included, by name; a subclass field
     * hides a superclass field of the same name.
     */
    public Map<String, Reflect> fields() {
        Map<String, Reflect> fields = new LinkedHashMap<String, Reflect>();
        for (Class<?> c = runtimeType(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The walk goes from the runtime class upward, so a subclass field is seen first
                // and keeps the name.
                if (Modifier.isStatic(field.getModifiers()) || fields.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Field.get boxes primitives: an int field gives an Integer target whose
                    // type() is int.
                    Reflect value = on(field.get(target));
                    value.fieldType = field.getType();
                    fields.put(field.getName(), value);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return fields;
    }

    /**
     * Calls the public, or else declared, method with this name whose parameters take the
     * arguments; a null argument fits any object parameter.
     *
     * @return a Reflect on the result, or on this target when the method returns nothing
     */
    public Reflect call(String name, Object... args) {
        // call("m", null) passes a null varargs array, and that is treated as a single null
        // argument.
        if (args == null) {
            args = new Object[]{null};
        }
        Method method = findMethod(name, args);
        try {
            // A public method of a non-public class must also be made accessible, or invoke throws
            // IllegalAccessException.
            if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                method.setAccessible(true);
            }
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, args);
            if (method.getReturnType() == void.class) {
                // Returning this keeps the chain on the same target:
                // on(list).call("clear").call("size").get() yields 0.
                return this;
            }
            return on(result);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The uppermost class of the hierarchy that declares a fitting method gives it, so an
     * implementation hidden in a closed package is reached through its public parent.
     */
    private Method findMethod(String name, Object[] args) {
        Method found = null;
        // Only the superclass chain is searched, so methods declared only in interfaces are not
        // found. A match higher up overwrites an earlier one, but invoke still dispatches
        // virtually, so a subclass override runs. getDeclaredMethods has no fixed order, so the
        // choice among several fitting overloads in one class is unspecified.
        for (Class<?> type = runtimeType(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                    found = method;
                }
            }
        }
        if (found == null) {
            throw new RuntimeException(new NoSuchMethodException(type().getName() + "." + name));
        }
        return found;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        // The counts must match exactly, so a varargs method needs its array passed as one
        // argument.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast; a wrong T shows up as ClassCastException where the caller assigns the
        // result.
        return (T) target;
    }
}
