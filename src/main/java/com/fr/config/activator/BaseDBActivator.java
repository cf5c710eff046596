/*
 * Starts the base database for the module tree. It collects the entity classes contributed under
 * the base entity key, builds a DBContext from them and the FineDB options, and initializes it on
 * a single worker thread with a bounded wait. It publishes the context in BaseDBEnv and, once the
 * whole tree has started, attaches a second-level cache region. stop destroys and unpublishes the
 * context, and prepare binds the validator for the entity key.
 */
package com.fr.config.activator;

import com.fr.cache.db.DefaultDBCacheConfig;
import com.fr.cache.db.DefaultDBCacheRegion;
import com.fr.config.BaseDBEnv;
import com.fr.finedb.FineDBProperties;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.ModuleContext;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.tool.EntityChecker;
import com.fr.stable.db.tool.EntityKeyValidator;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.stable.lifecycle.LifecycleListener;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 激活基础数据库功能
 */
public class BaseDBActivator extends Activator implements Prepare {

    /**
     * Seconds that start waits for context.init after the worker has begun; if the wait runs out,
     * get throws TimeoutException, which the catch turns into a LifecycleFatalError.
     */
    private static final int TIMEOUT = 30;

    /**
     * 实体二级缓存区域的名字
     */
    private static final String CACHE_REGION = "FineDB";

    @Override
    public void start() {
        // A context that is already published is kept, so a repeated start builds no second pool.
        if (BaseDBEnv.getDBContext() != null) {
            return;
        }
        // 这边初始化数据库连接池里面的资源
        final DBContext context = DBContext.create();
        final DBOption dbOption = FineDBProperties.getInstance().get();
        // Null means no module contributed entity classes; the context is then initialized with
        // none. EntityChecker sees the whole array before any class is added.
        List<Class> classList = rightCollectMutable(BaseDBConstant.BASE_ENTITY_KEY);
        if (classList != null) {
            EntityChecker.check(classList.toArray(new Class[0]));
            for (final Class entityClass : classList) {
                context.addEntityClass(entityClass);
            }
        }

        // The task counts this latch down as its first step, so await returns once the worker is
        // running and the 30-second limit counts from then rather than from submission.
        final CountDownLatch count = new CountDownLatch(1);
        final ExecutorService service = Executors.newSingleThreadExecutor();

        try {
            final FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    count.countDown();
                    try {
                        context.init(dbOption);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        // Failure is reported as false rather than thrown, and the caller turns it
                        // into an IllegalStateException and then into the fatal error.
                        return false;
                    }
                    return true;
                }
            });
            service.submit(task);
            count.await();
            boolean result = task.get(TIMEOUT, TimeUnit.SECONDS);
            if (!result) {
                throw new IllegalStateException("DBContext init failed");
            }

            // Published only after init returned true, so other code never sees a half-initialized
            // context.
            BaseDBEnv.setDBContext(context);
            // 缓存的区域工厂按集群配置命名, 集群配置存在配置库里, 所以整个模块树启动后再给实体加上二级缓存
            getRoot().once(LifecycleEvent.AfterStart, new LifecycleListener() {
                @Override
                public void on() {
                    if (!DefaultDBCacheConfig.getInstance().isDisableCache()) {
                        // Runs only if caching is not disabled in the configuration; otherwise the
                        // entities run without a cache region.
                        context.setCacheRegion(DefaultDBCacheRegion.create(CACHE_REGION));
                    }
                }
            });
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("FineDB is not available!");
            // The message carries the configured database URL so the failing target shows in the
            // log.
            throw new LifecycleFatalError("Please check the database service to ensure that it is available " + FineDBProperties.getInstance().get().getUrl(), e);
        } finally {
            // shutdown stops the executor taking new work but does not interrupt an init that is
            // still running after a timeout.
            service.shutdown();
        }
    }

    @Override
    public void stop() {
        DBContext dbContext = BaseDBEnv.getDBContext();
        if (dbContext != null) {
            dbContext.destroy();
            // Clearing the reference lets a later start pass its guard and build a fresh context.
            BaseDBEnv.setDBContext(null);
        }
        FineDBProperties.getInstance().clear();
    }

    @Override
    public void prepare() {
        // Contributions under the base entity key, such as the entity classes read by start, are
        // checked by EntityKeyValidator.
        ModuleContext.bindValidator(BaseDBConstant.BASE_ENTITY_KEY, new EntityKeyValidator());
    }
}
