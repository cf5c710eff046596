/*
 * Defines a table data source: given a calculator, it builds the data model and lists the
 * parameters it takes. Because it is XMLable, it is stored as XML.
 */
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLable;

/**
 * A source of table data, kept in XML.
 */
public interface TableData extends XMLable {

    DataModel createDataModel(Calculator calculator);

    /**
     * @return the parameters the data take, never null
     */
    ParameterProvider[] getParameters(Calculator calculator);
}
