/*
 * Wraps one Assistant for FineAnalyzer.init. Instances come only from create, because the
 * constructor is private, and the assistant cannot change afterwards.
 */
package com.fr.record.analyzer;

/**
 * An {@link Assistant} handed to {@link FineAnalyzer}.
 */
public class AnalyzerConfiguration {

    private final Assistant assistant;

    private AnalyzerConfiguration(Assistant assistant) {
        this.assistant = assistant;
    }

    public static AnalyzerConfiguration create(Assistant assistant) {
        return new AnalyzerConfiguration(assistant);
    }

    public Assistant getAssistant() {
        return assistant;
    }
}
