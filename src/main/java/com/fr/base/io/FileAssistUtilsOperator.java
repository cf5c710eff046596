package com.fr.base.io;

/**
 * File helpers of the workspace, reached through its RPC objects.
 */
public interface FileAssistUtilsOperator {
}
