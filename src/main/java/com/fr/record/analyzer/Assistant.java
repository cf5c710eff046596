/*
 * Receives the byte-buddy builder for a class being loaded and returns a builder carrying its
 * changes; FineAnalyzer feeds each assistant's result into the next.
 */
package com.fr.record.analyzer;

import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.utility.JavaModule;

/**
 * One step of the rewriting of a class marked {@link EnableMetrics} while it is loaded.
 */
public interface Assistant {

    DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader classLoader, JavaModule module);
}
