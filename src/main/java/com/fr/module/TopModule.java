/*
 * Base startup for a module. start registers XML descriptions for the formula and parameter types
 * under fixed tags, installs a calculator provider and a cache provider, and records this instance
 * as started; stop removes that record. It also supplies a default value converter, an XML
 * tokenizer and an XML writer finder. Both start and stop use TopModule's class name rather than
 * getClass, so every subclass instance is recorded under the same key.
 */
package com.fr.module;

import com.fr.base.BaseObjectTokenizer;
import com.fr.base.Formula;
import com.fr.base.MultiFieldParameter;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.base.ScriptFormula;
import com.fr.cache.CacheProvider;
import com.fr.file.CacheManager;
import com.fr.general.BaseObjectXMLWriterFinder;
import com.fr.general.CloudCenter;
import com.fr.general.ManagerFactory;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.ValueConverter;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;

public abstract class TopModule implements com.fr.stable.module.Module {

    private boolean hasLoadLocaleFiles = false;

    public void start() {
        // The returned instance is discarded; the call only makes sure the cloud center exists
        // before any registration below.
        CloudCenter.getInstance();
        // XML descriptions of the base formula and parameter types
        StableFactory.registerXMLDescription("Formula", new Formula());
        StableFactory.registerXMLDescription("ScriptFormula", new ScriptFormula());
        StableFactory.registerXMLDescription("TFC", new ResultFormula());
        StableFactory.registerXMLDescription("Parameter", new Parameter());
        StableFactory.registerXMLDescription("MultiFieldParameter", new MultiFieldParameter());
        // A new calculator is created and registered on each call to start.
        CalculatorProviderContext.registerCalculatorProvider(Calculator.createCalculator());
        ManagerFactory.registerCacheProvider((CacheProvider) CacheManager.getProviderInstance());
        // The key is the literal TopModule class name, so a subclass instance is recorded under
        // the same key as any other.
        com.fr.general.ModuleContext.registerStartedModule(TopModule.class.getName(), this);
    }

    public ValueConverter valueConverter() {
        return ValueConverter.DEFAULT;
    }

    public ObjectTokenizer startXMLReadObjectTokenizer() {
        return new BaseObjectTokenizer();
    }

    public ObjectXMLWriterFinder startObjectXMLWriterFinder() {
        return new BaseObjectXMLWriterFinder();
    }

    /**
     * 真实的名字
     */
    public String getRealInternationalName() {
        // By default this returns the international name unchanged; a subclass can override it to
        // give a different real name.
        return getInterNationalName();
    }

    /**
     * Empty hook; subclasses override it to run work once startup has finished.
     */
    public void startFinish() {

    }

    public void stop() {
        // Removes the record under the shared TopModule key, whichever instance registered it.
        com.fr.general.ModuleContext.removeStartedModule(TopModule.class.getName());
    }

}
