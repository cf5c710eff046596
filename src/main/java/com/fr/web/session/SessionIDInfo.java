/*
 * Base class for session providers. It tracks creation and last-access times, and judges idleness
 * against the session dead time in the server preference configuration. Several SessionProvider
 * methods get inert defaults. A nested NameSpace lets the formula calculator read session fields
 * and session parameters by name.
 */
package com.fr.web.session;

import com.fr.config.ServerPreferenceConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.intelli.record.MeasureObject;
import com.fr.intelli.record.MeasureUnit;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.WebContext;

import java.util.HashMap;
import java.util.Map;

public abstract class SessionIDInfo implements SessionProvider {

    /**
     * Stays 0 until updateTime runs, so until then isTimeout measures idle time from the epoch.
     */
    protected long lastTime;
    //创建时间
    protected final long startTime = System.currentTimeMillis();
    //sessionID。
    protected String sessionID;
    //context
    protected WebContext context;


    //更新时间.
    public void updateTime() {
        // Resets the idle clock used by isTimeout.
        lastTime = System.currentTimeMillis();
    }

    // 上次 SessionIDInfo 更新时间
    @Override
    public long getLastAccessTime() {
        return lastTime;
    }

    public long getStartTime() {
        return startTime;
    }

    // 判断 SessionIDInfo 是否已经超时
    public boolean isTimeout() {
        // 注意，超时时间是从服务器配置里读的
        return System.currentTimeMillis() - lastTime > ServerPreferenceConfig.getInstance().getSessionDeadTime();
    }


    @Override
    public String getSessionID() {
        return this.sessionID;
    }

    @Override
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }


    @Override
    public String getRemoteAddress() {
        // Throws NullPointerException if no context has been set.
        return context.getAddress();
    }

    @Override
    public void registerAttachmentID(String attachmentID) {
    }

    @Override
    public Map<String, Object> getParameterMap() {
        // Returns a new empty map on every call, so entries put into it are not kept.
        return new HashMap<String, Object>();
    }

    @Override
    public Object durableEntity(MeasureObject obj, Object... contexts) {
        return null;
    }

    @Override
    public MeasureUnit measureUnit() {
        return MeasureUnit.IGNORE;
    }

    /**
     * sessionID 作为命名空间
     *
     * @param sessionID sessionID
     * @return 命名空间
     */
    public static NameSpace asNameSpace(final String sessionID) {
        // Looks the session up in SessionPoolManager once, at construction. If no session is
        // found, every variable lookup returns null.
        return new SessionIDInforNameSpace(sessionID);
    }

    public static NameSpace asNameSpace(SessionProvider sessionIDInfo) {
        return new SessionIDInforNameSpace(sessionIDInfo);
    }

    //SessionIDInfo命名空间
    private final static class SessionIDInforNameSpace extends AbstractNameSpace {

        SessionProvider info;

        SessionIDInforNameSpace(String sessionID) {
            info = SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class);
        }

        SessionIDInforNameSpace(SessionProvider sessionIDInfo) {
            info = sessionIDInfo;
        }

        @Override
        public Object getVariable(Object name, CalculatorProvider calculator) {
            // FArray names and a missing session resolve to null.
            if (info == null || name == null || name instanceof FArray) {
                return null;
            }
            // SessionInfo enum constants select fixed session fields instead of parameters.
            if (name instanceof SessionInfo) {
                return getSessionInfo((SessionInfo) name);
            }

            String varName = name.toString();
            String sessionId = "sessionID";

            // Only the exact name "sessionID" returns the session ID directly.
            if (ComparatorUtils.equals(sessionId, varName)) {
                return info.getSessionID();
            } else {
                Object value = info.getParameterValue(varName);
                if (value != null) {
                    return value;
                }

                // Example: for "$year", "$year" is tried first, then "YEAR". If neither has a
                // value, the original "$year" goes to resolveVariable.
                if (varName.startsWith("$")) {
                    varName = varName.substring(1).toUpperCase();
                }

                value = info.getParameterValue(varName);
                if (value != null) {
                    return value;
                }

                return info.resolveVariable(name, calculator);
            }
        }

        private Object getSessionInfo(SessionInfo name) {
            switch (name) {
                case WEBTITLE:
                    return info.getWebTitle();
                case SESSIONID:
                    return info.getSessionID();
                case STARTTIME:
                    return info.getStartTime();
                case RELATIVE_PATH:
                    return info.getRelativePath();
                case REMOTEADDRESS:
                    // A session without a web context yields null rather than throwing.
                    WebContextProvider webContext = info.getWebContext();
                    return webContext == null ? null : webContext.getAddress();
                default:
                    // Any other SessionInfo constant falls back to the session ID.
                    return info.getSessionID();
            }
        }
    }
}
