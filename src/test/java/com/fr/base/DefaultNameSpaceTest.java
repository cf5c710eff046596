/*
 * Tests how DefaultNameSpace resolves names. The cases are a built-in constant, a server state
 * variable set through SateVariableManager, a $-prefixed session parameter taken from the thread's
 * saved name space, and functions defined in FunctionConfig. The ConfigStoreRule supplies the
 * configuration store that Configurations.update writes to.
 */
package com.fr.base;

import com.fr.config.ConfigStoreRule;
import com.fr.file.FunctionConfig;
import com.fr.script.Calculator;
import com.fr.stable.InterpreterError;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.script.NameSpace;
import com.fr.state.SateVariableManager;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.Rule;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The default name space: its constants, the server's state, the session's values and the
 * functions the configuration defines.
 */
public class DefaultNameSpaceTest {

    @Rule
    public ConfigStoreRule store = new ConfigStoreRule("namespace");

    /**
     * An empty Function implementation is enough, because the test checks only the type of the
     * object that getMethod creates from the class name.
     */
    public static class Twice implements Function {
    }

    @Test
    public void resolvesNamedVariablesAndConfiguredFunctions() {
        NameSpace space = DefaultNameSpace.getInstance();
        Calculator calculator = Calculator.createCalculator();
        assertSame(Primitive.NULL, space.getVariable("NULL", calculator));
        SateVariableManager.put("fineContextPath", "/webroot");
        assertEquals("/webroot", calculator.resolveVariable("fineContextPath"));
        // The $ prefix in $city makes the name space look the name up in this thread-saved
        // parameter map.
        Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("city", "Oslo")));
        try {
            assertEquals("Oslo", space.getVariable("$city", calculator));
        } finally {
            // Cleared in finally so that the saved name space does not stay on the thread for
            // later tests.
            Calculator.putThreadSavedNameSpace(null);
        }

        Configurations.update(new WorkerAdaptor(FunctionConfig.class) {
            @Override
            public void run() {
                FunctionDef def = new FunctionDef();
                def.setName("TWICE");
                def.setClassName(Twice.class.getName());
                FunctionConfig.getInstance().addFunctionDef(def);
            }
        });
        // The function was registered as TWICE but is found as twice, so the lookup ignores case.
        assertTrue(space.getMethod("twice", calculator) instanceof Twice);
        assertNull(space.getMethod("NO_SUCH_FUNCTION", calculator));
        try {
            // A name that is not a String is rejected with InterpreterError rather than returning
            // null, as an unknown name does.
            space.getMethod(1, calculator);
            fail();
        } catch (InterpreterError expected) {
        }
    }
}
