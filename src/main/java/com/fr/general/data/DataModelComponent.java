/*
 * Gives access to a composite data model's parts through a map keyed by each part's name.
 */
package com.fr.general.data;

import java.util.Map;

/**
 * A data model made of named parts, e.g. the result sets of a stored procedure.
 */
public interface DataModelComponent {

    Map<String, DataModel> getDataModelComponents();
}
