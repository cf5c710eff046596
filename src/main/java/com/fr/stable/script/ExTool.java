package com.fr.stable.script;

/**
 * What a report hands to the parts whose cells depend on each other while it analyses them.
 */
public interface ExTool {
}
