/*
 * Holds one shared counter: increase adds both arguments to it, and printAndGetVal writes the
 * current value to standard output and returns it.
 */
package com.fr.cluster.engine.rpc.proxy;

class TargetImpl implements Target {
    private static final Target INSTANCE = new TargetImpl();

    private TargetImpl() {
    }

    public static Target getInstance() {
        return INSTANCE;
    }

    private int i = 0;

    public void increase(int i, int i2) {
        this.i += i;
        this.i += i2;
    }

    public int printAndGetVal() {
        System.out.println(i);
        return i;
    }
}
