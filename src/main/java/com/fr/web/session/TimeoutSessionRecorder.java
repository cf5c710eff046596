/*
 * Records why a session ended, in three in-memory sets: lifecycle end, intelligent release and
 * admin deletion, each guarded by its own lock. Each add schedules a RemoveTimeoutSessionTask that
 * clears the record after 20 minutes and, in a cluster, writes the session to the
 * "timeout-session" state hub with the same expiry. getErrorText picks the tips for a session from
 * these sets, and writeSessionTimeout sends them as JSON or as an HTML page.
 */
package com.fr.web.session;

import com.fr.data.NetworkHelper;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.web.Format;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.core.SessionShareInfo;
import com.fr.web.core.cluster.ClusterStatusHelper;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 记录失效Session的原因，除了本地内存记录之外，
 * 集群环境下还将Session同步到StateHub中
 */

public class TimeoutSessionRecorder {

    /**
     * 失效Session记录在本地内存和StateHub中的保留时长（毫秒），到期后删除
     */
    private static final int DELETED_SESSION_DURATION = 20 * 60 * 1000;

    /**
     * A separate lock for each set lets adds to different sets proceed without blocking one
     * another.
     */
    private static final Object LIFECYCLE_LOCK = new Object();

    private static final Object RELEASE_LOCK = new Object();

    private static final Object ADMIN_DELETE_LOCK = new Object();

    /**
     * The service is applied for once at class load and shared by every method here.
     */
    private final static StateHubService timeoutSessionService = StateHubManager.applyForService("timeout-session");

    private static Set<String> lifecycleSet = new HashSet<String>();

    private static Set<String> releaseSet = new HashSet<String>();

    private static Set<String> adminDeleteSet = new HashSet<String>();

    private static ExecuteRemoveTimeoutSessionTask executeRemoveTimeoutSessionTask = new ExecuteRemoveTimeoutSessionTask();

    private static ExecutorService deleteSessionTimeOut = Executors.newFixedThreadPool(1);

    static {
        // The removal loop starts when the class loads and holds the single pool thread for as
        // long as it runs.
        deleteSessionTimeOut.execute(executeRemoveTimeoutSessionTask);
    }


    /**
     * 添加超过生命周期的SessionID,并将其加入到集群的状态服务中
     *
     * @param sessionID 生命周期结束的sessionID
     */
    public static void addLifecycleEndSession(String sessionID) {
        synchronized (LIFECYCLE_LOCK) {
            lifecycleSet.add(sessionID);
        }
        // 20 * 60 * 1000 = 1,200,000 ms. Each add queues its own removal task, so when one ID is
        // added twice, the first task to expire clears it from every set.
        RemoveTimeoutSessionTask removeTimeoutSessionTask  = new RemoveTimeoutSessionTask(sessionID, DELETED_SESSION_DURATION);
        executeRemoveTimeoutSessionTask.addTask(removeTimeoutSessionTask);
        syncTimeoutSession(sessionID);
    }

    /**
     * 添加Session带智能报表的回收失效SessionID,并将其加入到集群的状态服务中
     *
     * @param sessionID 被智能回收的sessionID
     */
    public static void addIntelliReleaseSession(String sessionID) {
        synchronized (RELEASE_LOCK) {
            releaseSet.add(sessionID);
        }
        RemoveTimeoutSessionTask removeTimeoutSessionTask  = new RemoveTimeoutSessionTask(sessionID, DELETED_SESSION_DURATION);
        executeRemoveTimeoutSessionTask.addTask(removeTimeoutSessionTask);
        syncTimeoutSession(sessionID);
    }

    /**
     * 添加被管理员删除的SessionID,并将其加入到集群的状态服务中
     *
     * @param sessionID 被管理员删除的sessionID
     */
    public static void addAdminDeleteSession(String sessionID) {
        synchronized (ADMIN_DELETE_LOCK) {
            adminDeleteSet.add(sessionID);
        }
        RemoveTimeoutSessionTask removeTimeoutSessionTask  = new RemoveTimeoutSessionTask(sessionID, DELETED_SESSION_DURATION);
        executeRemoveTimeoutSessionTask.addTask(removeTimeoutSessionTask);
        syncTimeoutSession(sessionID);
    }

    /**
     * 同步Session到集群的状态服务中，方便获取其失效原因
     *
     * @param sessionID 被同步的对象
     */
    public static void syncTimeoutSession(final String sessionID) {
        // Outside a cluster only the local sets are used.
        if (ClusterStatusHelper.isClusterEnv()) {
            try {
                timeoutSessionService.put(sessionID,
                        (new SessionShareInfo()).sessionId(sessionID)
                                .clusterNodeId(ClusterStatusHelper.getCurrentNodeId()),
                        DELETED_SESSION_DURATION);
            } catch (Exception e) {
                // A failed put is logged and not rethrown, so the local record remains.
                FineLoggerFactory.getLogger().error("Failed to put session '" + sessionID + "' into state service hub", e);
            }
        }
    }

    public static void removeSession(String sessionID) {
        // Clears the ID from all three sets, whichever one it was added to.
        synchronized (LIFECYCLE_LOCK) {
            lifecycleSet.remove(sessionID);
        }
        synchronized (RELEASE_LOCK) {
            releaseSet.remove(sessionID);
        }
        synchronized (ADMIN_DELETE_LOCK) {
            adminDeleteSet.remove(sessionID);
        }
    }

    /**
     * 写超时session错误提示模板
     *
     * @throws Exception 输出流异常.
     */
    public static void writeSessionTimeout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The session ID is read from the "sessionID" request parameter.
        String sessionID = NetworkHelper.getHTTPRequestParameter(req, "sessionID");
        TimeoutSessionErrorTips result = getErrorText(sessionID);
        // JSON clients get failure code 11300008 with the reason as "exception"; others get the
        // unavailable.html template filled with result, reason and solution.
        if (NetworkHelper.getResponseContentFormat(req) == Format.JSON) {
            JSONObject jo = JSONObject.create();
            jo.put("message", "session");
            jo.put("exception", result.getReason());
            WebUtils.flushFailureMessageAutoClose(req, res, 11300008, "Session is timeout", jo);

        } else {
            Map values = new HashMap();
            values.put("result", result.getResult());
            values.put("reason", result.getReason());
            values.put("solution", result.getSolution());
            WebUtils.writeOutTemplate("/com/fr/web/controller/decision/entrance/resources/unavailable.html", res, values);
        }

    }

    /**
     * Checks the sets in a fixed order: release, then admin delete, then lifecycle. Example: an ID
     * in both releaseSet and lifecycleSet gets the INTELLI_RELEASE tips. An unknown or null ID
     * gets DEFAULT.
     */
    public static TimeoutSessionErrorTips getErrorText(String sessionID) {
        TimeoutSessionInfoReminder errorTextProvider = TimeoutSessionInfoProvider.getTimeoutSessionInfoReminder();

        synchronized (RELEASE_LOCK) {
            if (releaseSet.contains(sessionID)) {
                return errorTextProvider.getErrorTextByType(TimeoutSessionType.INTELLI_RELEASE);
            }
        }

        synchronized (ADMIN_DELETE_LOCK) {
            if (adminDeleteSet.contains(sessionID)) {
                return errorTextProvider.getErrorTextByType(TimeoutSessionType.ADMIN_DELETE);
            }
        }

        synchronized (LIFECYCLE_LOCK) {
            if (lifecycleSet.contains(sessionID)) {
                return errorTextProvider.getErrorTextByType(TimeoutSessionType.LIFECYCLE_END);
            }
        }

        //还是无法区分，直接用default
        return errorTextProvider.getErrorTextByType(TimeoutSessionType.DEFAULT);
    }

    /**
     * Exposes the shared state hub service so other code can query synchronized timeout sessions.
     */
    public static StateHubService getClusterTimeoutSessionService() {
        return timeoutSessionService;
    }
}
