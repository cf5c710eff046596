/*
 * Logs a user in through LoginClient, parses the XML reply into a user id, username and password,
 * and stores them as a BBSAttr in MarketConfig inside a Configurations.update transaction. A
 * single shared instance holds the registered listeners, which are notified after a successful
 * login or any logout. Listener failures are swallowed, so one listener cannot stop the others.
 * Logout reuses the same save path with a zeroed record.
 */
package com.fr.base.passport;

import com.fr.base.login.ClientHelper;
import com.fr.base.login.LoginClient;
import com.fr.config.BBSAttr;
import com.fr.config.Configuration;
import com.fr.config.FinePassportLoginType;
import com.fr.config.MarketConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FinePassportManager {
    /**
     * 用户名不存在的返回码
     */
    private static final int USERNAME_NOT_EXSIT = -1;
    /**
     * 密码错误的返回码
     */
    private static final int PASSWORD_ERROR = -2;
    /**
     * 未知的返回码
     */
    private static final int UNKNOWN_ERROR = -3;
    /**
     * Listeners are notified in registration order, and addPassportListener uses equals to keep
     * duplicates out.
     */
    private List<FinePassportListener> listeners = new ArrayList<>(4);
    private static FinePassportManager instance = new FinePassportManager();

    public static FinePassportManager getInstance() {
        return instance;
    }

    public int login(String username, String password) throws Exception {
        return login(username, password, FinePassportLoginType.DEFAULT);
    }

    public int login(String username, String password, String type) throws Exception {
        // The type string is mapped through FinePassportLoginType.get before delegating.
        return login(username, password, FinePassportLoginType.get(type));
    }

    public int login(final String username,final String password, FinePassportLoginType type) throws Exception {
        //客户端登录网站获取登录信息
        LoginClient model = new LoginClient();
        String response = model.login(username, password);
        //解析自定义的xml结果
        //响应内容按ISO8859取字节后再以GBK解码
        LinkedList uu = ClientHelper.xmlUnserialize(new String(response.getBytes("iso-8859-1"), "gbk"));
        if (uu.isEmpty()) {
            // An empty parse result is the only case that returns UNKNOWN_ERROR; every other code
            // comes from the server's reply.
            return UNKNOWN_ERROR;
        }
        // The first parsed field is the user id, and a positive value means success; fields 1 and
        // 2 then carry the username and password to store. Zero or a negative code is returned as
        // is, with nothing saved and no listener notified; for example, a reply parsing to ["-2"]
        // returns -2.
        int userId = Integer.parseInt((String) uu.get(0));
        if (userId > 0) {
            //登录成功保存登录信息
            saveUserInfo(userId, (String) uu.get(1), (String) uu.get(2), type);
            fireFinePassportLoginListener();
        }
        return userId;

    }

    public void logout() {
        // Logout overwrites the stored account with user id 0 and empty credentials instead of
        // removing the BBSAttr, then notifies listeners.
        saveUserInfo(0, "", "", FinePassportLoginType.DEFAULT);
        fireFinePassportLogoutListener();
    }


    public void addPassportListener(FinePassportListener passportListener) {
        if (!listeners.contains(passportListener)) {
            this.listeners.add(passportListener);
        }
    }

    public void removePassportListener(FinePassportListener passportListener) {
        this.listeners.remove(passportListener);
    }

    private void fireFinePassportLoginListener() {
        // Each callback runs in its own try, so a listener that throws does not stop later ones
        // from running.
        for (FinePassportListener listener : listeners) {
            try {
                listener.onLoginSuccess();
            } catch (Throwable throwable) {
                //do nothing.
            }
        }

    }

    private void fireFinePassportLogoutListener() {
        for (FinePassportListener listener : listeners) {
            try {
                listener.onLogout();
            } catch (Throwable throwable) {
                //do nothing.
            }
        }
    }

    private void saveUserInfo(final int userId, final String username, final String password, final FinePassportLoginType type) {
        // Writes a new BBSAttr through a Worker whose targets name MarketConfig, so the whole
        // previous BBSAttr is replaced rather than merged field by field.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BBSAttr bbsAttr = new BBSAttr();
                bbsAttr.setLoginType(type);
                bbsAttr.setBbsUsername(username);
                bbsAttr.setBbsPassword(password);
                bbsAttr.setBbsUid(userId);
                MarketConfig.getInstance().setBBsAttr(bbsAttr);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }
}
