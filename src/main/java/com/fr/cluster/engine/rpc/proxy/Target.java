/*
 * Package-private interface declaring increase(int, int) and printAndGetVal().
 */
package com.fr.cluster.engine.rpc.proxy;

interface Target {

    void increase(int i, int i2);

    int printAndGetVal();
}
