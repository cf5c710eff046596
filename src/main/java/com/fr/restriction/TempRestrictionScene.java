package com.fr.restriction;

/**
 * A place where a resource limit applies, e.g. the rows a query reads.
 */
public interface TempRestrictionScene {
}
