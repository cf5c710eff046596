/*
 * Caches one DBOption for the whole process: get loads it on first call under the instance lock,
 * and clear drops it so the next get reads it again. load prefers the workspace's
 * config/db.properties, falls back to the file bundled with this class, and replaces the ENV_HOME
 * placeholder in the URL with the workspace path.
 */
package com.fr.finedb;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.db.option.DBOption;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FineDB的连接配置, 读自工作目录下的config/db.properties, 没有时用随应用发布的默认配置(内置数据库)
 */
public class FineDBProperties {

    private static final String CONFIG_FILE = "db.properties";

    /**
     * 连接地址中的这个占位符换成工作目录, 内置数据库就放在工作目录下
     */
    private static final String ENV_HOME = "${ENV_HOME}";

    private static final FineDBProperties INSTANCE = new FineDBProperties();

    private DBOption option;

    public static FineDBProperties getInstance() {
        return INSTANCE;
    }

    public synchronized DBOption get() {
        if (option == null) {
            option = load();
        }
        return option;
    }

    public synchronized void clear() {
        option = null;
    }

    private DBOption load() {
        String home = WorkContext.getCurrent().getPath();
        String path = StableUtils.pathJoin(home, "config", CONFIG_FILE);
        DBOption dbOption = new DBOption();
        // The fallback name is relative, so it is looked up in this class's package on the class
        // path.
        try (InputStream in = new File(path).exists() ? new FileInputStream(path) : FineDBProperties.class.getResourceAsStream(CONFIG_FILE)) {
            dbOption.read(in);
        } catch (IOException e) {
            // The error is only logged; the option is still returned, and get caches it.
            FineLoggerFactory.getLogger().error("Cannot read FineDB properties " + path, e);
        }
        if (dbOption.getUrl() != null) {
            // With home /opt/env, a URL ending in ${ENV_HOME}/db becomes one ending in
            // /opt/env/db.
            dbOption.setUrl(dbOption.getUrl().replace(ENV_HOME, home));
        }
        return dbOption;
    }
}
