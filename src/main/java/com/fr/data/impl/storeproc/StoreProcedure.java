/*
 * Runs a stored procedure call on a configured connection and turns everything it returns into
 * in-memory data models. The parameters are kept in call order, so the i-th one binds placeholder
 * i+1. A parameter that is not OUT gets a value, a parameter that is not IN is registered for
 * output, and one that is neither gets both. After the call, each result set and then each output
 * value becomes one EmbeddedProcedureDataModel. createDataModel serves only the first model.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.StoreProcedureParameter;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stored procedure call, e.g. "{call name(?, ?)}", whose result sets and OUT parameters are
 * the data.
 */
public class StoreProcedure extends AbstractParameterTableData {

    private Conf<Connection> database = Holders.obj(null, Connection.class);
    private Conf<String> query = Holders.simple(null);
    /**
     * Their order is the order of the placeholders in query; readXML appends them in tag order to
     * keep it.
     */
    private StoreProcedureParameter[] parameters = new StoreProcedureParameter[0];
    /**
     * These names come from Result tags and are matched to result sets by position only.
     */
    private List<String> resultNames = new ArrayList<String>();

    public StoreProcedure() {
    }

    /**
     * @param parameters the parameters in the order of the question marks of the call
     */
    public StoreProcedure(Connection database, String query, StoreProcedureParameter[] parameters) {
        this.database.set(database);
        this.query.set(query);
        this.parameters = parameters;
    }

    public StoreProcedureParameter[] getParameters() {
        return parameters;
    }

    /**
     * The names of the result sets, in order; a result set without a name here gets "Table" and
     * its number.
     */
    public List getResultNames() {
        return resultNames;
    }

    public ParameterProvider[] get_IN_Parameters() {
        List<ParameterProvider> in = new ArrayList<ParameterProvider>();
        for (StoreProcedureParameter parameter : parameters) {
            // Everything that is not OUT counts as input, so parameters that are both input and
            // output are offered too.
            if (parameter.getSchema() != StoreProcedureParameter.OUT) {
                in.add(parameter);
            }
        }
        return in.toArray(new ParameterProvider[0]);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return get_IN_Parameters();
    }

    /**
     * Calls the procedure with the values the calculator has for the IN parameters, their own
     * values otherwise: one model for each result set, then one for each OUT parameter.
     */
    public ProcedureDataModel[] creatDataModel(CalculatorProvider calculator) {
        java.sql.Connection connection = null;
        CallableStatement statement = null;
        try {
            // Opens a new connection on every call; the finally block closes it and the statement
            // whether the call succeeds or fails.
            connection = database.get().createConnection();
            statement = connection.prepareCall(query.get());
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i].getSchema() != StoreProcedureParameter.OUT) {
                    Object value = calculator.resolveVariable(parameters[i].getName());
                    // JDBC numbers placeholders from 1, hence i + 1. A null from the calculator
                    // falls back to the parameter's stored value, such as the value read from its
                    // Parameter tag.
                    statement.setObject(i + 1, value == null ? parameters[i].getValue() : value);
                }
                if (parameters[i].getSchema() != StoreProcedureParameter.IN) {
                    // Registered before execute, as JDBC requires for reading output values
                    // afterwards.
                    statement.registerOutParameter(i + 1, parameters[i].getType());
                }
            }
            List<ProcedureDataModel> models = new ArrayList<ProcedureDataModel>();
            boolean isResultSet = statement.execute();
            // This is JDBC's end-of-results test. The loop stops only when the current result is
            // not a result set and the update count is -1, so update counts between result sets
            // are skipped rather than ending the loop.
            while (isResultSet || statement.getUpdateCount() != -1) {
                if (isResultSet) {
                    ResultSet resultSet = statement.getResultSet();
                    int index = models.size();
                    // Named by position from resultNames, otherwise numbered from 1: with one
                    // stored name, the second result set becomes Table2.
                    String name = index < resultNames.size() ? resultNames.get(index) : "Table" + (index + 1);
                    models.add(new EmbeddedProcedureDataModel(EmbeddedTableData.embedify(resultSet), name));
                    // embedify copies each result set into memory before it is closed, because
                    // getMoreResults closes the current one and the models outlive the statement.
                    DBUtils.closeResultSet(resultSet);
                }
                isResultSet = statement.getMoreResults();
            }
            // Output values are read only after all results are processed, which is the order JDBC
            // supports portably. Each one becomes a one-column, one-row model named after its
            // parameter.
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i].getSchema() != StoreProcedureParameter.IN) {
                    EmbeddedTableData data = new EmbeddedTableData();
                    data.addColumnNameAndData(new String[]{parameters[i].getName()},
                            Arrays.<List>asList(Arrays.asList(statement.getObject(i + 1))), null);
                    models.add(new EmbeddedProcedureDataModel(data, parameters[i].getName()));
                }
            }
            return models.toArray(new ProcedureDataModel[0]);
        } catch (Exception e) {
            // Any failure, SQL or other, is rethrown unchecked with its message and cause.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    /**
     * The results to keep in the cache (see CacheManager): as {@link #creatDataModel}, whose models
     * always hold all their rows.
     *
     * @param loadAll whether the rows are read in full at once
     */
    public ProcedureDataModel[] creatCacheableDataModel(CalculatorProvider calculator, boolean loadAll) {
        return creatDataModel(calculator);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        ProcedureDataModel[] models = creatDataModel(calculator);
        // Only the first model is served, whether it is a result set or an output value; a call
        // that returns nothing gives the empty model.
        return models.length == 0 ? DataModel.EMPTY_DATAMODEL : models[0];
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Connection".equals(tag)) {
                database.set(TableDataXmlUtils.readXMLConnection(reader));
            } else if ("Query".equals(tag)) {
                query.set(reader.getElementValue());
            } else if ("Parameter".equals(tag)) {
                // Missing attributes default to the VARCHAR type and the IN schema; a missing
                // value stays null.
                StoreProcedureParameter parameter = new StoreProcedureParameter(reader.getAttrAsString("name", null),
                        reader.getAttrAsInt("type", java.sql.Types.VARCHAR),
                        reader.getAttrAsInt("schema", StoreProcedureParameter.IN), reader.getAttrAsString("value", null));
                // The array grows by one for each Parameter tag, keeping the file order, which is
                // the placeholder order used at call time.
                parameters = Arrays.copyOf(parameters, parameters.length + 1);
                parameters[parameters.length - 1] = parameter;
            } else if ("Result".equals(tag)) {
                resultNames.add(reader.getAttrAsString("name", null));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (database.get() != null) {
            TableDataXmlUtils.writeXMLConnection(writer, database.get(), null);
        }
        writer.startTAG("Query").textNode(query.get()).end();
        for (StoreProcedureParameter parameter : parameters) {
            Object value = parameter.getValue();
            // The value is written as its toString text and read back through getAttrAsString.
            writer.startTAG("Parameter").attr("name", parameter.getName()).attr("type", parameter.getType())
                    .attr("schema", parameter.getSchema()).attr("value", value == null ? null : value.toString()).end();
        }
        for (String name : resultNames) {
            writer.startTAG("Result").attr("name", name).end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        StoreProcedure cloned = (StoreProcedure) super.clone();
        cloned.database = (Conf<Connection>) database.clone();
        cloned.query = (Conf<String>) query.clone();
        // Only the array is copied: the clone can replace entries without affecting this object,
        // but both share the same parameter objects.
        cloned.parameters = parameters.clone();
        // A new list, so result names added to the clone leave this one unchanged.
        cloned.resultNames = new ArrayList<String>(resultNames);
        return cloned;
    }

    /**
     * A result of the procedure, held in memory.
     */
    private static class EmbeddedProcedureDataModel extends ProcedureDataModel {

        private final EmbeddedTableData data;

        EmbeddedProcedureDataModel(EmbeddedTableData data, String name) {
            super(columnNames(data), name);
            this.data = data;
        }

        private static String[] columnNames(EmbeddedTableData data) {
            String[] names = new String[data.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = data.getColumnName(i);
            }
            return names;
        }

        @Override
        public boolean hasRow(int rowIndex) {
            return data.hasRow(rowIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return data.getValueAt(rowIndex, columnIndex);
        }
    }
}
