/*
 * Show or hide state whose result is an integer code: 0 for SHOW, 1 for HIDE.
 */
package com.fr.config;

import com.fr.gen.Transformer;

public enum Status implements Transformer<Integer> {
    SHOW(0),
    HIDE(1);

    private int index;

    Status(int index) {
        this.index = index;
    }

    @Override
    public Integer result() {
        return this.index;
    }
}
