package com.fr.privilege.providers.dao;

/**
 * 自定义的密码验证
 */
public interface PasswordValidator {
}
