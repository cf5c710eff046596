package com.fr.general.data;

/**
 * A condition on the rows of a data model.
 */
public interface Condition {
}
