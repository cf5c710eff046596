/*
 * Builds a column index over a DataModel by handing the work to whichever index
 * IndexProcessFactory picks; search and searchAll forward to that delegate, so buildIndex must run
 * before any lookup.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.index.IndexAbstract;
import com.fr.general.data.index.IndexException;
import com.fr.log.FineLoggerFactory;

/**
 * 智能索引，先尝试用高效索引，失败后用一般索引
 */
public class IntelligentIndex extends AbstractIndex {
    private IndexAbstract proxyIndex;

    public IntelligentIndex() {
        super();
    }

    public IntelligentIndex(DataModel dataModel, int col) {
        super(dataModel, col);
    }

    @Override
    public int search(Object keyValue) {
        return proxyIndex.search(keyValue);
    }

    @Override
    public int[] searchAll(Object keyValue) {
        return proxyIndex.searchAll(keyValue);
    }

    @Override
    public void buildIndex() throws IndexException {
        // 会挑一个好的索引算法
        proxyIndex = IndexProcessFactory.createIndex(dataModel, column);
        try {
            proxyIndex.build();
        } catch (IndexException e) {
            FineLoggerFactory.getLogger().info(e.getMessage());
            // If the chosen index fails to build, the error is logged at info level and an
            // OriginalIndex is built in its place; an IndexException from that fallback propagates
            // to the caller.
            proxyIndex = new OriginalIndex(dataModel, column);
            proxyIndex.build();
        }
    }


}
