package com.fr.script;

/**
 * Evaluates formulas for the objects that compute data.
 */
public class Calculator {
}
