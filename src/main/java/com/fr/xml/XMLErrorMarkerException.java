/*
 * Reports its failure through errorCode, which always returns the same fixed code string, and adds
 * no state of its own.
 */
package com.fr.xml;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 如果xml保存的时候, 在进行节点标记的时候, 标记失败, 则抛出异常
 */
public class XMLErrorMarkerException extends IntelligenceRuntimeException {


    @Override
    public String errorCode() {
        return "12400004";
    }
}
