package com.fr.regist;

import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Null;

/**
 * Events of the licence.
 */
public class LicenseEvent {

    /**
     * The licence was read again; function points refresh their support flag.
     */
    public static final Event<Null> CHANGED = new BaseEvent<Null>();
}
