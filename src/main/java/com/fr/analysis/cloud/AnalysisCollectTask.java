/*
 * Contract for a named, serializable task whose collect() gathers analysis data.
 */
package com.fr.analysis.cloud;

import java.io.Serializable;

public interface AnalysisCollectTask extends Serializable {

    String getName();

    void collect();
}
