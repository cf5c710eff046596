/*
 * Logs out by invalidating the HTTP session, and treats an already invalid session, which raises
 * IllegalStateException, as done.
 */
package com.fr.privilege.session;

import javax.servlet.http.HttpSession;

/**
 * 会话里的登录信息
 */
public class PrivilegeInfoSessionMananger {

    /**
     * 注销：会话连同其中的登录信息一并失效
     */
    public static void logout(HttpSession session) {
        try {
            session.invalidate();
        } catch (IllegalStateException ignore) {
            // 已经失效
        }
    }
}
