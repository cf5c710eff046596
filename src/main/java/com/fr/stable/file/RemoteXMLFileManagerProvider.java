package com.fr.stable.file;

/**
 * 以前保存在工作目录 xml 文件里、现在由配置提供的管理器
 */
public interface RemoteXMLFileManagerProvider {
}
