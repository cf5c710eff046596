package com.fr.base.present;

import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLable;

/**
 * How a value is shown, e.g. a code shown as its name from a dictionary.
 */
public interface Present extends XMLable {

    /**
     * @return what is shown for the value
     */
    Object present(Object value, Calculator calculator);

    /**
     * @return the names of the parameters the presentation depends on
     */
    String[] dependence(CalculatorProvider calculator);
}
