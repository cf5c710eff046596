/*
 * Caches database query results and stored procedure results in an FRCache built from
 * CacheConfig's database configuration, and hands its settings accessors on to CacheConfig. get
 * looks results up by connection and query, reads once without a lock and again under the instance
 * lock on a miss, so concurrent callers with the same key run the query once. getSharedDataModel
 * then re-runs the query when a cached model has not finished fetching its rows. A listener on the
 * cache destroys data models when entries are removed, expire or the cache is disposed. The
 * constructor registers a shutdown hook that calls shutdown, and reinit swaps the shared instance
 * for a fresh one.
 */
package com.fr.file;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.cache.CacheConfiguration;
import com.fr.cache.CacheEventAdapter;
import com.fr.cache.CacheException;
import com.fr.cache.CacheProvider;
import com.fr.cache.FRCache;
import com.fr.cache.MemoryStore;
import com.fr.cache.Status;
import com.fr.cache.Unity;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存管理器，还是之前模板的XMLFileManager
 */
public class CacheManager extends XMLFileManager implements CacheProvider, CacheManagerProvider {

    /**
     * Returned by fileName.
     */
    private static final String CACHE_FILE_NAME = "cache.xml";

    /**
     * Created by getProviderInstance, cleared by envChanged and replaced by reinit; every static
     * access runs under the CacheManager class lock.
     */
    private static CacheManagerProvider cacheManager = null;

    //用来shutdwon的
    private Thread shutdownHook;

    //当前状态
    private Status status = Status.STATUS_UNINITIALISED;

    //缓存结果存到内存里
    private FRCache db_cache;


    /**
     * Both static accessors are synchronized on the class object, the same lock shutdown and
     * reinit take.
     */
    public static synchronized CacheManager getInstance() {

        return (CacheManager) getProviderInstance();
    }
    
    public static synchronized CacheManagerProvider getProviderInstance() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }
    
    /**
     * Only drops the reference; the old instance's hook and cache are handled by reinit before it
     * calls this.
     */
    private synchronized static void envChanged() {
        cacheManager = null;
    }
    
    
    /**
     * 构造时标记为可用状态并创建数据库缓存
     */
    public CacheManager() {
        // Set before the cache exists; shutdown compares against this status so its work runs
        // once.
        status = Status.STATUS_ALIVE;

        // Reads getDbConfig through CacheConfig.getInstance, so the configuration must be
        // reachable when the first manager is built.
        db_cache = createDBCache();

        // 虚拟机退出时关掉缓存并删除缓存目录
        shutdownHook = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shutdown();
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }, "CacheManager shutdown");
        // The hook is kept in a field so reinit can remove exactly this thread later.
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    @Override
    public void doWhenSignOutEnv() {
        // 去到缓存目录,然后删除ServerSVGS文件夹
        String cachePath = getCacheDirectory().getPath();
        // Resolving the cache directory may create the default folder first; only its ServerSvgs
        // subfolder is deleted.
        File serverSvgs =  new File(StableUtils.pathJoin(cachePath,"ServerSvgs"));
        StableUtils.deleteFile(serverSvgs);
    }

    /**
     * Read from Local File
     *
     * @param in the reader inputStream
     */
    public void readFromInputStream(InputStream in) throws Exception {

    }

    @Override
    public String fileName() {

        return CACHE_FILE_NAME;
    }

    public String getNameSpace() {
        return "CacheManager";
    }

    /**
     * A fresh DBKey is built per lookup; DBKey equality on connection and query lets equal queries
     * on the same connection share one cached model.
     */
    public AbstractDBDataModel get (Connection database, String query ,final long startNanoTime) {
        AbstractDBDataModel dataModel = (AbstractDBDataModel)db_cache.getObject (new DBKey (database, query));
        if (dataModel != null) {
            return getSharedDataModel(database, query, startNanoTime, dataModel);
        }else {
            synchronized (this) {
                // Second read under the lock: a thread that waited while another ran the same
                // query finds its result here instead of querying again.
                dataModel = (AbstractDBDataModel)db_cache.getObject(new DBKey(database, query));
                if(dataModel == null) {
                    FineLoggerFactory.getLogger().info( "SQL: " + query.toString());
                    dataModel = DBTableData.createCacheableDBResultSet(database, query,startNanoTime);

                    // Stored before returning, so later callers reach it through
                    // getSharedDataModel.
                    db_cache.put (new DBKey(database, query), dataModel); //sql语句执行，使用多个线程同步试图，阻止不同线程重复查询数据，而提升效率
                    return dataModel;

                } else {
                    return getSharedDataModel(database, query, startNanoTime, dataModel);
                }
            }
        }
    }
    
    /**
     * 获取共享数据集，必须 check 其是否拉取数据不全
     * @param database
     * @param query
     * @param startNanoTime
     * @param dataModel
     * @return
     */
    private AbstractDBDataModel getSharedDataModel(Connection database, String query, final long startNanoTime, AbstractDBDataModel dataModel) {
        // A model with isCheckRowOver true is served from cache; otherwise a new result set is
        // created and returned, and the cached entry is left in place.
        if (dataModel.isCheckRowOver ()) {
            FineLoggerFactory.getLogger().info(InterProviderFactory.getProvider().getLocText("Fine-Engine_getDataFromCache") + query);
            return dataModel;
        } else {//出来dataModel中其实还没有数据的内容。所以这里重新取dataModel
            FineLoggerFactory.getLogger().info( "SQL: " + query.toString());
            FineLoggerFactory.getLogger().info("shared dataModel does not fetched data");
            return DBTableData.createCacheableDBResultSet(database, query,startNanoTime);
        }
    }
    

    /**
     * 这个函数的参数paraValues的顺序为Stored Procedure中输入参数定义的顺序
     * 如果使用其他的函数，需要注意保证传入参数的顺序
     * */
    public Object[] getProcedureDataModel(Connection database, String query, Object theProcedure, CalculatorProvider 
            cal) {
        // Lookup, procedure run and put all happen under the instance lock, so procedure calls
        // through one manager never overlap.
        synchronized (this) {
            DBKey4Procedure theKey = new DBKey4Procedure(database, query, createStoreProcedureParas(
                    (StoreProcedure) theProcedure, cal));
            ProcedureDataModel[] models = (ProcedureDataModel[]) db_cache.getObject(theKey);
            // An empty array counts as a miss and triggers a new run.
            if (models == null || models.length <= 0) {
                FineLoggerFactory.getLogger().info("SQL: " + query.toString());
                models = ((StoreProcedure) theProcedure).creatCacheableDataModel(cal, true);
                // The key is built again here, so formula parameters are evaluated a second time
                // with cal.
                db_cache.put(new DBKey4Procedure(database, query, createStoreProcedureParas(
                        (StoreProcedure) theProcedure, cal)), models);

            } else {
                FineLoggerFactory.getLogger().info(InterProviderFactory.getProvider().getLocText("Fine-Engine_getDataFromCache") + query);
            }
            return models;
        }
    }
    /**
     * 获取ProcedureDataModel时，用参数Map缓存数据
     * @param theProcedure  存储过程
     * @param cal           计算器
     * @return
     */
    private Map<String, Object> createStoreProcedureParas(StoreProcedure theProcedure, CalculatorProvider cal){
        // Returns an empty map when the procedure is null; formula-like values are replaced by
        // their evaluated result, and a parameter whose evaluation fails is logged and left out of
        // the map.
        Map<String,Object> paras = new HashMap<String, Object>();
        if(theProcedure!= null){
            Parameter[] ps = Parameter.providers2Parameter(Calculator.processParameters(cal, theProcedure
                    .get_IN_Parameters()));
            for (Parameter parameter : ps) {
                String aParaName = parameter.getName();
                Object paraValue = parameter.getValue();

                if (StableUtils.canBeFormula(paraValue)) {
                    try {
                        Object returnObject = cal.eval(paraValue.toString());
                        paras.put(aParaName.toString(), returnObject);
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                } else {
                    paras.put(aParaName.toString(), paraValue);
                }
            }
        }
        return paras;
    }

    /**
     * This and the accessors below read and write CacheConfig's shared instance, so values set
     * here also show through CacheConfig.
     */
    public File getCacheDirectory() {
        return CacheConfig.getInstance().getCacheDirectory();
    }

    private void setCacheDirectory(File cacheDirectory) {
        CacheConfig.getInstance().setCacheDirectory(cacheDirectory);
    }

    public int getMaxMemSize() {
        return CacheConfig.getInstance().getMaxMemSize();
    }

    public void setMaxMemSize(int maxMemSize) {
        CacheConfig.getInstance().setMaxMemSize(maxMemSize);
    }

    public CacheConfiguration getDbConfig() {
        return CacheConfig.getInstance().getDbConfig();
    }

    public void setDbConfig(CacheConfiguration dbConfig) {
        CacheConfig.getInstance().setDbConfig(dbConfig);
    }

    public CacheConfiguration getCptConfig() {
        return CacheConfig.getInstance().getCptConfig();
    }

    public void setAlwaysReloadTpl(boolean alwaysReloadTpl) {
        CacheConfig.getInstance().setAlwaysReloadTpl(alwaysReloadTpl);
    }

    public boolean isAlwaysReloadTpl() {
        return CacheConfig.getInstance().isAlwaysReloadTpl();
    }

    /**
     * The listener closes over the local db_cache, the new cache, not the field; only
     * AbstractDBDataModel values are destroyed, so stored procedure arrays are skipped.
     */
    public FRCache createDBCache() {
        FRCache db_cache = new FRCache (getDbConfig());
        db_cache.getCacheEventNotificationService().registerListener (new CacheEventAdapter() {
            @Override
            public void notifyElementRemoved(FRCache cache, Unity element) throws CacheException {
                Object value = element.getObjectValue();
                if (value instanceof AbstractDBDataModel) {
                    AbstractDBDataModel dataModel = (AbstractDBDataModel)value;
                    try {
                        dataModel.tryDestroy();
                    }  catch (Exception e) {
                        // A destroy failure surfaces to the cache as a CacheException carrying the
                        // original cause.
                        throw new CacheException(e.getMessage(), e);
                    }

                }
            }

            @Override
            public void notifyElementExpired(FRCache cache, Unity element) {
                Object value = element.getObjectValue();
                if (value instanceof AbstractDBDataModel) {
                    AbstractDBDataModel dataModel = (AbstractDBDataModel)value;
                    try {
                        dataModel.tryDestroy();
                    }  catch (Exception e) {
                        throw new CacheException (e.getMessage(), e);
                    }
                }
            }

            @Override
            public void dispose () {
                // Walks every key in the memory store; the first destroy failure throws and stops
                // the loop, so later models are not visited.
                MemoryStore msotre = db_cache.getStore();
                Object [] _keys = msotre.getKeyArray();
                for (int i = 0; i < _keys.length; i ++ ) {
                    Unity m = msotre.get (_keys[i]);
                    Object value = m.getObjectValue();
                    if (value instanceof AbstractDBDataModel) {
                        AbstractDBDataModel dataModel = (AbstractDBDataModel)value;
                        try {
                            dataModel.tryDestroy();
                        }  catch (Exception e) {
                            throw new CacheException(e.getMessage(), e);
                        }
                    }
                }

            }
        });
        return db_cache;
    }


    public void readXML(XMLableReader reader) {
    }

    private File getApplicationDefaultCacheFolder () {

        if (WorkContext.getCurrent() == null) {
            return new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), "cache"));
        }

        return new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), "cache", FRContext
                .getCommonOperator().getAppName()));
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * Shuts down the cache and deletes the cache directory.
     */
    public void shutdown() {
        // Taking the class lock keeps shutdown and reinit from interleaving; the status check
        // makes a second call, such as the hook after an explicit shutdown, return at once.
        synchronized (CacheManager.class) {
            if (ComparatorUtils.equals(status, Status.STATUS_SHUTDOWN)) {
                return;
            }

            if (db_cache != null) {
                db_cache.dispose();
            }

            // Deletes the directory CacheConfig reports, creating the default one first if none
            // was set.
            StableUtils.deleteFile(getCacheDirectory());

            // Set last, so a failure above leaves the status unchanged and a later call tries
            // again.
            status = Status.STATUS_SHUTDOWN;
        }
    }

    /**
     * The old manager's cache is disposed and its shutdown hook removed, its directory is kept, and
     * a new one with a fresh cache is built at once.
     */
    public static void reinit() {
        // Removing the old hook means the old instance no longer deletes the directory at exit;
        // its cache is disposed only if it was not already shut down, and its status stays as it
        // was.
        synchronized (CacheManager.class) {
            if (cacheManager instanceof CacheManager) {
                CacheManager old = (CacheManager) cacheManager;
                Runtime.getRuntime().removeShutdownHook(old.shutdownHook);
                if (old.db_cache != null && !ComparatorUtils.equals(old.status, Status.STATUS_SHUTDOWN)) {
                    old.db_cache.dispose();
                }
            }
            envChanged();
            // Builds the new manager at once, which creates a new cache and registers its own
            // hook.
            getProviderInstance();
        }
    }

    /**
     * Marker type that makes cache keys Serializable.
     */
    private static interface PoolKey extends Serializable {

    }

    /**
     * Extends the query key with the evaluated input parameter values, so the same procedure with
     * different values gets separate entries.
     */
    private static class DBKey4Procedure extends DBKey {

        private Map<String, Object> paraValues = new HashMap<String, Object>();

        public DBKey4Procedure(Connection database, String query, Map<String, Object> paraValues) {
            super(database, query);
            this.paraValues = paraValues;
        }

        @Override
        public int hashCode() {
            // Sums the connection and query hash with the map's hash, so keys with equal maps hash
            // alike.
            return super.hashCode() + paraValues.hashCode();
        }

        @Override
        public boolean equals(Object theOtherObj) {
            // Compares connection and query, then checks the other key's parameters against this
            // key's map.
            return theOtherObj instanceof DBKey4Procedure
                    && ComparatorUtils.equals(((DBKey4Procedure) theOtherObj).database, this.database)
                    && ComparatorUtils.equals(((DBKey4Procedure) theOtherObj).query, this.query)
                    && this.isParaValueMatched(((DBKey4Procedure) theOtherObj).paraValues);
        }
        /**
         * 如果参数少了一个，比如原先有5个查询参数，那边有缓存，当入参少了一个的时候，自然要重新查询一下
         *
         * @param otherParas 另一个键的参数
         * @return 是否
         */
        private boolean isParaValueMatched(Map<String, Object> otherParas){
            // A null map on the other key matches anything. Each entry of the other map must equal
            // this map's value for that key; entries only present here are not checked. Example:
            // this {a=1,b=2} against other {a=1} gives true, against other {a=1,c=3} gives false
            // because this has no value for c.
            if (otherParas == null) {
                return true;
            }

            for (Map.Entry<String, Object> entry : otherParas.entrySet()) {
                if (!ComparatorUtils.equals(this.paraValues.get(entry.getKey()), entry.getValue())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Cache key for plain queries, combining connection and query text.
     */
    private static class DBKey implements PoolKey {
        protected Connection database;
        protected String query;

        public DBKey(Connection database, String query) {
            this.database = database;
            this.query = query;
        }

        @Override
        public int hashCode() {
            // Both fields must be non-null here, or hashing throws NullPointerException.
            return database.hashCode() + query.hashCode();  //这里结合连接和查询语句两个值的hash code
        }


        @Override
        public boolean equals(Object theOtherObj) {

            //确保同样的查询语句和同样的connection，会共享该缓存
            return theOtherObj instanceof DBKey
                    && ComparatorUtils.equals(((DBKey) theOtherObj).database, this.database)
                    && ComparatorUtils.equals(((DBKey) theOtherObj).query, this.query);
        }

    }

}
