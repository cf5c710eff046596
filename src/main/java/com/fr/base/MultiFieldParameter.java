package com.fr.base;

/**
 * A parameter that stands for several fields, kept in XML under the tag "MultiFieldParameter".
 */
public class MultiFieldParameter extends Parameter {
}
