/*
 * Holds the root administrator's account and profile, a forward URL, a filter type number, and the
 * authentication provider, privilege filter and password validator objects as configuration
 * entries. Every field is a Conf holder made by Holders with a default. Each getter and setter
 * only reads or writes its holder, so the state lives in the holders rather than in plain fields.
 * Callers reach the one instance through getInstance, which asks ConfigContext for it on first
 * use.
 */
package com.fr.privilege;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.StringUtils;

import java.util.Date;

/**
 * 权限配置：root 管理员的账号和资料，以及认证、过滤和密码验证的实现
 */
public class PrivilegeConfig extends DefaultConfiguration {

    /**
     * Cached result of the ConfigContext lookup; volatile, so a thread that sees it non-null also
     * sees the published instance.
     */
    private static volatile PrivilegeConfig privilegeConfig = null;

    /**
     * Defaults apply until the configuration sets a value: false flags, empty strings, a null
     * birthday, male true, filter type 0, and no provider, filter or validator.
     */
    private Conf<Boolean> demoRootUser = Holders.simple(false);
    private Conf<Boolean> hasFSSystemPW = Holders.simple(false);
    private Conf<String> rootManagerName = Holders.simple(StringUtils.EMPTY);
    private Conf<String> rootManagerPassword = Holders.simple(StringUtils.EMPTY);
    private Conf<String> rootManagerRealname = Holders.simple(StringUtils.EMPTY);
    /**
     * The cast gives the holder its Date type, since null alone carries none; the birthday has no
     * default value.
     */
    private Conf<Date> rootManagerBirthday = Holders.simple((Date) null);
    private Conf<Boolean> rootManagerMale = Holders.simple(true);
    private Conf<String> rootManagerMobile = Holders.simple(StringUtils.EMPTY);
    private Conf<String> rootManagerWorkphone = Holders.simple(StringUtils.EMPTY);
    private Conf<String> rootManagerEmail = Holders.simple(StringUtils.EMPTY);
    private Conf<String> forwardUrl = Holders.simple(StringUtils.EMPTY);
    private Conf<Integer> privilegeFilterType = Holders.simple(0);
    /**
     * Holders.obj takes the interface class alongside the null default, for holders of objects
     * rather than simple values.
     */
    private Conf<AuthenticationProvider> authenticationProvider = Holders.obj(null, AuthenticationProvider.class);
    private Conf<PrivilegeFilter> privilegeFilter = Holders.obj(null, PrivilegeFilter.class);
    private Conf<PasswordValidator> customPasswordValidatorProcessor = Holders.obj(null, PasswordValidator.class);

    /**
     * Looks the instance up once and then reuses it; this class never constructs a PrivilegeConfig
     * itself.
     */
    public static PrivilegeConfig getInstance() {
        if (privilegeConfig == null) {
            privilegeConfig = ConfigContext.getConfigInstance(PrivilegeConfig.class);
        }
        return privilegeConfig;
    }

    /**
     * This class offers no setter for the demo flag, the forward URL or the filter type, so they
     * are only read here.
     */
    public boolean isDemoRootUser() {
        return demoRootUser.get();
    }

    public boolean hasSetFSSystemPW() {
        return hasFSSystemPW.get();
    }

    public void setHasFSSystemPW(boolean hasPW) {
        hasFSSystemPW.set(hasPW);
    }

    public String getRootManagerName() {
        return rootManagerName.get();
    }

    public void setRootManagerName(String name) {
        rootManagerName.set(name);
    }

    public String getRootManagerPassword() {
        return rootManagerPassword.get();
    }

    public void setRootManagerPassword(String password) {
        rootManagerPassword.set(password);
    }

    public String getRootManagerRealname() {
        return rootManagerRealname.get();
    }

    public void setRootManagerRealname(String realname) {
        rootManagerRealname.set(realname);
    }

    public Date getRootManagerBirthday() {
        return rootManagerBirthday.get();
    }

    public void setRootManagerBirthday(Date birthday) {
        rootManagerBirthday.set(birthday);
    }

    /**
     * The holder's Boolean is unboxed here, so a holder holding null would throw
     * NullPointerException; the default is true.
     */
    public boolean isRootManagerMale() {
        return rootManagerMale.get();
    }

    public void setRootManagerMale(boolean male) {
        rootManagerMale.set(male);
    }

    public String getRootManagerMobile() {
        return rootManagerMobile.get();
    }

    public void setRootManagerMobile(String mobile) {
        rootManagerMobile.set(mobile);
    }

    public String getRootManagerWorkphone() {
        return rootManagerWorkphone.get();
    }

    public void setRootManagerWorkphone(String workphone) {
        rootManagerWorkphone.set(workphone);
    }

    public String getRootManagerEmail() {
        return rootManagerEmail.get();
    }

    public void setRootManagerEmail(String email) {
        rootManagerEmail.set(email);
    }

    public String getForwardUrl() {
        return forwardUrl.get();
    }

    /**
     * Returns 0 until the configuration sets another number; this class gives the number no
     * meaning.
     */
    public int getPrivilegeFilterType() {
        return privilegeFilterType.get();
    }

    /**
     * Null until setAuthenticationProvider stores one, because the holder's default is null; the
     * same holds for the filter and the validator.
     */
    public AuthenticationProvider getAuthenticationProvider() {
        return authenticationProvider.get();
    }

    public void setAuthenticationProvider(AuthenticationProvider provider) {
        authenticationProvider.set(provider);
    }

    public PrivilegeFilter getPrivilegeFilter() {
        return privilegeFilter.get();
    }

    public void setPrivilegeFilter(PrivilegeFilter filter) {
        privilegeFilter.set(filter);
    }

    public PasswordValidator getCustomPasswordValidatorProcessor() {
        return customPasswordValidatorProcessor.get();
    }

    public void setCustomPasswordValidatorProcessor(PasswordValidator processor) {
        customPasswordValidatorProcessor.set(processor);
    }
}
