/*
 * Ties log4j configuration and method instrumentation to the module lifecycle. prepare only
 * registers data for other code to consume: four Assistant configurations under one analyzer key
 * and six message classes under the base entity key. It calls none of them. After stop the default
 * configuration is in force whatever the user set, and a later start applies the user
 * configuration again.
 */
package com.fr.log.activator;

import com.fr.general.log.Log4jConfig;
import com.fr.intelli.metrics.Compute;
import com.fr.intelli.metrics.DBMonitorInterceptor;
import com.fr.intelli.metrics.MonitorInterceptor;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.FocusInterceptor;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.TrackInterceptor;
import com.fr.log.message.EmailMessage;
import com.fr.log.message.FunctionMessage;
import com.fr.log.message.RealTimeUsageMessage;
import com.fr.log.message.SMSMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.record.analyzer.AnalyzerConfiguration;
import com.fr.record.analyzer.AnalyzerKey;
import com.fr.record.analyzer.Assistant;
import com.fr.record.analyzer.DBMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.third.apache.log4j.PropertyConfigurator;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.implementation.MethodDelegation;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;
import com.fr.third.net.bytebuddy.utility.JavaModule;

/**
 * 在start和stop时切换底层日志的配置
 */
public class FineLoggerActivator extends Activator implements Prepare {

    /**
     * PropertyConfigurator.configure applies the given settings to the running log4j hierarchy, so
     * loggers that already exist pick up the user's levels and appenders.
     */
    @Override
    public void start() {
        //使用用户的log4j配置
        PropertyConfigurator.configure(Log4jConfig.getUserConfig());
    }

    /**
     * This does not bring back whatever configuration was active before start; it always applies
     * the default one.
     */
    @Override
    public void stop() {
        //重置为默认的log4j配置
        PropertyConfigurator.configure(Log4jConfig.getDefaultConfig());
    }

    /**
     * Registers four assistants under the same AnalyzerKey.KEY. Each one rewrites the methods
     * that carry one annotation so they delegate to a matching interceptor: access tracking,
     * timing, database monitoring and message recording. The records are FineDB's entities.
     */
    @Override
    public void prepare() {

        //访问跟踪
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader classLoader, JavaModule module) {
                // The matcher selects only methods that carry @Focus. MethodDelegation.to with a
                // class binds calls to that class's static methods, and methods without the
                // annotation keep their bytecode. The type, class loader and module arguments are
                // ignored, so every type offered gets the same rule.
                return builder.method(ElementMatchers.isAnnotatedWith(Focus.class)).intercept(MethodDelegation.to(FocusInterceptor.class));
            }
        }));

        //耗时监控
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader classLoader, JavaModule module) {
                // Same pattern as the access-tracking assistant, with @Compute methods routed to
                // MonitorInterceptor.
                return builder.method(ElementMatchers.isAnnotatedWith(Compute.class)).intercept(MethodDelegation.to(MonitorInterceptor.class));
            }
        }));

        //数据库监控
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader classLoader, JavaModule module) {
                // Each annotation is paired with one interceptor, so changing either side of a
                // pair changes which calls reach that monitor.
                return builder.method(ElementMatchers.isAnnotatedWith(DBMetrics.class)).intercept(MethodDelegation.to(DBMonitorInterceptor.class));
            }
        }));

        //消息记录
        addMutable(AnalyzerKey.KEY, AnalyzerConfiguration.create(new Assistant() {
            @Override
            public DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader classLoader, JavaModule module) {
                // @Track methods are delegated to TrackInterceptor by the same builder pattern.
                return builder.method(ElementMatchers.isAnnotatedWith(Track.class)).intercept(MethodDelegation.to(TrackInterceptor.class));
            }
        }));

        // the records are entities of FineDB
        addMutable(BaseDBConstant.BASE_ENTITY_KEY, new Class[]{FocusPoint.class, FunctionMessage.class, TemplateSQLMessage.class,
                RealTimeUsageMessage.class, EmailMessage.class, SMSMessage.class});
    }

}
