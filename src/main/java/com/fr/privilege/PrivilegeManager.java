/*
 * Exposes root-administrator profile, login authentication, renewal filter and password-validator
 * settings through one lazily created, process-wide instance. Every getter and setter forwards at
 * once to the PrivilegeConfig singleton, and this class has no instance fields, so all copies read
 * and write the same configuration. The XML and file hooks of the provider contract do nothing
 * here. Static helpers work on servlet objects: they check the session user against the configured
 * root name, clear login cookies and session data on logout, and turn a Calculator or an
 * Authentication into role names.
 */
package com.fr.privilege;

import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.privilege.authentication.RoleAuthentication;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.privilege.AuthorityBridge;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 权限管理.
 */
public class PrivilegeManager implements Serializable, FCloneable, PrivilegeManagerProvider {

    /**
     * 标签
     */
    public static final String XML_TAG = "PrivilegeManager";

    /**
     * 默认用户名
     */
    public static final String DEFAULTADMINNAME = "admin";

    /**
     * 默认密码
     */
    public static final String DEFAULTADMINPASSWORD = "123456";

    /**
     * 系统管理员角色
     */
    public static final String ROOT_ROLE = "root";

    public static final long SYSADMINID = -999L;

    /**
     * Holds the single shared instance once the first caller has created it. It is typed as the
     * provider interface, so getInstance casts it back; the cast always holds because only
     * getProviderInstance assigns this field, and it assigns a PrivilegeManager.
     */
    private static PrivilegeManagerProvider privilegeManager = null;

    public static PrivilegeManager getInstance() {
        return (PrivilegeManager) getProviderInstance();
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static PrivilegeManagerProvider getProviderInstance() {
        if (privilegeManager == null) {
            synchronized (PrivilegeManager.class) {
                if (privilegeManager == null) {
                    privilegeManager = new PrivilegeManager();
                }
            }
        }
        return privilegeManager;
    }

    /**
     * No value is cached here; each call asks PrivilegeConfig, so a change made through either
     * class is seen by the other at once.
     */
    public PasswordValidator getCustomPasswordValidatorProcessor() {
        return PrivilegeConfig.getInstance().getCustomPasswordValidatorProcessor();

    }

    public void setCustomPasswordValidatorProcessor(PasswordValidator processor) {
        PrivilegeConfig.getInstance().setCustomPasswordValidatorProcessor(processor);
    }

    /**
     * 判断当前是否是demo管理员
     */
    public boolean isDemoRootUser() {
    	return PrivilegeConfig.getInstance().isDemoRootUser();
    }

    /**
     * 返回是否已经设置了文件服务器的系统密码
     *
     * @return 如果已经设置返回true, 否则返回false.
     */
    public boolean hasSetFSSystemPW() {
    	return PrivilegeConfig.getInstance().hasSetFSSystemPW();
    }

    /**
     * 设置是否已经设置了文件服务器的系统密码
     *
     * @param hasPW 是否已经设置了文件服务器的系统密码
     */
    public void setHasFSSystemPW(boolean hasPW) {
    	PrivilegeConfig.getInstance().setHasFSSystemPW(hasPW);
    }

    /**
     * 获取root管理员用户名
     *
     * @return 用户名
     */
    public String getRootManagerName() {
    	return PrivilegeConfig.getInstance().getRootManagerName();
    }

    /**
     * 设置系统管理员用户名
     *
     * @param name 系统管理员的用户名
     */
    public void setRootManagerName(String name) {
    	PrivilegeConfig.getInstance().setRootManagerName(name);
    }

    /**
     * 获取root用户管理员密码
     *
     * @return 密码
     */
    public String getRootManagerPassword() {
    	return PrivilegeConfig.getInstance().getRootManagerPassword();
    }

    /**
     * 设置管理员密码
     *
     * @param password 管理员密码
     */
    public void setRootManagerPassword(String password) {
    	PrivilegeConfig.getInstance().setRootManagerPassword(password);
    }

    /**
     * 获取用户登录验证信息
     *
     * @return 登录验证provider
     */
    public AuthenticationProvider getAuthenticationProvider() {
    	return PrivilegeConfig.getInstance().getAuthenticationProvider();
    }

    /**
     * 设置用户登录验证. 当远程参数文件不存在时, 可以在服务器上设置自定义的验证provider, 让远程设计管理员也可以连上.
     *
     * @param authenticationProvider 登录验证provider
     */
    public void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
        PrivilegeConfig.getInstance().setAuthenticationProvider(authenticationProvider);
    }

    public String getForwardUrl() {
        return PrivilegeConfig.getInstance().getForwardUrl();
    }

    /**
     * 获取用户续签配置
     *
     * @return 续签配置
     */
    public PrivilegeFilter getPrivilegeFilter() {
        return PrivilegeConfig.getInstance().getPrivilegeFilter();
    }

    public int getPrivilegeFilterType() {
        return PrivilegeConfig.getInstance().getPrivilegeFilterType();
    }

    /**
     * 设置自定义用户续签.
     *
     * @param privilegeFilter 续签配置
     */
    public void setPrivilegeFilter(PrivilegeFilter privilegeFilter) {
        PrivilegeConfig.getInstance().setPrivilegeFilter(privilegeFilter);
    }

    /**
     * 读取XML. 不做任何处理.
     *
     * @param reader reader对象
     */
    public void readXML(XMLableReader reader) {
        // Reads nothing from the reader, because the values this class exposes live in
        // PrivilegeConfig rather than in this object.
        return;
    }

    /**
     * 写入xml. 不做任何输出.
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * 用户信息文件名
     *
     * @return 名称
     */
    public String fileName() {
        // Gives callers null as the name, because this class has no file of its own.
        return null;
    }

    /**
     * 读用户信息文件
     *
     * @return 是否读成功
     */
    public boolean readXMLFile() {
        // Always reports failure, because nothing is read.
        return false;
    }

    /**
     * 用户参数读取
     *
     * @param inputStream 输入流
     */
    public void readFromInputStream(InputStream inputStream) throws Exception{
    }

    /**
     * Nothing to notify, because this object keeps no state of its own that nodes would need to
     * sync.
     */
    public void broadcastNodeChange() {

    }

    /**
     * 获取root管理员用户真名
     *
     * @return 真名
     */
    public String getRootManagerRealname() {
    	return PrivilegeConfig.getInstance().getRootManagerRealname();
    }

    /**
     * 设置root管理员用户真名
     *
     * @param realname 真名
     */
    public void setRootManagerRealname(String realname) {
    	PrivilegeConfig.getInstance().setRootManagerRealname(realname);
    }

    /**
     * 获取root管理员用户生日
     *
     * @return 生日
     */
    public Date getRootManagerBirthday() {
    	return PrivilegeConfig.getInstance().getRootManagerBirthday();
    }

    /**
     * 设置root管理员用户生日
     *
     * @param birthday 生日
     */
    public void setRootManagerBirthday(Date birthday) {
    	PrivilegeConfig.getInstance().setRootManagerBirthday(birthday);
    }

    /**
     * 获取root管理员用户性别
     *
     * @return 性别.  true: 男    false: 女
     */
    public boolean isRootManagerMale() {
    	return PrivilegeConfig.getInstance().isRootManagerMale();
    }

    /**
     * 设置root管理员用户性别
     *
     * @param male 性别.  true: 男    false: 女
     */
    public void setRootManagerMale(boolean male) {
    	PrivilegeConfig.getInstance().setRootManagerMale(male);
    }

    /**
     * 获取root管理员手机号
     *
     * @return 手机号
     */
    public String getRootManagerMobile() {
    	return PrivilegeConfig.getInstance().getRootManagerMobile();
    }

    /**
     * 设置root管理员手机号
     *
     * @param mobile 手机号
     */
    public void setRootManagerMobile(String mobile) {
    	PrivilegeConfig.getInstance().setRootManagerMobile(mobile);
    }

    /**
     * 获取root管理员办公电话
     *
     * @return 办公电话
     */
    public String getRootManagerWorkphone() {
    	return PrivilegeConfig.getInstance().getRootManagerWorkphone();
    }

    /**
     * 设置root管理员办公电话
     *
     * @param workphone 办公电话
     */
    public void setRootManagerWorkphone(String workphone) {
    	PrivilegeConfig.getInstance().setRootManagerWorkphone(workphone);
    }

    /**
     * 获取root管理员邮箱地址
     *
     * @return 邮箱地址
     */
    public String getRootManagerEmail() {
    	return PrivilegeConfig.getInstance().getRootManagerEmail();
    }

    /**
     * 设置root管理员邮箱地址
     *
     * @param email 邮箱地址
     */
    public void setRootManagerEmail(String email) {
    	PrivilegeConfig.getInstance().setRootManagerEmail(email);
    }

    /**
     * 设置root管理员信息
     *
     * @param realname 真名
     * @param birthday 生日
     * @param male 性别
     * @param mobile 手机号
     * @param workphone 办公电话
     * @param email 电子邮箱
     */
    public void setUserInfo(String realname, Date birthday, boolean male, String mobile, String workphone, String email) {
        // Each field is written through its own delegate, in this order, and no two are grouped
        // into a single update.
        setRootManagerRealname(realname);
        setRootManagerBirthday(birthday);
        setRootManagerMale(male);
        setRootManagerMobile(mobile);
        setRootManagerWorkphone(workphone);
        setRootManagerEmail(email);
    }

    // 验证请求是否来自root管理员: 用户名取自登录后的会话; 没有会话或其中没有用户名时不是root管理员
    public static boolean checkIsRoot(HttpServletRequest req, HttpServletResponse resp) {

        // Fetches the instance before the session is examined, so the root name it is checked
        // against is the current configured value.
        PrivilegeManagerProvider instance = PrivilegeManager.getProviderInstance();

        // Passing false means an anonymous request gets no new session created as a side effect of
        // this check.
        HttpSession session = req.getSession(false);
        Object username = session == null ? null : session.getAttribute("fine_username");

        if(username == null){
            return false;
        }
        // The stored attribute object is compared directly with the configured name. A session
        // user "admin" matches only while the root name is also "admin".
        return ComparatorUtils.equals(username, instance.getRootManagerName());
    }

    public static void logout2SessionInfo(HttpSession session, HttpServletResponse response) {
        // With no session there is nothing to log out, so the cookies are left as they are.
        if (session == null) {
            return;
        }
        // 清除自动登录
        Cookie info = new Cookie("isAutoLogin", "false");

        // 标记是否为默认用户
        Cookie isDefaultUser = new Cookie("isDefaultUser",
                ComparatorUtils.equals(PrivilegeManager.getProviderInstance().getRootManagerName(), PrivilegeManager.DEFAULTADMINNAME)
                && ComparatorUtils.equals(PrivilegeManager.getProviderInstance().getRootManagerPassword(), PrivilegeManager.DEFAULTADMINPASSWORD)
                ?"true":"false");
        // The isDefaultUser cookie is "true" only when both the root name and the root password
        // still equal the built-in defaults; changing either one makes it "false".
        response.addCookie(isDefaultUser);
        response.addCookie(info);

        Cookie password = new Cookie("FRPassword", "");
        // A negative max age makes this a browser-session cookie holding an empty value, so it
        // overwrites the remembered password and does not delete the cookie.
        password.setMaxAge(-1);
        response.addCookie(password);

        Cookie username = new Cookie("FRUsername", "");
        username.setMaxAge(-1);
        response.addCookie(username);

        // Session data is cleared only after all four cookies have been added to the response.
        PrivilegeInfoSessionMananger.logout(session);
    }

	/**
	 * Returns the role names of the authentication that the Calculator evaluates, or an empty
	 * array when none can be got.
	 */
	public static String[] getRoleFromCalculator(Calculator c) {
		if (c == null) {
			return ArrayUtils.EMPTY_STRING_ARRAY;
		}
		Authentication auth = null;
		try {
			// A String result is taken as a role-style identity and wrapped. Any other result is
			// cast. A result of the wrong type throws ClassCastException, which the catch turns
			// into an empty array.
			Object o = c.evalAuth();
			if (o instanceof String) {
				auth = new RoleAuthentication((String) o);
			} else {
				auth = (Authentication) o;
			}
		} catch (Exception ignored) {
		}
		if (auth == null) {
			return ArrayUtils.EMPTY_STRING_ARRAY;
		}
		// The roles come from the authentication object itself; no provider is consulted on this
		// path.
		return auth.getRole();
	}

	/**
     * 根据Authentication返回相关组
     */
    public static String[] getRoleFromAuthentication(Authentication auth) {

        // Roles added before an exception stay in this list, so a failure partway through the
        // authorities still returns the names already gathered.
        ArrayList roleList = new ArrayList();
        AuthenticationProvider provider = PrivilegeManager.getProviderInstance().getAuthenticationProvider();
        try{
            if(auth instanceof RoleAuthentication){
                // A role-style identity carries its roles joined by "&&" in the user name:
                // "sales&&hr" gives ["sales", "hr"]. No provider check is made on this path.
                roleList.addAll(Arrays.asList(((RoleAuthentication)auth).getUserName().split("&&")));
            }else{
                // Other identities yield roles only when the provider accepts them; a rejected
                // login returns an empty array. If no provider is configured, the resulting
                // NullPointerException is caught and logged, and the result is empty.
                if(provider.authenticate(auth)){
                    for(AuthorityBridge authority : auth.getAuthorities()){
                        String roleName = authority.getName();
                        // The root role is left out. Authorities "root" and "finance" give
                        // ["finance"].
                        if(!ComparatorUtils.equals(PrivilegeManager.ROOT_ROLE,roleName)){
                            roleList.add(roleName);  
                        }
                    }
                }
            }
        }catch (Exception e){
            // Failures are logged and not rethrown, so callers always receive an array and never
            // an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        // Converts the raw list into the String[] that callers expect.
        return (String[])roleList.toArray(new String[roleList.size()]);
    }

    /**
     * Object.clone makes a shallow copy. Because the class has no instance fields, the copy still
     * reads the same PrivilegeConfig values.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
