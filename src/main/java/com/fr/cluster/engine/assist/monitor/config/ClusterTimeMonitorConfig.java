/*
 * Holds three stored settings for the clock check between cluster nodes: how many samples to take,
 * how many of them must fall within tolerance, and the tolerance in milliseconds. getInstance
 * fetches the object from ConfigContext on first use and keeps it in a static field, and
 * ClusterTimeMonitor reads all three values each time it runs a check. clone replaces each Conf
 * holder on the copy with that holder's own clone.
 */
package com.fr.cluster.engine.assist.monitor.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ClusterTimeMonitorConfig extends DefaultConfiguration{


    /**
     * With the defaults, a check passes when at least one of three samples lies within 1000 ms of
     * the local clock.
     */
    @Identifier("sumCount")
    private Conf<Integer> sumCount = Holders.simple(3); // 监控次数

    @Identifier("permitCount")
    private Conf<Integer> permitCount = Holders.simple(1);// 监控允许的次数

    @Identifier("permitError")
    private Conf<Long> permitError = Holders.simple((long)1000); // 被允许的误差

    private static volatile ClusterTimeMonitorConfig instance;

    /**
     * The first call fetches the object from ConfigContext, and later calls return the cached
     * field.
     */
    public static ClusterTimeMonitorConfig getInstance(){
        if(instance == null){
            instance = ConfigContext.getConfigInstance(ClusterTimeMonitorConfig.class);
        }
        return instance;
    }

    public Integer getSumCount(){
        return sumCount.get();
    }

    public void setSumCount(Integer sumCount){
        this.sumCount.set(sumCount);
    }


    public Integer getPermitCount(){
        return permitCount.get();
    }

    public void setPermitCount(Integer permitCount){
        this.permitCount.set(permitCount);
    }


    public Long getPermitError(){
        return permitError.get();
    }

    public void setPermitError(Long permitError){
        this.permitError.set(permitError);
    }



    @Override
    public Object clone() throws CloneNotSupportedException {
        ClusterTimeMonitorConfig ui = (ClusterTimeMonitorConfig) super.clone();

        // super.clone alone would leave both objects pointing at the same holders, so each holder
        // is replaced with its own clone.
        ui.sumCount = (Conf<Integer>)sumCount.clone();
        ui.permitCount = (Conf<Integer>)permitCount.clone();
        ui.permitError = (Conf<Long>)permitError.clone();

        return ui;
    }

}
