/*
 * Static entry points for file access that turn a caller's relative path into a target path and
 * hand it to a repository. Two static fields steer the path-based calls. With isolationMode on
 * (the default), every path goes to underlying, a FileSystemRepository singleton unless replaced,
 * and is joined to the environment path. With it off, paths accepted by ResourceFilter go to the
 * current resource repository and are joined to the work root, while other paths still use
 * underlying and the environment path. getTargetPath rejects paths that climb more than one level
 * or already start with the base directory.
 */
package com.fr.io.utils;

import com.fr.io.context.ResourceModuleContext;
import com.fr.io.filter.ResourceFilter;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.ResourceIOException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * 读写资源的静态工具方法
 */

public class ResourceIOUtils implements Serializable {

    private static final String BACKSLASH = "\\";
    private static final String SLASH = "/";
    private static final String DOUBLE_DOT = "..";
    /**
     * isolation是隔离模式的意思
     * 隔离模式下，所有路径都交给underlying处理
     * 非隔离模式下，资源路径交给当前资源仓库处理
     */
    private static boolean isolationMode = true;

    /**
     * Replaceable through setUnderlying; getEnvPath also reads its identity, so replacing it can
     * change the base directory.
     */
    private static ResourceRepository underlying = FileSystemRepository.getSingleton();

    /**
     * The flag is static and read on every resolution, so a change affects all later calls from
     * any thread.
     */
    public static void setIsolationMode(boolean isolationMode) {
        ResourceIOUtils.isolationMode = isolationMode;
    }

    public static boolean isIsolationMode() {
        return isolationMode;
    }


    public static void setUnderlying(ResourceRepository repo) {
        underlying = repo;
    }


    public static ResourceRepository getUnderlying() {
        return underlying;
    }

    /**
     * The repository chosen here and the path built by getTargetPath both depend on the same
     * isResource test, so a resource path goes to the current repository with a work-root-based
     * path.
     */
    private static ResourceRepository getRepository(String path) {
        if (!isolationMode) {
            return isResource(path) ? ResourceModuleContext.getCurrentRepo() : underlying;
        }
        return underlying;
    }

    private static boolean isResource(String path) {
        return !isIsolationMode() && ResourceFilter.getInstance().accept(path);
    }

    private static String getTargetPath(String path) {
        if (RepositoryUtils.isWindowsPath(path)) {
            path = path.replace(BACKSLASH, SLASH);
        }

        // 把路径分段，逐段计算相对环境路径的层级
        String[] s = path.split("[/\\\\]");
        // depth is a running count, so the check fires as soon as it reaches -2. For example, ../a
        // passes (-1, then 0), ../../a throws at its second segment, and a/../../b passes because
        // depth goes 1, 0, -1, 1. Empty and "." segments are not counted.
        int depth = 0;
        for (String segment : s) {
            if (DOUBLE_DOT.equals(segment)) {
                depth--;
                // 如果路径回溯超过一级"../"，则报错
                if (depth < -1) {
                    throw new RuntimeException("Only one \"../\" permitted in path!");
                }
            } else if (segment.length() > 0 && !".".equals(segment)) {
                depth++;
            }
        }

        // The base that absolute paths are tested against is the environment path in isolation
        // mode and the work root otherwise, with backslashes turned into slashes.
        String env;
        if(isIsolationMode()) {
            env = getEnvPath();
        } else {
            env = ResourceModuleContext.getConfig().getWorkRoot();
        }

        if (RepositoryUtils.isWindowsPath(env)) {
            env = env.replace(BACKSLASH, SLASH);
        }
        // 以环境路径开头的绝对路径不能作为参数传进来，否则抛异常
        String environment = env;
        // A trailing slash is added before the prefix test, so with base /opt/app the path
        // /opt/app/x is rejected while /opt/appdata/x is not.
        if (!environment.endsWith(SLASH)) {
            environment = environment.concat(SLASH);
        }
        if (path.startsWith(environment)) {
            throw new RuntimeException("Absolute path is not permitted!");
        }

        // The result is joined but not normalised, so a leading .. segment stays in it for the
        // repository to resolve.
        return isResource(path) ? toResPath(path) : toLocalPath(path);
    }

    /**
     * 把相对路径转为资源路径
     *
     * @param path 相对的环境路径
     * @return 资源路径
     */
    private static String toResPath(String path) {
        // A root of exactly "/" is handled by plain concatenation, so a/b becomes /a/b.
        String workRoot = isIsolationMode() ? getEnvPath() : ResourceModuleContext.getConfig().getWorkRoot();
        if (workRoot.equals(SLASH)) {
            return SLASH.concat(path);
        }
        return StableUtils.pathJoin(workRoot, path);
    }


    /**
     * 把相对路径转为本地路径
     *
     * @param path 相对的环境路径
     * @return 本地路径
     */
    private static String toLocalPath(String path) {
        // Non-resource paths are based on the environment path even outside isolation mode, never
        // on the work root.
        if (getEnvPath().equals(SLASH)) {
            return SLASH.concat(path);
        }
        return StableUtils.pathJoin(getEnvPath(), path);
    }

    /**
     * 获取环境路径
     * WAR部署时返回"/WEB-INF"，否则取当前工作目录；
     * 工作目录为空时，根据类所在位置推算
     *
     * @return 环境路径
     */
    private static String getEnvPath() {
        // The WAR identity check comes first, so WAR deployments ignore the workspace path
        // entirely.
        if (underlying.getIdentity().equals("WAR")) {
            return "/WEB-INF";
        }
        String envPath = WorkContext.getCurrent().getPath();
        // With no workspace path, the directory is inferred from where this class was loaded,
        // searching the decoded location for WEB-INF, then classes, then lib.
        if (StringUtils.isEmpty(envPath)) {
            String tempPath = envPath;
            try {
                tempPath = URLDecoder.decode(ResourceIOUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String fineAlias = "WEB-INF";
            int index = tempPath.indexOf(fineAlias);
            if (index < 0) {
                fineAlias = "classes";
                index = tempPath.indexOf(fineAlias);
            }
            if (index < 0) {
                fineAlias = "lib";
                index = tempPath.indexOf(fineAlias);
            }
            if (index > 0) {
                // Keeps the alias plus one following character: for /srv/app/WEB-INF/lib/x.jar,
                // index 9 and length 7 give substring(0, 17), which is /srv/app/WEB-INF/. An alias
                // at index 0 or absent falls back to the parent of the location.
                envPath = tempPath.substring(0, index + fineAlias.length() + 1);
            } else {
                envPath = RepositoryUtils.getParent(tempPath);
            }
        }
        return envPath;
    }

    public static String getRealPath(String path) {
        return getTargetPath(path);
    }

    /**
     * rename文件
     *
     * @param from 老文件名称
     * @param to   新文件名称
     * @return 成功, true; 失败,false
     */
    public static boolean renameTo(String from, String to) {
        // The repository is chosen by the source path only. The RuntimeException from
        // getTargetPath for a rejected path is not caught here, unlike ResourceIOException.
        try {
            return getRepository(from).rename(getTargetPath(from), getTargetPath(to));
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error("Rename " + from + " to " + to + " failed!", e);
            return false;
        }
    }

    /**
     * Close Closeable.
     * @param closeable Closeable
     */
    public static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 拷贝
     *
     * @param fromPath 老路径
     * @param toPath   新路径
     * @throws IOException 如果拷贝出错
     */
    public static void copy(String fromPath, String toPath) throws IOException {
        // Repository failures surface as IOException carrying only the message, not the cause.
        try {
            getRepository(fromPath).copy(getTargetPath(fromPath), getTargetPath(toPath));
        } catch (ResourceIOException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * 创建文件
     *
     * @param filePath 文件路径
     * @return 若文件创建成功则返回true, 否则返回false
     */
    public static boolean createFile(String filePath) {
        // The repository and target path are resolved before the try, so path-validation errors
        // propagate while repository errors are logged and turn into false.
        ResourceRepository repo = getRepository(filePath);
        String path = getTargetPath(filePath);
        try {
            return repo.createFile(path);
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }


    /**
     * 创建目录
     *
     * @param directoryPath 创建的文件目录
     * @return 若目录创建成功则返回true, 否则返回false
     */
    public static boolean createDirectory(String directoryPath) {
        return getRepository(directoryPath).createDirectory(getTargetPath(directoryPath));
    }


    /**
     * 判断文件是否是文件夹
     *
     * @param filePath 文件路径
     * @return 是文件夹则返回true, 否则返回false
     */
    public static boolean isDirectory(String filePath) {
        return getRepository(filePath).isDirectory(getTargetPath(filePath));
    }


    /**
     * 获取文件的name，去除路径，只留最后文件名
     *
     * @param filePath 文件路径
     * @return 文件名称
     */
    public static String getName(String filePath) {
        return RepositoryUtils.getName(filePath);
    }


    /**
     * 判断文件是否存在
     *
     * @param uri 文件路径
     * @return 存在则返回true, 否则返回false
     */
    public static boolean exist(String uri) {
        return getRepository(uri).exist(getTargetPath(uri));
    }

    /**
     * 得到此目录下的文件数组
     *
     * @param uri 要list的目录
     * @return uri目录下的所有文件数组
     */
    public static String[] list(String uri) {
        return getRepository(uri).list(getTargetPath(uri));
    }

    /**
     * 得到此目录下满足filter的文件数组
     *
     * @param uri    要list的目录
     * @param filter 过滤类
     * @return uri目录下满足filter的文件数组
     */
    public static String[] list(String uri, Filter<String> filter) {
        if (filter == null) {
            return list(uri);
        }
        return getRepository(uri).list(getTargetPath(uri), filter);
    }

    /**
     * 获取文件描述对象
     *
     * @param uri 文件路径
     * @return 文件描述
     */
    public static FineFileEntry getEntry(String uri) {
        return getRepository(uri).getEntry(getTargetPath(uri));
    }

    /**
     * 列举出文件描述List
     *
     * @param uri 文件路径
     * @return 文件描述List
     */
    public static FineFileEntry[] listEntry(String uri) {
        return getRepository(uri).listEntry(getTargetPath(uri));
    }


    /**
     * 判断目标是否是文件夹,如果不存在，返回false.
     *
     * @param directoryPath 文件路径
     * @return 文件夹存在则返回true,否则返回false
     */
    public static boolean isDirectoryExist(String directoryPath) {
        // Both checks use the same repository and resolved path; a missing path returns false
        // without calling isDirectory.
        ResourceRepository repo = getRepository(directoryPath);
        String path = getTargetPath(directoryPath);
        return repo.exist(path) && repo.isDirectory(path);
    }


    /**
     * 把文件目录转换成url
     *
     * @param uri 文件路径
     * @return 转换后的url
     */
    public static URL toURL(String uri) {
        return getRepository(uri).getResource(getTargetPath(uri));
    }


    /**
     * 获取输入流，读取文件路径新建输入流
     *
     * @param uri 文件路径
     * @return 返回输入流
     */
    public static InputStream read(String uri) {
        // Read failures are logged and yield null, which readBytes maps to an empty array.
        try {
            return getRepository(uri).read(getTargetPath(uri));
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error("Read '" + uri + "' failed: ", e);
        }
        return null;
    }


    /**
     * 根据文件路径名，读取文件输入流，转换成字节数组
     *
     * @param uri 文件路径
     * @return 文件的字节数组
     */
    public static byte[] readBytes(String uri) {
        InputStream in = read(uri);
        if (in == null) {
            return ArrayUtils.EMPTY_BYTE_ARRAY;
        }
        byte[] bytes = inputStream2Bytes(in);
        ResourceIOUtils.close(in);
        return bytes;
    }


    /**
     * 根据文件路径名，写入其输入流
     *
     * @param uri 文件路径名
     * @param in  文件输入流
     */
    public static void write(String uri, InputStream in) {
        try {
            getRepository(uri).write(getTargetPath(uri), in);
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error("Write account error!", e);
        }
    }


    /**
     * 根据文件路径名，写入字符串
     *
     * @param uri     文件路径名
     * @param content 文件字符串
     */
    public static void write(String uri, String content) {
        // String.getBytes without a charset encodes with the platform default charset.
        write(uri, content.getBytes());
    }


    /**
     * 根据文件路径名，写入字节数组
     *
     * @param uri  文件路径名
     * @param data 文件二进制
     */
    public static void write(String uri, byte[] data) {
        // Repository write errors are logged and swallowed, so callers get no signal of failure.
        try {
            getRepository(uri).write(getTargetPath(uri), data);
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error("Write account error!", e);
        }
    }


    /**
     * 删除此文件路径下的文件
     *
     * @param uri 文件路径名
     * @return 删除成功则返回true, 否则返回false
     */
    public static boolean delete(String uri) {
        return getRepository(uri).delete(getTargetPath(uri));
    }


    /**
     * 根据url获得其父的路径
     *
     * @param uri url
     * @return url的父路径
     */
    public static String getParent(String uri) {
        return RepositoryUtils.getParent(uri);
    }


    /**
     * 将输入流转换成字符串
     *
     * @param in 输入流
     * @return 输入流对应的字符串
     */
    public static String inputStream2String(InputStream in) {
        return RepositoryUtils.inputStreamToString(in);
    }


    /**
     * 将输入流按照指定字符集转换成字符串
     *
     * @param in      输入流
     * @param charset 字符集
     * @return 字符串
     * @throws IOException 读取出错
     */
    public static String inputStream2String(InputStream in, String charset) throws IOException {
        // Charset.forName throws an unchecked exception for an unknown or illegal charset name,
        // before the stream is read or closed.
        return RepositoryUtils.inputStreamToString(in, Charset.forName(charset));
    }


    /**
     * 字节流转字节数组
     *
     * @param bais 输入流
     * @return 字节数组
     */
    public static byte[] inputStream2Bytes(InputStream bais) {
        return RepositoryUtils.inputStreamToByteArray(bais);
    }


    /**
     * 获取该文件path最后修改的时间毫秒
     *
     * @param path 文件路径
     * @return 最后修改时间
     */
    public static long lastModified(String path) {
        return getRepository(path).lastModified(getTargetPath(path));
    }


    /**
     * 获取文件的大小
     *
     * @param path 文件路径
     * @return 文件大小
     */
    public static long getLength(String path) {
        return getRepository(path).length(getTargetPath(path));
    }



}
