/*
 * Records where a web visit came from (client address, browser string, title) and reads the
 * visitor's identity from a session given at construction or later through setSession. Every
 * constructor funnels into the four-argument one, which turns loopback addresses into "localhost".
 * The user name, display name and role getters all query session parameters, so they need a
 * non-null session, which the three-string constructor does not supply. createJSONConfig writes
 * the title, address and user name into a JSON object the caller passes in.
 */
package com.fr.web.core;

import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;

import java.util.Locale;

/**
 * Holds the client address, browser info and title of a web visit, together with the session
 * used to look up the fine username, display name and roles.
 */
public class WebContext implements WebContextProvider {

    private String address;

    private String browser;

    private String title = null;

    /**
     * Being transient, the session is skipped by Java serialization and stays null after
     * deserialization until setSession is called.
     */
    private transient SessionProvider infor;

    public WebContext(String address, String browser, String title) {

        this(address, browser, title, (SessionProvider) null);
    }

    public WebContext(String address, String browser, SessionProvider infor) {
        this(address, browser, null, infor);
    }

    public WebContext(String address, String browser, String title, SessionProvider infor) {

        this.initAddress(address);

        this.browser = browser;

        this.title = title;

        this.infor = infor;
    }

    private void initAddress(String address) {
        if (ComparatorUtils.equals(address, "0:0:0:0:0:0:0:1") || ComparatorUtils.equals(address, "127.0.0.1")) {
            this.address = "localhost";
        } else {
            this.address = address;
        }
    }

    public void setSession(SessionProvider infor) {
        this.infor = infor;
    }

    /**
     * 获取地址
     *
     * @return 字符串
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * fine username
     *
     * @return String
     */
    public String getUserName() {
        // The session value may be any object, so it is converted to text with
        // GeneralUtils.objectToString.
        Object name = infor.getParameterValue("fine_username");

        if (name == null) {

            return null;
        }

        return GeneralUtils.objectToString(name);
    }

    /**
     * fine displayName
     *
     * @return String
     */
    public String getDisplayName() {
        Object name = infor.getParameterValue("fine_display_name");

        if (name == null) {

            return null;
        }

        return GeneralUtils.objectToString(name);
    }

    /**
     * fine user role
     *
     * @return String
     */
    public String getUserRole() {
        // Roles are reported only for a logged-in user: with no fine_username, this returns null
        // even if fine_role is set.
        if (infor.getParameterValue("fine_username") == null) {

            return null;
        }

        return getUserRoleString();
    }

    /**
     * 设置地址
     *
     * @param address ip地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取浏览器信息
     *
     * @return 浏览器信息
     */
    public String getBrowser() {
        return browser;
    }

    /**
     * 设置浏览器
     *
     * @param browser 浏览器信息, 类似于Google Chrome
     */
    public void setBrowser(String browser) {
        this.browser = browser;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 转变为json数据
     *
     * @param locale 语言环境
     * @param jo     写入的json对象
     * @return json数据
     * @throws JSONException 转化为json时异常
     */
    @Override
    public JSONObject createJSONConfig(Locale locale, JSONObject jo) throws JSONException {

        // String.valueOf turns a null title into the text "null", while a missing user name is put
        // as null.
        jo.put("name", String.valueOf(this.title))

                .put("ip", this.address)

                .put("user", getUserName());
        return jo;
    }

    private String getUserRoleString() {
        Object roleValue = infor.getParameterValue("fine_role");
        Object positionValue = infor.getParameterValue("fine_position");
        // Null is returned only when both the role and the position are absent.
        if (roleValue == null && positionValue == null) {
            return null;
        }
        FArray role = new FArray();
        if (roleValue instanceof FArray) {
            role.add((FArray) roleValue);
        } else if (roleValue != null) {
            role.add(roleValue);
        }

        if (positionValue instanceof FArray) {
            FArray positions = (FArray) positionValue;
            for (int i = 0; i < positions.length(); i++) {
                // Each position element is cast to JSONObject, and its department and job title
                // are joined with a hyphen, so "Sales" and "Manager" give "Sales-Manager".
                JSONObject jo = (JSONObject) positions.elementAt(i);
                role.add(jo.getString("departments") + "-" + jo.getString("jobTitle"));
            }
        } else if (positionValue != null) {
            role.add(positionValue);
        }

        // The array can still be empty, for example when fine_role is absent and fine_position is
        // an empty FArray, and that case returns null.
        if (role.length() > 0) {

            return role.toString();
        } else {
            return null;
        }
    }

}
