/*
 * Contract for a named, serializable task whose export() hands back its data as a DataModel.
 */
package com.fr.analysis.cloud;

import com.fr.general.data.DataModel;

import java.io.Serializable;

public interface AnalysisExportTask extends Serializable{

    String getName();

    DataModel export();
}
