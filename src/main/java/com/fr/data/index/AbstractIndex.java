/*
 * Holds the data model and column an index covers, and routes IndexAbstract's build to the
 * abstract buildIndex that subclasses implement. The no-argument constructor leaves both fields
 * unset.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.index.IndexAbstract;
import com.fr.general.data.index.IndexException;

/**
 * An index on one column of a data model, built by {@link #buildIndex}.
 */
public abstract class AbstractIndex extends IndexAbstract {

    protected DataModel dataModel;
    protected int column;

    public AbstractIndex() {
    }

    public AbstractIndex(DataModel dataModel, int column) {
        this.dataModel = dataModel;
        this.column = column;
    }

    @Override
    public void build() throws IndexException {
        buildIndex();
    }

    public abstract void buildIndex() throws IndexException;
}
