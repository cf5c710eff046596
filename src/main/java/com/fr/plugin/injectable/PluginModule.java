/*
 * Maps plugin XML elements to modules. Each module holds a tag name, an agent name and the fully
 * qualified class name of its agent implementation. convert finds a module by matching a parsed
 * node key against tag names. Agents are supplied at runtime through registerAgent into one map
 * that all constants share, and either getAgent method reads them back. Only ExtraChartType
 * declares description tags; every other module returns the shared empty set.
 */
package com.fr.plugin.injectable;

import com.fr.plugin.xml.PluginElementName;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public enum PluginModule {
    /**
     * Each constant overrides getAgentImplementationClassName with a literal class name. The enum
     * only returns that name and never loads the class.
     */
    ExtraCore(PluginElementName.ExtraCore, "ExtraClassManager") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.plugin.ExtraClassManager";
        }
    },
    ExtraDecision(PluginElementName.ExtraDecision, "ExtraDecisionClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.decision.ExtraDecisionClassManager";
        }
    },
    ExtraDesign(PluginElementName.ExtraDesign, "ExtraDesignClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.design.ExtraDesignClassManager";
        }
    },
    ExtraReport(PluginElementName.ExtraReport, "ExtraReportClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.report.ExtraReportClassManager";
        }
    },
    ExtraForm(PluginElementName.ExtraForm, "ExtraFormClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.form.main.ExtraFormClassManager";
        }
    },
    ExtraPlatform(PluginElementName.ExtraPlatform, "ExtraPlatformClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.fs.plugin.ExtraPlatformClassManager";
        }
    },
    ExtraChartType(PluginElementName.ExtraChartType, "ExtraChartTypeClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.chart.charttypes.ChartTypeManager";
        }

        // Returns the shared static set. Enum constants are created before the static fields, but
        // this body runs only when called, and by then the set has been filled.
        @Override
        public Set<String> descriptionTagNames() {
            return EXTRA_CHART_DESCRIPTION_TAGS;
        }
    },
    ExtraChartDesign(PluginElementName.ExtraChartDesign, "ExtraChartDesignClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.design.ChartTypeInterfaceManager";
        }
    },
    ExtraSchedule(PluginElementName.ExtraSchedule, "ExtraPlatformScheduleClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.schedule.plugin.ExtraPlatformScheduleClassManager";
        }
    },
    ExtraMobile(PluginElementName.ExtraMobile, "ExtraMobileClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.fr.decision.mobile.ExtraMobileClassManager";
        }
    },
    ExtraBI(PluginElementName.ExtraBI, "ExtraBIClassManagerProvider") {
        @Override
        public String getAgentImplementationClassName() {
            return "com.finebi.plugin.ExtraBIClassManager";
        }
    };


    /**
     * A single empty set returned by every module without its own tags, so callers get the same
     * instance each time.
     */
    private static final Set<String> EMPTY_SET = new HashSet<String>();
    private static final Set<String> EXTRA_CHART_DESCRIPTION_TAGS = new HashSet<String>();
    /**
     * A concurrent map lets threads register and read agents at the same time. It starts empty, so
     * getAgent returns null for a module until registerAgent stores one.
     */
    private static final Map<PluginModule, PluginModuleAgent> AGENT_MAP = new ConcurrentHashMap<PluginModule, PluginModuleAgent>();
    private PluginElementName tagName;
    private final String agentName;

    static {
        // Runs during class initialization, after the constants exist, so the set is filled before
        // code outside the enum can call descriptionTagNames.
        EXTRA_CHART_DESCRIPTION_TAGS.add("ChangeChart");
    }

    PluginModule(PluginElementName tagName, String agentName) {
        this.tagName = tagName;
        this.agentName = agentName;
    }


    /**
     * Scans every constant and compares the string form of its tag name with the key. The match is
     * case-sensitive, and a null key or no match returns null.
     */
    public static PluginModule convert(String parsedNodeKey) {
        for (PluginModule module : PluginModule.values()) {
            if (module.tagName.toString().equals(parsedNodeKey)) {
                return module;
            }
        }
        return null;
    }


    /**
     * Reads this module's agent from the shared map; the result is null until one is registered.
     */
    public PluginModuleAgent getAgent() {
        return AGENT_MAP.get(this);
    }

    @Override
    public String toString() {
        return tagName.toString();
    }

    public String getAgentName() {
        return agentName;
    }

    public abstract String getAgentImplementationClassName();

    public Set<String> descriptionTagNames() {
        return EMPTY_SET;
    }



    public PluginElementName getTagName() {
        return tagName;
    }

    /**
     * A null module or agent is ignored, and registering the same module again replaces its
     * earlier agent.
     */
    public static void registerAgent(PluginModule module, PluginModuleAgent agent) {
        if (module == null || agent == null) {
            return;
        }
        AGENT_MAP.put(module, agent);
    }


    /**
     * Unchecked cast to the caller's expected type. A mismatch is not caught here; it surfaces as
     * a ClassCastException where the result is assigned.
     */
    public static <T> T getAgent(PluginModule module){
        if(module == null){
            return null;
        }
        return (T) AGENT_MAP.get(module);
    }

}
