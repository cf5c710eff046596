/*
 * Resolves the names used in formula expressions. A fixed set of keywords and environment values
 * comes first, then variables saved on the calculating thread. Function names map to classes, and
 * a new instance is created on each call. getMethod gets a class name from getClassName, where
 * plugin definitions override configured ones, loads the class and caches it in
 * initedFunctionClasses under the upper-cased name. A static plugin listener clears that cache
 * when a plugin that contributes function definitions stops, and restricted calculators let plugin
 * defend providers substitute the function before instantiation.
 */
package com.fr.base;

import com.fr.file.FunctionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.SpecialLevel;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseItem;
import com.fr.script.Calculator;
import com.fr.security.function.RestrictScriptKey;
import com.fr.stable.InterpreterError;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.fun.FunctionDefContainer;
import com.fr.stable.fun.FunctionDefendProvider;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.script.NameSpace;
import com.fr.state.SateVariableManager;
import com.fr.workspace.WorkContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DefaultNameSpace extends AbstractNameSpace {

	/**
	 * Created lazily by getInstance; the static listener reads it too, so it may still be null
	 * when a plugin stops, which the listener checks.
	 */
	private static DefaultNameSpace instance = null;
    
    static{
        // Registered once at class load; only AfterStop events from plugins declaring FunctionDef
        // or FunctionDefineProvider under ExtraCore pass the filter below.
        GeneralContext.listenPlugin(PluginEventType.AfterStop, new PluginEventListener() {
            @Override
            public void on(PluginEvent event) {
                if(instance != null && instance.initedFunctionClasses != null) {
                    // Clearing rather than nulling keeps the map getMethod already created, and
                    // every function class is looked up again on its next use.
                    instance.initedFunctionClasses.clear();
                }
            }
        }, new PluginFilter() {
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraCore, SpecialLevel.FunctionDef.getTagName()) ||
                        context.contain(PluginModule.ExtraCore, SpecialLevel.FunctionDefineProvider.getTagName());
            }
        });
    }
	/**
	 * @return 返回单例对象。
	 */
	public static NameSpace getInstance() {
		// The constructor does nothing, so the function class cache is only built later, on the
		// first getMethod call.
		if (instance == null) {
			instance = new DefaultNameSpace();
		}

		return instance;
	}
    
    /**  用于存已经初始化的Function的类对象 */
    private Map initedFunctionClasses;

	/**
	 * 创建一个默认的名字空间。
	 */
	private DefaultNameSpace() {        
	}

	/**
	 * @param name 变量名
	 * @return 返回指定名字的值。
	 */
    @Override
	public Object getVariable(Object name, CalculatorProvider cal) {
		// Keywords compare case-insensitively, so "TRUE" and "True" both give Boolean.TRUE; a
		// non-String name or an unmatched string falls through to the thread-saved variables.
		if (name instanceof String) {
			String actionName = (String) name;

			if (actionName.equalsIgnoreCase("null")) {
				return Primitive.NULL;
			} else if (actionName.equalsIgnoreCase("nofilter")) {
				return Primitive.NOFILTER;
			} else if (actionName.equalsIgnoreCase("true")) {
				return Boolean.TRUE;
			} else if (actionName.equalsIgnoreCase("false")) {
				return Boolean.FALSE;
			} else if ("FR_HOME".equalsIgnoreCase(actionName)) {
				return StableUtils.getInstallHome();
            } else if ("ENV_HOME".equalsIgnoreCase(actionName)) {
                return WorkContext.getCurrent().getPath();
			} else if ("lic_PROJECTNAME".equalsIgnoreCase(actionName)) {
				return FRCoreContext.getLicenseItem(LicenseItem.ProjectName);
            } else if ("fineServletURL".equalsIgnoreCase(actionName)) {
                return SateVariableManager.get("fineServletURL");
            } else if ("fineContextPath".equalsIgnoreCase(actionName)) {
                return SateVariableManager.get("fineContextPath");
            }
		}

		return resolveFromThreadContext(name, cal);
	}
    
    

    /**
     * Looks first in the variable map saved for the current calculation, then in the session
     * namespace saved on the thread, and returns null when neither yields a value.
     */
    private Object resolveFromThreadContext(Object name, CalculatorProvider cal) {
        Object v = null;

        if (name instanceof String) {
            String ns = name.toString();

            // Only one leading dollar sign is stripped, so "$a" resolves like "a" while "$$a" is
            // looked up as "$a".
            if (ns.startsWith("$")) {
                ns = ns.substring(1);

                name = ns;
            }
        }

        Map reportContexts = Calculator.getSavedVariables();
        if (reportContexts != null) {
            v = reportContexts.get(name);
        }

        // 计算表达式时依赖的字典变量保存在线程中
        if (v == null) {
            // Consulted only when the saved map is absent or holds no non-null value for the name.
            NameSpace nameSpace = Calculator.getSavedSessionNameSpace();
            if (nameSpace != null) {
                v = nameSpace.getVariable(name, cal);
            }

        }

        return v;
    }

	/**
	 * @param name 函数名字
	 * @return 返回指定名字的函数对象。
	 */
    @Override
	public Function getMethod(Object name, CalculatorProvider cal) {
		// Non-string names are rejected with an error naming the value and its runtime class; a
		// null name gives the message followed by "null" only.
		if (!(name instanceof String)) {
			throw new InterpreterError(InterProviderFactory.getProvider().getLocText("Fine-Engine_Function_Name_Should_Not_Be")
                             + name + (name != null ? (" " + name.getClass()) : ""));
		}
		Function f = null;
		// Upper-casing makes the cache key case-insensitive: "sum" and "Sum" share key "SUM" and
		// the fallback class com.fr.function.SUM.
		String n = ((String) name).toUpperCase();
        
        // 单例共享的类缓存，延迟创建
        if(initedFunctionClasses == null) {
            // The second null check inside the lock keeps threads racing on the first lookup from
            // each creating their own map.
            synchronized(this) {
                if(initedFunctionClasses == null) {
                    initedFunctionClasses = new ConcurrentHashMap();
                }
            }
        }
        
        Class fc = (Class)initedFunctionClasses.get(n);
        
        if(fc == null) {
            // getClassName never returns null; with no definition it yields com.fr.function plus
            // the upper-cased name.
            String className = getClassName(n);
            try {
                fc = GeneralUtils.classForName(className);
            } catch (ClassNotFoundException e) {
                // When a configured class cannot be loaded, the default package is tried as a
                // second chance; the retry is skipped if the configured name already is that
                // default, and a second failure leaves fc null.
                if (!ComparatorUtils.equals(className, "com.fr.function." + n)) {
                    try {
                        fc = GeneralUtils.classForName("com.fr.function." + n);
                    } catch (ClassNotFoundException e2) {
                    }
                }
            }
            // Only found classes are cached, so an unknown name is searched for again on every
            // call.
            if(fc != null) {
                initedFunctionClasses.put(n, fc);
            }
        }
        
        if(fc == null) {
            return null;
        }
        // The restrict flag is read from the calculator on every call, so even a cached class can
        // be replaced for a restricted calculation; the first provider whose match accepts it
        // supplies the function.
        Boolean restrict = (Boolean)cal.getAttribute(RestrictScriptKey.KEY);
        if(restrict != null && restrict == true) {
            ExtraClassManagerProvider layerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
            if(layerProvider!= null) {
                Set<FunctionDefendProvider> defendProviders = layerProvider.getArray("FunctionDefendProvider");
                for(FunctionDefendProvider provider : defendProviders) {
                    if(provider.match(cal, fc)) {
                        return provider.replacer(cal, fc);
                    }
                }
            }
        }
        try {
            // A fresh instance is made per call; a failed instantiation is logged and treated like
            // an unknown name.
            f = (Function) fc.newInstance();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
		return f;
	}
	
	/**
	 * 根據FunctionName取ClassName
	 * @param name   函數名
	 * @return 類名
	 */
	private String getClassName(String name) {
	    // Later sources override earlier ones: FunctionConfig, then plugin FunctionDef entries,
	    // then FunctionGroup containers, with the last match winning in each list except within
	    // one group, whose scan stops at its first match. If config maps SUM to class A and a
	    // plugin FunctionDef maps it to B, B is returned.
	    String className = null;
		FunctionConfig cfg = FunctionConfig.getInstance();
        int size = cfg.getFunctionDefCount();
        for (int i = 0; i < size; i++) {
        	FunctionDef fd = cfg.getFunctionDef(i);
            if (fd.getName().equalsIgnoreCase(name)) {
            	className = fd.getClassName();
            }
        }
        ExtraClassManagerProvider layerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (layerProvider != null) {
            FunctionDef[] funcDef = layerProvider.getFunctionDef();
            for (FunctionDef fDef : funcDef) {
                if (fDef.getName().equalsIgnoreCase(name)) {
                    className = fDef.getClassName();
                }
            }
            Set<FunctionDefContainer> immutableTables = layerProvider.getArray("FunctionGroup");
            if(!immutableTables.isEmpty()){
                Iterator<FunctionDefContainer> iterator = immutableTables.iterator();
                while (iterator.hasNext()) {
                    FunctionDefContainer functionGroup = iterator.next();
                    FunctionDef[] functionDefs = functionGroup.getFunctionDefs();
                    for (FunctionDef functionDef : functionDefs) {
                        if (functionDef.getName().equalsIgnoreCase(name)) {
                            className = functionDef.getClassName();
                            break;
                        }
                    }
                }
            }
        }
        // With no match anywhere the default package is assumed, so "ABS" becomes
        // com.fr.function.ABS.
        if (className == null) {
            className = "com.fr.function." + name;
        }
        
	    return className;
	}

	/**
	 * @return 获得名字。
	 */
    @Override
	public String toString() {
		return "FUNCTION_NAMESPACE";
	}

}
