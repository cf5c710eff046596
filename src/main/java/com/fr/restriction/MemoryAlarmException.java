/*
 * Unchecked exception raised for a low-memory alarm; it carries a message and reports one fixed
 * error code through errorCode.
 */
package com.fr.restriction;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Memory low alarm exception
 */
public class MemoryAlarmException extends IntelligenceRuntimeException {

    public MemoryAlarmException(String msg){
        super(msg);
    }

    @Override
    public String errorCode() {
        return "11300017";
    }
}
