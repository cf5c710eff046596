/*
 * Exposes resources packaged in a web application through a ServletContext, using "/" as the
 * separator. Existence and listing both come from getResourcePaths on the parent directory, and a
 * path counts as a directory when its resource URL path ends with "/". Every mutating operation,
 * including copy and both appendWrite overloads, throws UnsupportedOperationException.
 * lastModified is unsupported and length always reports 0.
 */
package com.fr.io.repository.base.war;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Brief description:
 * 位于war包当中的资源
 *
 */
public class WarResourceRepository extends BaseResourceRepository {

    private ServletContext context;

    public WarResourceRepository(String repoName, String workRoot, ServletContext context) {
        super(repoName, workRoot);
        this.context = context;
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    public FineFileEntry getEntry(String path) {
        FineFileEntry entry = null;
        //判断是否存在是以servlet规范为基础的
        URL url = this.getResource(path);
        // The entry is null when the context maps no resource to the path.
        if (url != null) {
            entry = new FineFileEntry(path);
            // Marks the entry as a directory only if the resource URL's path ends with "/".
            entry.setDirectory(url.getPath().endsWith("/"));
        }
        return entry;
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        List<FineFileEntry> entryList = new ArrayList<FineFileEntry>();
        String[] names = this.list(path);
        for (String name : names) {
            // Each child name is joined to the parent path and then resolved individually through
            // getEntry.
            String pathName = StableUtils.pathJoin(path, name);
            entryList.add(this.getEntry(pathName));
        }
        return entryList.toArray(new FineFileEntry[0]);
    }

    @Override
    public URL getResource(String path) {
        URL url = null;
        try {
            // ServletContext.getResource returns null for an unmapped path. A
            // MalformedURLException is logged and null is returned.
            url = context.getResource(path);
        } catch (MalformedURLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return url;
    }

    @Override
    public InputStream read(String path) throws ResourceIOException {
        // getResourceAsStream returns null for a missing resource, which base methods such as copy
        // then receive unchanged.
        return context.getResourceAsStream(path);
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        //判断path是否是以分隔符结尾，如果不是，就手动为其添加一个
        String separator = this.getSeparator();
        // getResourcePaths lists a directory only when given a trailing slash. For example,
        // "/WEB-INF" becomes "/WEB-INF/".
        String cfgPath = path.endsWith(separator) ? path : path.concat(separator);
        // Per the servlet API, this returns paths one level deep with directories ending in "/",
        // or null when nothing matches.
        Set<String> resourcePaths = context.getResourcePaths(cfgPath);
        if (resourcePaths == null || resourcePaths.size() == 0) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        } else {
            Set<String> nameList = new HashSet<String>();
            for (String resourcePath : resourcePaths) {
                int index = resourcePath.indexOf(cfgPath);
                // Only paths starting with cfgPath are kept, and that prefix is stripped from
                // them.
                if (index == 0) {
                    String name = resourcePath.substring(index + cfgPath.length());
                    // Drops the trailing slash of subdirectories. For example, "/WEB-INF/lib/"
                    // under "/WEB-INF/" leaves "lib/", which splits into ["lib"] and yields "lib".
                    String[] names = name.split(this.getSeparator());
                    if (!ArrayUtils.isEmpty(names)) {
                        name = names[0];
                    }
                    if (filter.accept(name)) {
                        nameList.add(name);
                    }
                }
            }
            return nameList.toArray(new String[0]);
        }
    }

    @Override
    public boolean exist(String path) {
        // Existence is decided by listing the parent and looking for an exact name match. For
        // example, "/WEB-INF/web.xml" checks whether list("/WEB-INF") contains "web.xml".
        String parent = ResourceIOUtils.getParent(path);
        final String name = ResourceIOUtils.getName(path);
        boolean result = true;
        // When getParent gives an empty string, result stays true and no lookup is made.
        if (StringUtils.isNotEmpty(parent)) {
            result = this.list(parent, new Filter<String>() {
                @Override
                public boolean accept(String current) {
                    return current.equals(name);
                }
            }).length > 0;
        }
        return result;
    }

    @Override
    public boolean isDirectory(String path) {
        if (exist(path)) {
            try {
                URL url = context.getResource(path);
                // Uses the same trailing-slash rule on the resource URL as getEntry.
                return url.getPath().endsWith("/");
            } catch (MalformedURLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    public long lastModified(String path) {
        throw new UnsupportedOperationException("War does not support this operation");
    }

    @Override
    public long length(String path) {
        // Always 0, whatever the path.
        return 0;
    }

    @Override
    public void write(String path, byte[] bytes) {
        throw new UnsupportedOperationException("War does not support write");
    }

    @Override
    public boolean createFile(String path) {
        throw new UnsupportedOperationException("War does not support create file");
    }

    @Override
    public boolean createDirectory(String path) {
        throw new UnsupportedOperationException("War does not support create directory");
    }

    @Override
    public boolean delete(String path) {
        throw new UnsupportedOperationException("War does not support delete");
    }

    @Override
    public boolean rename(String sourcePath, String targetPath) {
        throw new UnsupportedOperationException("War does not support rename");
    }

    @Override
    public void write(String path, InputStream in) throws ResourceIOException {
        throw new UnsupportedOperationException("War does not support write");
    }

    @Override
    public void shutDown() {

    }

    @Override
    public String getIdentity() {
        return "WAR";
    }

    @Override
    public void appendWrite(String path, InputStream in) throws ResourceIOException {
        throw new UnsupportedOperationException("War does not support write");
    }

    @Override
    public void appendWrite(String path, byte[] bytes) throws ResourceIOException {
        throw new UnsupportedOperationException("War does not support write");
    }

    @Override
    public boolean copy(String sourcePath, String targetPath) throws ResourceIOException {
        throw new UnsupportedOperationException("War does not support copy");
    }
}
