/*
 * Static holder for the three configuration DAOs; each getter returns null until its setter has
 * run. Each setter replaces the single shared instance that every caller uses.
 */
package com.fr.config.dao;

/**
 * 当前使用的配置 DAO
 */
public class DaoContext {

    private static EntityDao entityDao;
    private static XmlEntityDao xmlEntityDao;
    private static ClassHelperDao classHelperDao;

    public static EntityDao getEntityDao() {
        return entityDao;
    }

    public static void setEntityDao(EntityDao entityDao) {
        DaoContext.entityDao = entityDao;
    }

    public static XmlEntityDao getXmlEntityDao() {
        return xmlEntityDao;
    }

    public static void setXmlEntityDao(XmlEntityDao xmlEntityDao) {
        DaoContext.xmlEntityDao = xmlEntityDao;
    }

    public static ClassHelperDao getClassHelperDao() {
        return classHelperDao;
    }

    public static void setClassHelperDao(ClassHelperDao classHelperDao) {
        DaoContext.classHelperDao = classHelperDao;
    }
}
