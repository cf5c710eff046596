package com.fr.intelli.record;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.workspace.simple.SimpleWork;
import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class FocusInterceptorTest {

    @EnableMetrics
    public static class Function {

        public void use() {
            record();
        }

        @Focus(id = "", text = "Fine-Core_Func_SMS", source = Original.EMBED)
        public Object skip() {
            return FocusPolicy.IGNORE;
        }

        @Focus(id = "test.focus", text = "Fine-Core_Func_SMS", source = Original.EMBED)
        private void record() {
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
            int before = count();
            new Function().use();
            new Function().skip();
            assertEquals(before + 1, count());

            // without FineDB the call waits in the log cache and reaches FineDB once it is back
            root.stop();
            new Function().use();
            root.start();
            assertEquals(before + 2, count());
        } finally {
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }

    private static int count() throws Exception {
        int count = 0;
        for (FocusPoint point : MetricRegistry.getMetric().find(FocusPoint.class, new QueryCondition()).getList()) {
            count += "test.focus".equals(point.getId()) ? 1 : 0;
        }
        return count;
    }
}
