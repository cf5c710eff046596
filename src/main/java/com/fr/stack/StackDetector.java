/*
 * Gives a caller the call stack as an array of classes. It borrows SecurityManager's protected
 * getClassContext through a subclass that only widens its access.
 */
package com.fr.stack;

/**
 * Looks at the classes on the current call stack.
 */
public class StackDetector {

    private static final ClassContext CONTEXT = new ClassContext();

    /**
     * The classes of the methods on the current thread's stack, innermost first, starting with
     * the caller of this method.
     */
    public static Class[] currentClassContext() {
        Class[] classes = CONTEXT.getClassContext();
        if (classes == null || classes.length < 2) {
            return classes;
        }
        // leaves out ClassContext and StackDetector themselves
        Class[] result = new Class[classes.length - 2];
        System.arraycopy(classes, 2, result, 0, result.length);
        return result;
    }

    private static class ClassContext extends SecurityManager {
        @Override
        protected Class[] getClassContext() {
            return super.getClassContext();
        }
    }
}
