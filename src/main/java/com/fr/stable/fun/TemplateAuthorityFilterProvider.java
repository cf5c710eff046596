package com.fr.stable.fun;

/**
 * Chooses which modules a role may see in the designer.
 */
public interface TemplateAuthorityFilterProvider extends Provider {
}
