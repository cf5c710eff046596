/*
 * Checks that calls on a metrics-enabled class are intercepted and stored as metrics. A Focus
 * method is stored as a FocusPoint, and a Track method as the FunctionMessage it returns. The
 * module tree from basic-test.xml is started on a temporary workspace. Counts of stored rows are
 * compared before and after the calls, including a call made while the module is stopped.
 */
package com.fr.intelli.record;

import com.fr.log.message.FunctionMessage;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.SimpleWork;
import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class FocusInterceptorTest {

    @EnableMetrics
    public static class Function {

        /**
         * Both methods are private and called from inside the class, and the expected counts show
         * they are still intercepted.
         */
        public void use() {
            record();
            track();
        }

        /**
         * This method returns FocusPolicy.IGNORE, and the counts show its call adds no FocusPoint.
         */
        @Focus(id = "", text = "Fine-Core_Func_SMS", source = Original.EMBED)
        public Object skip() {
            return FocusPolicy.IGNORE;
        }

        @Focus(id = "test.focus", text = "Fine-Core_Func_SMS", source = Original.EMBED)
        private void record() {
        }

        @Track
        private FunctionMessage track() {
            return FunctionMessage.build("tracked");
        }
    }

    @Test
    public void eachCallRecordedOnceInFineDBOrTheLogCache() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("focus").toFile().getAbsolutePath());
        Module root = ModuleContext.parseRoot("basic-test.xml");
        try {
            // BasicActivator sets up the analyzers at each start; a restart replaces them, so a
            // call is not intercepted twice
            root.start();
            root.stop();
            root.start();
            int before = count(FocusPoint.class);
            int tracked = count(FunctionMessage.class);
            new Function().use();
            new Function().skip();
            // use stores one FocusPoint and one FunctionMessage while skip adds nothing, so each
            // count rises by exactly one.
            assertEquals(before + 1, count(FocusPoint.class));
            assertEquals(tracked + 1, count(FunctionMessage.class));

            // without FineDB the call waits in the log cache and reaches FineDB once it is back
            root.stop();
            new Function().use();
            root.start();
            // The call made while stopped is stored after the start, bringing the total to before
            // plus 2.
            assertEquals(before + 2, count(FocusPoint.class));
        } finally {
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }

    private static int count(Class<?> clazz) throws Exception {
        // An empty condition matches every stored row of the class.
        return MetricRegistry.getMetric().find(clazz, new QueryCondition()).getList().size();
    }
}
