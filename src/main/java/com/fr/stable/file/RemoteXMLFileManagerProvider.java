package com.fr.stable.file;

/**
 * A manager of an XML file of the workspace, which a remote workspace may read too.
 */
public interface RemoteXMLFileManagerProvider {

    /**
     * @return the name of the file in the resources of the workspace
     */
    String fileName();
}
