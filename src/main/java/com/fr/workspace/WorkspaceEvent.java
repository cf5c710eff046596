package com.fr.workspace;

import com.fr.event.BaseEvent;
import com.fr.event.Event;

/**
 * Events of a workspace.
 */
public class WorkspaceEvent {

    /**
     * The remote workspace stopped answering heartbeats; fired with the current workspace.
     */
    public static final Event<Workspace> LostConnect = new BaseEvent<Workspace>();
}
