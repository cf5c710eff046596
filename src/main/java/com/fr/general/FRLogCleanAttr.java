package com.fr.general;

import com.fr.config.utils.UniqueKey;

/**
 * 日志清理的设置
 */
public class FRLogCleanAttr extends UniqueKey {
}
