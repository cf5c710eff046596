package com.fr.io.repository;

import com.fr.io.base.provider.RepositoryInfoProvider;
import com.fr.stable.Filter;
import com.fr.workspace.resource.ResourceIOException;
import com.fr.workspace.resource.WorkResource;

import java.io.InputStream;
import java.net.URL;

/**
 * 资源文件操作接口
 *
 */
public interface ResourceRepository extends RepositoryInfoProvider, WorkResource {

    /**
     * Separator placed between work root and relative path when a wrapper such as FellowRepository
     * builds a full path.
     */
    String getSeparator();

    FineFileEntry getEntry(String path);

    FineFileEntry[] listEntry(String path);

    /**
     * 获取path的url地址
     *
     * @param path 获取对应文件url地址
     * @return url null if file not exist
     */
    URL getResource(String path);

    /**
     * 获取流，一定要注意close
     *
     * @throws ResourceIOException
     */
    InputStream read(String path) throws ResourceIOException;

    /**
     * 按过滤器列出文件
     *
     * @param absoluteParentPath 父目录路径
     * @param filter             文件过滤器
     */
    String[] list(String absoluteParentPath, Filter<String> filter);

    /**
     * 返回所有文件列表
     */
    String[] list(String absoluteParentPath);

    /**
     * 写文件
     *
     * @param path          文件路径
     * @param inputStream   文件流
     * @throws ResourceIOException 写文件失败
     */
    void write(String path, InputStream inputStream) throws ResourceIOException;

    /**
     * HybridResourceRepository reads this stream fully into a byte array and delegates to the
     * byte[] overload.
     */
    void appendWrite(String path, InputStream fIn) throws ResourceIOException;

    void appendWrite(String path, byte[] content) throws ResourceIOException;

    /**
     * Reports success as a boolean rather than by throwing.
     */
    boolean copy(String source, String target) throws ResourceIOException;

    boolean isDirectory(String path);

    /**
     * 关闭资源库，释放资源
     */
    void shutDown();
}
