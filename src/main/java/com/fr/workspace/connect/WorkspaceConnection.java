/*
 * Serializable connection type with no state of its own; serialVersionUID fixes its serialized
 * form.
 */
package com.fr.workspace.connect;

import java.io.Serializable;

/**
 * The connection a workspace is reached through.
 */
public class WorkspaceConnection implements Serializable {

    private static final long serialVersionUID = 1L;
}
