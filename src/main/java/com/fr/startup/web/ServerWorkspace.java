/*
 * Describes the server's own local workspace and whether it runs from an unpacked WEB-INF
 * directory or a war deployment. build picks the path, delegates everything but path, locality and
 * closing to a workspace made by the work context factory, and marks the result as a local root.
 * Identity is by path alone, and close leaves the wrapped workspace open.
 */
package com.fr.startup.web;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import com.fr.workspace.connect.WorkspaceConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.ServletContext;

/**
 * 服务器端的本地工作环境，记录是否以war包方式部署
 */
public class ServerWorkspace implements Workspace {

    private static final String WAR_PATH_XML  = "warpath.xml";

    public static ServerWorkspace build(ServletContext filterConfig) {
        String path = WebUtils.getWebINFPath(filterConfig);
        boolean war = false;

        // No WEB-INF path means a war deployment: the workspace lives under the environment home
        // in a folder named by the first line of WEB-INF/resources/warpath.xml, or "webroot" when
        // that file is missing.
        if (StringUtils.isEmpty(path)) {
            //war包部署
            war = true;

            String tmpPath = "webroot";

            //读取warpath.xml
            BufferedReader br = null;
            try {
                InputStream configFile = filterConfig.getResourceAsStream(StableUtils.pathJoin("/", "WEB-INF", "resources", WAR_PATH_XML));
                if (null != configFile) {
                    br = new BufferedReader(new InputStreamReader(configFile));
                    // Only the first line is read, taken as the folder name.
                    tmpPath = br.readLine();
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                try {
                    if(br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }

            // For example, env home "/home/fr" with the default gives "/home/fr/webroot".
            path = StableUtils.pathJoin(ProductConstants.getEnvHome(), tmpPath);
        }

        final Workspace local = WorkContext.getFactory().build(path);
        return new ServerWorkspace(local, path, war);
    }

    /**
     * Workspace built for the same path that receives the delegated calls.
     */
    private final Workspace local;
    private final String path;
    private final boolean warDeploy;

    private ServerWorkspace(Workspace wrapped, String path, boolean warDeploy) {
        this.local = wrapped;
        this.path = path;
        this.warDeploy = warDeploy;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public String getDescription() {
        return local.getDescription();
    }

    /**
     * 是否war方式部署
     * @return true-war部署
     */
    public boolean isWarDeploy() {
        return warDeploy;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public WorkspaceConnection getConnection() {
        return local.getConnection();
    }

    @Override
    public <T> T get(Class<T> cls) {
        return local.get(cls);
    }

    @Override
    public void close() {
        //不关闭本地工作环境
    }

    /**
     * Hash and equality both use only the path, keeping them consistent; the war flag and wrapped
     * workspace are ignored.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ServerWorkspace) && AssistUtils.equals(((ServerWorkspace) o).path, path);
    }
}
