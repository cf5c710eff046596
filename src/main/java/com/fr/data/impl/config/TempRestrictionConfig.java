/*
 * Keeps the row and time limits for data set queries as configuration entries under the namespace
 * TempRestrictionConfig, each in a Conf holder with a default. getInstance fetches the shared
 * instance from ConfigContext on its first call and keeps it in a static field. The getters and
 * setters read and write the holders directly.
 */
package com.fr.data.impl.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The limits of data set queries: the rows a query may read and the seconds it may take, each
 * with a switch and the message shown when it is crossed (a blank message shows the default).
 */
public class TempRestrictionConfig extends Configuration {

    /**
     * Volatile, so a reference that one thread's getInstance stores is seen by other threads.
     */
    private static volatile TempRestrictionConfig config = null;

    /**
     * Both limits are off by default; the row count and the seconds apply only once their switch
     * is set.
     */
    private Conf<Boolean> openRowControl = Holders.simple(false);
    private Conf<Integer> maxDSRowCount = Holders.simple(100000);
    private Conf<String> rowOverMsg = Holders.simple("");
    private Conf<Boolean> openSQLTimeControl = Holders.simple(false);
    /**
     * The default is 120 seconds. This class does no range check, so zero or a negative number is
     * stored as given.
     */
    private Conf<Integer> maxSQLTime = Holders.simple(120);
    private Conf<String> sqlTimeOverMsg = Holders.simple("");

    public static TempRestrictionConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(TempRestrictionConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "TempRestrictionConfig";
    }

    public boolean isOpenRowControl() {
        return openRowControl.get();
    }

    public void setOpenRowControl(boolean open) {
        openRowControl.set(open);
    }

    public int getMaxDSRowCount() {
        return maxDSRowCount.get();
    }

    public void setMaxDSRowCount(int count) {
        maxDSRowCount.set(count);
    }

    public String getRowOverMsg() {
        return rowOverMsg.get();
    }

    public void setRowOverMsg(String message) {
        rowOverMsg.set(message);
    }

    public boolean isOpenSQLTimeControl() {
        return openSQLTimeControl.get();
    }

    public void setOpenSQLTimeControl(boolean open) {
        openSQLTimeControl.set(open);
    }

    /**
     * In seconds.
     */
    public int getMaxSQLTime() {
        return maxSQLTime.get();
    }

    public void setMaxSQLTime(int seconds) {
        maxSQLTime.set(seconds);
    }

    public String getSqlTimeOverMsg() {
        return sqlTimeOverMsg.get();
    }

    public void setSqlTimeOverMsg(String message) {
        sqlTimeOverMsg.set(message);
    }
}
