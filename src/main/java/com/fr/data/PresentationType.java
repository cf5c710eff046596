package com.fr.data;

/**
 * The way a value is presented, handed to the resolvers of database values.
 */
public interface PresentationType {
}
