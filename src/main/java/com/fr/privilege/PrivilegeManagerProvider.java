/*
 * Defines the contract for the privilege settings holder: the root administrator's name, password
 * and personal details, the authentication provider, the privilege filter, the forward URL, and
 * XML read, write and file name hooks next to the inherited remote XML file manager contract.
 * PrivilegeManager, created by its own static accessor, implements it by delegating most calls to
 * PrivilegeConfig and leaving the XML and file hooks empty.
 */
package com.fr.privilege;

import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.stable.file.RemoteXMLFileManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;

/**
 * 权限管理.
 */
public interface PrivilegeManagerProvider extends RemoteXMLFileManagerProvider {

    /**
     * The fully qualified interface name, usable as a lookup key; it changes if the interface is
     * renamed or moved to another package.
     */
    String KEY = PrivilegeManagerProvider.class.getName();

    /**
     * 判断当前是否是demo管理员
     */
    boolean isDemoRootUser();

    /**
     * 返回是否已经设置了文件服务器的系统密码
     *
     * @return 如果已经设置返回true, 否则返回false.
     */
    boolean hasSetFSSystemPW();

    /**
     * 设置是否已经设置了文件服务器的系统密码
     *
     * @param hasPW 是否已经设置了文件服务器的系统密码
     */
    void setHasFSSystemPW(boolean hasPW);

    /**
     * 获取root管理员用户名
     *
     * @return 用户名
     */
    String getRootManagerName();

    /**
     * 设置系统管理员用户名
     *
     * @param name 系统管理员的用户名
     */
    void setRootManagerName(String name);

    /**
     * 获取root用户管理员密码
     *
     * @return 密码
     */
    String getRootManagerPassword();

    /**
     * 设置管理员密码
     *
     * @param password 管理员密码
     */
    void setRootManagerPassword(String password);

    /**
     * 获取用户登录验证信息
     *
     * @return 登录验证provider
     */
    AuthenticationProvider getAuthenticationProvider();

    /**
     * 设置用户登录验证. 当远程参数文件不存在时, 可以在服务器上设置自定义的验证provider, 让远程设计管理员也可以连上.
     *
     * @param authenticationProvider 登录验证provider
     */
    void setAuthenticationProvider(AuthenticationProvider authenticationProvider);

    /**
     * PrivilegeManager returns PrivilegeConfig's value unchanged.
     */
    String getForwardUrl();

    /**
     * 获取用户续签配置
     *
     * @return 续签配置
     */
    PrivilegeFilter getPrivilegeFilter();

    /**
     * An int alongside getPrivilegeFilter; PrivilegeManager passes PrivilegeConfig's value through
     * without interpreting it.
     */
    int getPrivilegeFilterType();

    /**
     * 设置自定义用户续签.
     *
     * @param privilegeFilter 续签配置
     */
    void setPrivilegeFilter(PrivilegeFilter privilegeFilter);

    /**
     * 读取XML.
     *
     * @param reader reader对象
     */
    void readXML(XMLableReader reader);

    /**
     * 写入xml.
     * @param writer 输出流
     */
    void writeXML(XMLPrintWriter writer);

    /**
     * 用户信息文件名
     *
     * @return 名称
     */
    String fileName();

    /**
     * Redeclared so that callers holding only the interface can copy it; PrivilegeManager's
     * version is Object.clone, a shallow copy.
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * 获取root管理员用户真名
     *
     * @return 真名
     */
    String getRootManagerRealname();

    /**
     * 设置root管理员用户真名
     *
     * @param realname 真名
     */
    void setRootManagerRealname(String realname);


    /**
     * 获取root管理员用户生日
     *
     * @return 生日
     */
    Date getRootManagerBirthday();

    /**
     * 设置root管理员用户生日
     *
     * @param birthday 生日
     */
    void setRootManagerBirthday(Date birthday);

    /**
     * 获取root管理员用户性别
     *
     * @return 性别.  true: 男    false: 女
     */
    boolean isRootManagerMale();

    /**
     * 设置root管理员用户性别
     *
     * @param male 性别.  true: 男    false: 女
     */
    void setRootManagerMale(boolean male);

    /**
     * 获取root管理员手机号
     *
     * @return 手机号
     */
    String getRootManagerMobile();

    /**
     * 设置root管理员手机号
     *
     * @param mobile 手机号
     */
    void setRootManagerMobile(String mobile);

    /**
     * 获取root管理员办公电话
     *
     * @return 办公电话
     */
    String getRootManagerWorkphone();

    /**
     * 设置root管理员办公电话
     *
     * @param workphone 办公电话
     */
    void setRootManagerWorkphone(String workphone);

    /**
     * 获取root管理员邮箱地址
     *
     * @return 邮箱地址
     */
    String getRootManagerEmail();

    /**
     * 设置root管理员邮箱地址
     *
     * @param email 邮箱地址
     */
    void setRootManagerEmail(String email);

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
    void setUserInfo(String realname, Date birthday, boolean male, String mobile, String workphone, String email);

    /**
     * Returns the custom password validator. PrivilegeManager reads it from PrivilegeConfig, which
     * also receives the value set through setCustomPasswordValidatorProcessor, a method declared
     * only on PrivilegeManager and not on this interface.
     */
    public PasswordValidator getCustomPasswordValidatorProcessor();


}
