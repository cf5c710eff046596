/*
 * Static entry point to one shared AnalysisRecordExecutor, to which every task call is forwarded.
 * Callers register an executor first, then add collect or export tasks, list export tasks, trigger
 * manual runs or remove tasks. The executor reference is the only state. While it is null each
 * forwarding method logs a warning and does nothing, so tasks registered before registerExecutor
 * are dropped, not queued. reset() clears the executor's tasks and forgets it, after which an
 * executor must be registered again.
 */
package com.fr.analysis.cloud;

import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class CloudAnalysisManager {

    /**
     * Registering again replaces this reference without cleaning the previous executor's tasks,
     * unlike reset().
     */
    private static AnalysisRecordExecutor executor = null;

    public static void registerExecutor(AnalysisRecordExecutor exec) {
        executor = exec;
    }

    public static void unregisterExecutor() {
        executor = null;
    }

    /**
     * A missing executor only warns and returns. A null task or a name the executor already holds
     * throws IllegalArgumentException, so one name cannot be added twice. The cron string is
     * passed through unchecked.
     */
    public static void registerRecordService(AnalysisCollectTask recordTask, String cron) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        if (recordTask == null) {
            throw new IllegalArgumentException("The AnalysisCollectTask should be register first.");
        }
        if (executor.checkRecordTaskExist(recordTask.getName())) {
            throw new IllegalArgumentException("The Job " + recordTask.getName() + " is exist, please rename you job.");
        }
        executor.addRecordTask(recordTask, cron);
    }

    public static void registerExportService(AnalysisExportTask exportTask) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        if (exportTask == null) {
            throw new IllegalArgumentException("The AnalysisExportTask should be register first.");
        }
        if (executor.checkExportTaskExist(exportTask.getName())) {
            throw new IllegalArgumentException("The Job " + exportTask.getName() + " is exist, please rename you job.");
        }
        executor.addExportTask(exportTask);
    }

    public static void unregisterService(String name) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        executor.removeTask(name);
    }

    /**
     * With no executor this returns a fresh empty list, so callers can iterate without a null
     * check.
     */
    public static Collection<AnalysisExportTask> getExporterTask() {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return new ArrayList<AnalysisExportTask>();
        }
        return executor.getExportTask();
    }

    public static void manual() {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        executor.manual();
    }

    /**
     * Unlike unregisterExecutor, this cleans the executor's tasks before dropping it. It does
     * nothing when no executor is registered.
     */
    public static void reset() {
        if (executor != null) {
            executor.clean();
            executor = null;
        }
    }

    /**
     * Only an executor that also implements AnalysisFileMerge can merge. Any other executor, or
     * none at all, gives an empty string.
     */
    public static String mergeFile(AnalysisFileFilter filter) throws IOException {
        if (executor instanceof AnalysisFileMerge) {
            return ((AnalysisFileMerge) executor).merge(filter);
        }
        return "";
    }
}
