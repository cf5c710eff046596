/*
 * Attaches a byte-buddy agent to the running JVM once and registers a class-file transformer for
 * types annotated with EnableMetrics. For each such type being loaded, the transformer passes the
 * builder through every configuration's assistant in argument order. The state is static and init
 * is synchronized, so calls run one at a time and each replaces the previous transformer.
 */
package com.fr.record.analyzer;

import com.fr.log.FineLoggerFactory;
import com.fr.third.net.bytebuddy.agent.ByteBuddyAgent;
import com.fr.third.net.bytebuddy.agent.builder.AgentBuilder;
import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.matcher.ElementMatchers;
import com.fr.third.net.bytebuddy.utility.JavaModule;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

/**
 * Rewrites every class marked {@link EnableMetrics} that is loaded from now on through the given
 * assistants, with the relocated byte-buddy agent attached to this JVM.
 */
public class FineAnalyzer {

    /**
     * Set by the first successful install and reused afterwards, so the agent is attached only
     * once per JVM.
     */
    private static Instrumentation instrumentation;
    private static ClassFileTransformer transformer;

    /**
     * Replaces the assistants of an earlier init.
     */
    public static synchronized void init(final AnalyzerConfiguration... configurations) {
        try {
            if (instrumentation == null) {
                instrumentation = ByteBuddyAgent.install();
            }
            // Removing the old transformer first keeps classes loaded later from being rewritten
            // by both the old and the new assistants.
            if (transformer != null) {
                instrumentation.removeTransformer(transformer);
            }
            transformer = new AgentBuilder.Default()
                    .type(ElementMatchers.isAnnotatedWith(EnableMetrics.class))
                    .transform(new AgentBuilder.Transformer() {
                        @Override
                        public DynamicType.Builder<?> transform(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader classLoader, JavaModule module, ProtectionDomain protectionDomain) {
                            // Order matters: each assistant sees the builder returned by the one
                            // before it; with no configurations the builder comes back unchanged.
                            for (AnalyzerConfiguration configuration : configurations) {
                                builder = configuration.getAssistant().supply(builder, typeDescription, classLoader, module);
                            }
                            return builder;
                        }
                    })
                    .installOn(instrumentation);
        } catch (Throwable e) {
            // Any failure, including an agent that cannot attach, is only logged; metrics then
            // stay off and startup goes on.
            FineLoggerFactory.getLogger().error("Metrics analyzer failed to start: " + e.getMessage(), e);
        }
    }
}
