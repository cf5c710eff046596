/*
 * Contract for an executor that holds cron-scheduled collect tasks and export tasks by name,
 * checks for duplicate names, runs tasks via manual(), and removes or clears them.
 */
package com.fr.analysis.cloud;

import java.util.Collection;

public interface AnalysisRecordExecutor {

    Collection<AnalysisExportTask> getExportTask();

    boolean checkRecordTaskExist(String name);

    boolean checkExportTaskExist(String name);

    void addRecordTask(AnalysisCollectTask collectTask, String cron);

    void addExportTask(AnalysisExportTask exportData);

    void manual();

    void removeTask(String name);

    void clean();
}
