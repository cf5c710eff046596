/*
 * Caches log data as JSON files in a log_cache directory two levels above the class-path root,
 * with one subfolder per data type. storeData chooses the type's current file, rolling to a new
 * file name every ten writes. It creates the file if needed, merges the new data into the existing
 * content through JsonListFormatter and rewrites the whole file. readDatas walks every type folder
 * and returns one list of file contents per folder, and destory deletes the whole tree. The
 * per-type counters and file names live only in memory.
 */
package com.fr.intelli.record.substitute.components.impl;

import com.fr.general.CommonIOUtils;
import com.fr.intelli.record.substitute.bean.LogCacheData;
import com.fr.intelli.record.substitute.components.LogCacheStore;
import com.fr.intelli.record.substitute.util.JsonListFormatter;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认缓存日志实现类
 */
public class LogCacheFileStore implements LogCacheStore {

    /**
     * 每种类型已写入的次数
     */
    private Map<String, Integer> countMap = new ConcurrentHashMap<String, Integer>();
    /**
     * 存储文件名
     */
    private Map<String, String> fileNameMap = new ConcurrentHashMap<String, String>();

    @Override
    public synchronized void storeData(final LogCacheData cacheData) throws Exception {
        // Null data, or data that fails valiate, is skipped without any error.
        if (cacheData != null && cacheData.valiate()) {
            String cachePath = formatCachePath(cacheData.getType());
            File file = new File(cachePath);
            this.initFileIfAbsent(file);
            String fileContent = this.readDataFrom(file);
            // The formatter gets the new data and the file's existing text, and its output
            // replaces the whole file.
            fileContent = JsonListFormatter.handle(cacheData.getData(), fileContent);
            this.storeDataTo(fileContent, file);
        }
    }

    @Override
    public synchronized Set<List<LogCacheData>> readDatas() throws Exception {
        Set<List<LogCacheData>> dataSet = new HashSet<List<LogCacheData>>();
        try {
            final File rootPath = new File(getCacheRootDir());
            // Every root entry except .DS_Store is listed, including plain files; a plain file
            // reaches collectFiles as itself, and its own name becomes its type.
            List<File> folderList = collectSonDir(rootPath);
            if (!folderList.isEmpty()) {
                for (File folder : folderList) {
                    List<File> fileList = collectFiles(folder);
                    List<LogCacheData> dataList = new ArrayList<LogCacheData>();
                    for (File file : fileList) {
                        // The folder name is the type that formatCachePath used to build the path.
                        String type = folder.getName();
                        dataList.add(new LogCacheData(readDataFrom(file), type));
                    }
                    dataSet.add(dataList);
                }
            }
        } catch (Exception e) {
            // On any failure the lists gathered so far are still returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return dataSet;
    }

    @Override
    public synchronized void destory() {
        // countMap and fileNameMap are not cleared, so the next store for a known type reuses its
        // old file name, and initFileIfAbsent recreates the file.
        CommonIOUtils.deleteFile(new File(getCacheRootDir()));
    }

    private void storeDataTo(String content, File saveFile) throws Exception {
        FileOutputStream opt = null;
        FileChannel channel = null;
        try {
            // FileOutputStream truncates the file, so content must already hold the merged data.
            opt = new FileOutputStream(saveFile);
            channel = opt.getChannel();
            ByteBuffer buffer = ByteBuffer.wrap(content.getBytes("UTF-8"));
            // A single channel write may not take the whole buffer, so the loop repeats until it
            // is drained.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            // The channel is forced to disk, content and metadata both, before the handles are
            // closed.
            channel.force(true);
        } finally {
            closeChannel(channel);
            closeStream(opt);
        }
    }

    private String readDataFrom(File saveFile) throws Exception {
        String content = StringUtils.EMPTY;
        // A null or missing file reads as an empty string, which gives the formatter no existing
        // content on the first write.
        if (null != saveFile && saveFile.exists()) {
            InputStream input = new FileInputStream(saveFile);
            content = CommonIOUtils.inputStream2String(input);
        }
        return content;
    }

    /**
     * Returns true only when the file already existed; storeData ignores the result. Missing
     * parent folders, such as a new type folder, are created first.
     */
    private boolean initFileIfAbsent(final File file) throws IOException {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // 新建文件
        file.createNewFile();
        return false;
    }

    private List<File> collectSonDir(File root) {
        List<File> files = new ArrayList<File>();
        if (root.exists() && root.isDirectory()) {
            files.addAll(Arrays.asList(root.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // macOS folder metadata files are skipped so they are not read as cache data.
                    return !StringUtils.equals(pathname.getName(), ".DS_Store");
                }
            })));
        }
        return files;
    }

    private List<File> collectFiles(File folder) {
        List<File> result = new ArrayList<File>();
        searchAllFilesTo(folder, result, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !StringUtils.equals(pathname.getName(), ".DS_Store");
            }
        });
        return result;
    }

    /**
     * Depth-first walk that adds plain files only. Directories add their contents, and an empty
     * listing or a missing path adds nothing.
     */
    private void searchAllFilesTo(File root, List<File> result, final FileFilter filter) {
        if (root.exists()) {
            if (root.isDirectory()) {
                File[] files = root.listFiles(filter);
                if (ArrayUtils.isEmpty(files)) {
                    return;
                }
                for (File file : files) {
                    this.searchAllFilesTo(file, result, filter);
                }
            } else {
                result.add(root);
            }
        }
    }


    private void closeChannel(Channel fc) {
        try {
            if (null != fc) {
                fc.close();
            }
        } catch (IOException ignore) {
            // ignore
        }
    }

    private void closeStream(OutputStream stream) {
        try {
            if (null != stream) {
                stream.close();
            }
        } catch (IOException ignore) {
            // ignore
        }
    }

    /**
     * Ten writes go to each file. The first call for type a sets count 1 and name N1. Calls two to
     * ten see counts 1 to 9 and reuse N1. The eleventh call sees count 10, and 10 % 10 == 0 picks
     * N2. So calls 11 to 20 write to N2.
     */
    private String formatCachePath(final String type) {
        //每写入10次换一个新文件
        int threshold = 10;
        Integer count = countMap.get(type);
        if (count == null) {//不存在缓存文件的情况下
            count = 1;
            countMap.put(type, count);
            String fileName = formatFileName();
            fileNameMap.put(type, fileName);
            return CommonUtils.pathJoin(getCacheRootDir(), type, fileName) + ".json";
        } else if (count % threshold == 0) {//达到规定数量
            fileNameMap.put(type, formatFileName());
        }
        countMap.put(type, count + 1);
        return CommonUtils.pathJoin(getCacheRootDir(), type, fileNameMap.get(type)) + ".json";
    }

    private String formatFileName() {
        //按年月日小时命名
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd-hh");
        String fileName = formater.format(new Date());
        fileName += "-" + UUID.randomUUID().toString();
        return fileName;
    }

    private String getCacheRootDir() {
        // The class loader's "." resource is the class-path root. A null URL is logged and yields
        // an empty root, which callers use as is.
        URL classPathURL = LogCacheFileStore.this.getClass().getClassLoader().getResource(".");
        if (classPathURL == null) {
            FineLoggerFactory.getLogger().error("can't access the cache directory, please check it");
            return "";
        }
        String classPathDIR = classPathURL.getPath();
        // For a path of /app/WEB-INF/classes/ the first cut drops the trailing slash, giving
        // /app/WEB-INF/classes. The second cut gives /app/WEB-INF, so the root becomes
        // /app/WEB-INF/log_cache.
        String webInfDIR = classPathDIR.substring(0, classPathDIR.lastIndexOf("/"));
        String root = webInfDIR.substring(0, webInfDIR.lastIndexOf("/"));
        return CommonUtils.pathJoin(root, "log_cache");
    }
}
