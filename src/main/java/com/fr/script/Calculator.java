/*
 * Resolves variable names, and evaluates formulas that are nothing but a variable reference,
 * failing on anything more. A calculator holds its own variables, free-form attributes and a stack
 * of name spaces. resolveVariable asks its own variables first, then the name spaces newest first,
 * then the default name space; eval and processParameters both lead into it. Two static
 * ThreadLocals carry a session's name space and a report's variables to whichever thread does the
 * work, independent of any calculator instance.
 */
package com.fr.script;

import com.fr.base.DefaultNameSpace;
import com.fr.base.Parameter;
import com.fr.stable.ParameterProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Evaluates formulas for the objects that compute data. The formula engine is not part of this
 * tree: a formula evaluates only when it names a variable.
 */
public class Calculator implements CalculatorProvider {

    /**
     * Per thread: each thread sees only what was put on it, so a worker thread must be handed the
     * name space explicitly.
     */
    private static final ThreadLocal<NameSpace> SAVED_SESSION_NAME_SPACE = new ThreadLocal<NameSpace>();

    private static final ThreadLocal<Map> SAVED_VARIABLES = new ThreadLocal<Map>();

    /**
     * Settings keyed by any object, e.g. RestrictScriptKey.KEY; they play no part in variable
     * lookup.
     */
    private final Map<Object, Object> attributes = new HashMap<Object, Object>();

    private final Map<Object, Object> variables = new HashMap<Object, Object>();

    /**
     * The front of the list is asked first, so pushes go to the front.
     */
    private final LinkedList<NameSpace> nameSpaces = new LinkedList<NameSpace>();

    public static Calculator createCalculator() {
        return new Calculator();
    }

    /**
     * The name space of the session the current thread serves, null when it serves none.
     */
    public static NameSpace getSavedSessionNameSpace() {
        return SAVED_SESSION_NAME_SPACE.get();
    }

    /**
     * Hands a session's name space to the current thread, e.g. a query thread; null removes it.
     */
    public static void putThreadSavedNameSpace(NameSpace nameSpace) {
        // Removing rather than storing null clears the thread's entry, so a pooled thread does not
        // carry one session's name space into its next task.
        if (nameSpace == null) {
            SAVED_SESSION_NAME_SPACE.remove();
        } else {
            SAVED_SESSION_NAME_SPACE.set(nameSpace);
        }
    }

    /**
     * The variables of the report the current thread computes, null outside one.
     */
    public static Map getSavedVariables() {
        return SAVED_VARIABLES.get();
    }

    /**
     * @return the parameters, each with the value the calculator knows under its name, else its own
     */
    public static ParameterProvider[] processParameters(CalculatorProvider calculator, ParameterProvider[] parameters) {
        // A null array gives an empty result instead of failing; the inputs are not modified,
        // since new Parameter objects are built.
        ParameterProvider[] processed = new ParameterProvider[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < processed.length; i++) {
            Object value = calculator == null ? null : calculator.resolveVariable(parameters[i].getName());
            // A null from the calculator counts as not found, so the parameter keeps its own
            // value; with no calculator every parameter keeps its own value.
            processed[i] = new Parameter(parameters[i].getName(), value == null ? parameters[i].getValue() : value);
        }
        return processed;
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    /**
     * Defines a variable of this calculator; it is found before those of the name spaces.
     */
    public void set(Object name, Object value) {
        // Storing null is the same as no entry, since resolveVariable treats null as not found and
        // moves on.
        variables.put(name, value);
    }

    /**
     * The name spaces pushed last are asked first, the default name space last.
     */
    public void pushNameSpace(NameSpace nameSpace) {
        nameSpaces.addFirst(nameSpace);
    }

    public void removeNameSpace(NameSpace nameSpace) {
        // Removes the first equal entry, which is the most recent push when the same name space
        // was pushed twice.
        nameSpaces.remove(nameSpace);
    }

    @Override
    public Object resolveVariable(Object name) {
        Object value = variables.get(name);
        // Stops at the first non-null answer; each name space is given this calculator as context.
        for (int i = 0; value == null && i < nameSpaces.size(); i++) {
            value = nameSpaces.get(i).getVariable(name, this);
        }
        // The default name space is asked only when everything else gave null, and its answer,
        // null included, is returned as is.
        return value == null ? DefaultNameSpace.getInstance().getVariable(name, this) : value;
    }

    /**
     * Evaluates a formula that names a variable, e.g. "=$year" or "=year".
     *
     * @throws UtilEvalError for any other formula, since the formula engine is absent
     */
    @Override
    public Object eval(String statement) throws UtilEvalError {
        // Trace of "= $year ": trimming gives "= $year", dropping the equals sign and the blanks
        // after it gives "$year", and bare becomes "year".
        String name = statement.trim();
        name = name.startsWith("=") ? name.substring(1).trim() : name;
        String bare = name.startsWith("$") ? name.substring(1) : name;
        // bare must look like a Java identifier; "a+b", "" and "=$" all fail here or in the loop
        // below.
        if (bare.isEmpty() || !Character.isJavaIdentifierStart(bare.charAt(0))) {
            throw new UtilEvalError("the formula engine is absent: cannot evaluate " + statement);
        }
        for (int i = 1; i < bare.length(); i++) {
            if (!Character.isJavaIdentifierPart(bare.charAt(i))) {
                throw new UtilEvalError("the formula engine is absent: cannot evaluate " + statement);
            }
        }
        // The name with its dollar sign is tried first, then without, so for "=$year" a variable
        // stored as "$year" and one stored as "year" are both found.
        Object value = resolveVariable(name);
        return value == null ? resolveVariable(bare) : value;
    }

    /**
     * The authentication the formulas of this calculator run under. The formula engine, which
     * holds it, is not part of this tree.
     *
     * @throws UnsupportedOperationException always
     */
    public Object evalAuth() {
        throw new UnsupportedOperationException("the formula engine is absent: no authentication to evaluate");
    }
}
