package com.fr.base.io;

/**
 * The file helpers of the local workspace.
 */
public class FileAssistUtils implements FileAssistUtilsOperator {
}
