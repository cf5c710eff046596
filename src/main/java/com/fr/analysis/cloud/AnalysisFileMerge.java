package com.fr.analysis.cloud;

import java.io.IOException;

/**
 * An executor that can merge the files its tasks wrote into one.
 */
public interface AnalysisFileMerge {

    /**
     * @return the path of the merged file
     */
    String merge(AnalysisFileFilter filter) throws IOException;
}
