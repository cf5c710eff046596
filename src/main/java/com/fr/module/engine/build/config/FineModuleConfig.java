/*
 * Holds one node of a parsed module config tree. It keeps the element's tag name and attributes,
 * the classpath path of the file it was read from, and whether it was that file's top element. The
 * parser sets its parent and child links. Attribute lookups fall back to each attribute's default,
 * and a relative ref attribute is resolved against the folder of the source file.
 */
package com.fr.module.engine.build.config;

import com.fr.module.ModuleAttribute;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FineModuleConfig implements ModuleConfig {

    private final String name;

    private final String configPath;
    /**
     * Directory part of configPath, including its trailing slash, computed once for resolving
     * relative refs.
     */
    private final String currentFolder;
    private final boolean relativeRoot;

    private final Map<ModuleAttribute, String> attributes = new HashMap<ModuleAttribute, String>();
    private ModuleConfig parent;
    private List<ModuleConfig> subs = new ArrayList<ModuleConfig>();

    FineModuleConfig(String name, Map<ModuleAttribute, String> attributes, String configPath, boolean relativeRoot) {
        this.name = name;
        this.configPath = configPath;
        this.currentFolder = getFolderPath(configPath);
        this.relativeRoot = relativeRoot;

        // The given entries are copied into this config's own map, and a null map leaves the
        // config with no attributes.
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    /**
     * Keeps everything up to and including the last slash, so "/a/b/mod.xml" gives "/a/b/". A path
     * with no slash gives the empty string, since lastIndexOf returns -1 and endIndex becomes 0. A
     * blank path is returned unchanged.
     */
    private String getFolderPath(String configPath) {
        if (StringUtils.isBlank(configPath)) {
            return configPath;
        }
        int endIndex = configPath.lastIndexOf("/") + 1;
        return configPath.substring(0, endIndex);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public boolean isRelativeRoot() {
        return relativeRoot;
    }

    @Override
    public String getRef() {
        String ref = getAttribute(ModuleAttribute.Ref);
        // A blank ref is returned unchanged and means the node refers to no other file.
        if (StringUtils.isBlank(ref)) {
            return ref;
        }
        // A ref starting with "/" is used as is. A relative one is appended to currentFolder, so
        // "sub/x.xml" read from "/a/b/mod.xml" becomes "/a/b/sub/x.xml", which is then normalised
        // by CommonUtils.getCanonicalPath. An IOException from that call is rethrown unchecked.
        if (ref.startsWith("/")) {
            return ref;
        }
        try {
            return CommonUtils.getCanonicalPath(currentFolder + ref);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getAttribute(ModuleAttribute attribute) {
        String result = attributes.get(attribute);
        // A blank value, not only a missing one, is replaced by the attribute's default.
        if (StringUtils.isBlank(result)) {
            return attribute.getDefault();
        }
        return result;
    }

    @Override
    public Map<ModuleAttribute, String> getAttributes() {
        // Returns the live map, so changes made through it change this config.
        return attributes;
    }

    @Override
    public ModuleConfig getParent() {
        return parent;
    }

    @Override
    public List<ModuleConfig> getSubs() {
        return subs;
    }

    public void setParent(ModuleConfig parent) {
        this.parent = parent;
    }

    public void addSub(ModuleConfig sub) {
        // Null children are ignored.
        if (sub == null) {
            return;
        }
        subs.add(sub);
    }

}
