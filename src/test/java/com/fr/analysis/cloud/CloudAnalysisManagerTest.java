/*
 * Tests how CloudAnalysisManager hands registered analysis tasks to a plugged-in executor, and how
 * an export reads query results into memory. The first test registers tasks both before and after
 * an executor exists. Because the manager is shared static state, tearDown resets it after each
 * test. The second test checks in a workspace in a temporary folder so the analysis store opens
 * there, runs SQL through SwiftConnection, and wraps the result in a SimpleMemCachedDataModel.
 */
package com.fr.analysis.cloud;

import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.analysis.cloud.data.SwiftConnection;
import com.fr.general.data.DataModel;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CloudAnalysisManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An executor as a plug-in hands one in: it runs its record tasks by hand and merges by the
     * filter.
     */
    static class Executor implements AnalysisRecordExecutor, AnalysisFileMerge {
        /**
         * LinkedHashMap keeps tasks in registration order. Keyed by name, it holds one task per
         * name, and a later task with the same name replaces the earlier one.
         */
        final Map<String, AnalysisCollectTask> records = new LinkedHashMap<String, AnalysisCollectTask>();
        final Map<String, AnalysisExportTask> exports = new LinkedHashMap<String, AnalysisExportTask>();
        boolean cleaned;

        public Collection<AnalysisExportTask> getExportTask() {
            return exports.values();
        }

        public boolean checkRecordTaskExist(String name) {
            return records.containsKey(name);
        }

        public boolean checkExportTaskExist(String name) {
            return exports.containsKey(name);
        }

        /**
         * The cron expression is ignored, so tasks run only when manual() is called and the test
         * does not depend on the clock.
         */
        public void addRecordTask(AnalysisCollectTask task, String cron) {
            records.put(task.getName(), task);
        }

        public void addExportTask(AnalysisExportTask task) {
            exports.put(task.getName(), task);
        }

        public void manual() {
            for (AnalysisCollectTask task : records.values()) {
                task.collect();
            }
        }

        public void removeTask(String name) {
            records.remove(name);
            exports.remove(name);
        }

        public void clean() {
            cleaned = true;
        }

        public String merge(AnalysisFileFilter filter) {
            // Asks the filter about a fixed file name: the result is that name when the filter
            // accepts it, and an empty string otherwise.
            return filter.accept(new File("usage.log")) ? "usage.log" : "";
        }
    }

    static class Count implements AnalysisCollectTask {
        final List<String> runs;

        Count(List<String> runs) {
            this.runs = runs;
        }

        public String getName() {
            return "count";
        }

        public void collect() {
            runs.add("count");
        }
    }

    @After
    public void tearDown() {
        // Resets the static manager so that registrations from one test do not carry into the
        // next.
        CloudAnalysisManager.reset();
    }

    @Test
    public void registeredTasksRunThroughTheExecutorAndNamesStayDistinct() throws Exception {
        List<String> runs = new ArrayList<String>();
        // The test relies on this registration not being kept: a task with the same name registers
        // again without error once the executor is in.
        CloudAnalysisManager.registerRecordService(new Count(runs), "0 0 * * * ?");
        CloudAnalysisManager.manual();
        assertTrue(runs.isEmpty());
        // With no executor, merging gives an empty string, even for a null filter.
        assertEquals("", CloudAnalysisManager.mergeFile(null));

        Executor executor = new Executor();
        CloudAnalysisManager.registerExecutor(executor);
        CloudAnalysisManager.registerRecordService(new Count(runs), "0 0 * * * ?");
        CloudAnalysisManager.registerExportService(new AnalysisExportTask() {
            public String getName() {
                return "export";
            }

            public DataModel export() {
                return null;
            }
        });
        try {
            // A second task named count is refused with IllegalArgumentException.
            CloudAnalysisManager.registerRecordService(new Count(runs), "0 0 * * * ?");
            fail();
        } catch (IllegalArgumentException expected) {
            // the name is taken
        }
        CloudAnalysisManager.manual();
        // Exactly one run, because neither the refused duplicate nor the registration made before
        // the executor left a task behind.
        assertEquals(1, runs.size());
        assertEquals(1, CloudAnalysisManager.getExporterTask().size());
        // The filter accepts names ending in .log, so Executor.merge returns usage.log.
        assertEquals("usage.log", CloudAnalysisManager.mergeFile(new AnalysisFileFilter() {
            public boolean accept(File file) {
                return file.getName().endsWith(".log");
            }
        }));

        // Unregistering by name removes the record task, so the next manual run adds nothing and
        // runs stays at 1.
        CloudAnalysisManager.unregisterService("count");
        CloudAnalysisManager.manual();
        assertEquals(1, runs.size());
        // reset() is expected to call the executor's clean().
        CloudAnalysisManager.reset();
        assertTrue(executor.cleaned);
    }

    @Test
    public void anExportReadsTheAnalysisStoreIntoMemory() throws Exception {
        SimpleWork.checkIn(folder.getRoot().getPath());
        try {
            // SwiftConnection opens the analysis store; the later isDirectory assert shows it
            // lives under embed/swift in the checked-in workspace.
            java.sql.Connection jdbc = SwiftConnection.createConnect().createConnection();
            Statement statement = jdbc.createStatement();
            statement.execute("CREATE TABLE visits (page VARCHAR(20), hits INT)");
            statement.execute("INSERT INTO visits VALUES ('home', 3), ('report', 5)");
            // ORDER BY hits puts home (3 hits) before report (5 hits), so row index 1 is report.
            SimpleMemCachedDataModel model = new SimpleMemCachedDataModel(statement.executeQuery("SELECT page, hits FROM visits ORDER BY hits"));
            // The connection is closed before the model is queried, so the asserts show the rows
            // were copied into memory when the model was built.
            jdbc.close();

            assertEquals(2, model.getRowCount());
            // The column name comes back upper-cased as HITS, although the query wrote it in lower
            // case.
            assertEquals("HITS", model.getColumnName(1));
            assertEquals("report", model.getValueAt(1, 0));
            assertTrue(new File(folder.getRoot(), "embed/swift").isDirectory());
            // release() drops the cached rows, leaving a row count of 0.
            model.release();
            assertEquals(0, model.getRowCount());
        } finally {
            // Check-out runs even when an assert fails, so the temporary workspace does not stay
            // current for other tests.
            SimpleWork.checkOut();
        }
    }
}
