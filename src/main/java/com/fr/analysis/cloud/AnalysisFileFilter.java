package com.fr.analysis.cloud;

import java.io.FileFilter;

/**
 * Chooses the analysis files that a merge takes.
 */
public interface AnalysisFileFilter extends FileFilter {
}
