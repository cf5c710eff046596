package com.fr.stable.version;

/**
 * 产品一个组成部分(jar)的版本
 */
public class ProductVersion {
}
