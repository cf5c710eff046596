/*
 * Holds a parameter's name and value, turns any ParameterProvider into this class, and reads and
 * writes both fields as XML child elements. readXML acts on one child node per call: Attributes
 * sets the name, and O, Formula or TFC sets the value. writeXML emits the same tags, so its output
 * reads back into an equal pair. clone gives the copy its own formula object, while any other
 * value object stays shared.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * A named parameter with its value: a plain value or a formula. Kept in XML as
 * &lt;Attributes name="..."/&gt; and the value as an element "O", "Formula" or, for a result formula,
 * "TFC".
 */
public class Parameter implements ParameterProvider, XMLable, Serializable {

    private String name;
    private Object value;

    public Parameter() {
    }

    public Parameter(String name) {
        this.name = name;
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return the parameters as Parameter objects, the same ones where they are already
     */
    public static Parameter[] providers2Parameter(ParameterProvider[] providers) {
        // A null array gives an empty result. A null element inside a non-null array fails the
        // instanceof test and then throws NullPointerException on getName.
        Parameter[] parameters = new Parameter[providers == null ? 0 : providers.length];
        for (int i = 0; i < parameters.length; i++) {
            // Existing Parameter instances are reused, so the result shares them with the input.
            // Other providers are copied by name and value.
            parameters[i] = providers[i] instanceof Parameter ? (Parameter) providers[i]
                    : new Parameter(providers[i].getName(), providers[i].getValue());
        }
        return parameters;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reacts only to child nodes; other reader positions leave both fields unchanged.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Attributes".equals(tag)) {
                // A missing name attribute sets the name to null.
                name = reader.getAttrAsString("name", null);
            } else if ("O".equals(tag)) {
                value = GeneralXMLTools.readObject(reader);
            } else if ("Formula".equals(tag) || "TFC".equals(tag)) {
                // TFC marks a result formula, so the same parsing fills a ResultFormula instead of
                // a plain Formula. Any other tag is skipped.
                Formula formula = "TFC".equals(tag) ? new ResultFormula() : new Formula();
                reader.readXMLObject(formula);
                value = formula;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("name", name).end();
        if (value instanceof Formula) {
            // The ResultFormula test sits inside the Formula branch, so a result formula gets the
            // TFC tag that readXML maps back to ResultFormula.
            writer.startTAG(value instanceof ResultFormula ? "TFC" : "Formula");
            ((Formula) value).writeXML(writer);
            writer.end();
        } else if (value != null) {
            GeneralXMLTools.writeObject(writer, value);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Parameter cloned = (Parameter) super.clone();
        // Only BaseFormula values are copied. super.clone copies references, so any other value
        // object is shared by the original and the clone.
        if (value instanceof BaseFormula) {
            cloned.value = ((BaseFormula) value).clone();
        }
        return cloned;
    }
}
