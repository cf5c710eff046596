/*
 * Parses module config XML resources from the classpath into ModuleConfig trees. downParse opens a
 * resource and gives it to a Reader, which builds a FineModuleConfig from an element's attributes
 * and builds child configs through nested Readers. An element with a ref attribute is replaced by
 * the tree parsed from the referenced file through a nested downParse. Every path goes through
 * this factory's CircleChecker first, and parsing stops with a RuntimeException when it reports a
 * circle. Non-ref elements that the filter rejects are dropped along with their children.
 */
package com.fr.module.engine.build.config;

import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleAttribute;
import com.fr.module.engine.build.CircleChecker;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLableReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ModuleConfigFactory implements ConfigFactory {

    /**
     * Accepts every config, so nothing is filtered out.
     */
    private static final Filter<ModuleConfig> DEFAULT_FILTER = new Filter<ModuleConfig>() {
        @Override
        public boolean accept(ModuleConfig moduleConfig) {
            return true;
        }
    };

    public static ModuleConfigFactory create() {
        return create(DEFAULT_FILTER);
    }

    public static ModuleConfigFactory create(Filter<ModuleConfig> filter) {
        // A null filter is replaced by the accept-all one.
        if (filter == null) {
            filter = DEFAULT_FILTER;
        }
        return new ModuleConfigFactory(filter);
    }

    private final Filter<ModuleConfig> filter;
    /**
     * One checker per factory, shared by every downParse call on it, including the nested ones for
     * refs.
     */
    private final CircleChecker circleChecker = new CircleChecker();

    private ModuleConfigFactory(Filter<ModuleConfig> filter) {
        assert filter != null;
        this.filter = filter;
    }

    public ModuleConfig downParse(String path) {
        checkCircle(path);

        // Resolved by Class.getResourceAsStream, so a leading "/" is taken from the classpath
        // root. A missing resource is logged at info level and gives null instead of an error.
        InputStream in = this.getClass().getResourceAsStream(path);
        if (in == null) {
            FineLoggerFactory.getLogger().info("Module config file not found at " + path);
            return null;
        }

        Reader reader = new Reader(path, true);
        try {
            // Any parse failure is rethrown unchecked, and the stream is closed either way, with
            // close errors ignored.
            XMLTools.readInputStreamXML(reader, in);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
        // Null when the file's top element was rejected by the filter.
        return reader.get();
    }

    private void checkCircle(String path) {
        if (circleChecker.checkCircle(path)) {
            throw new RuntimeException(
                    "Circle found when parsing modules." +
                            "Parsed: " + circleChecker.toString() + ". Parsing : " + path
            );
        }
    }


    private class Reader implements XMLReadable {

        /**
         * Path of the file being read. It is given to every config built from that file so its
         * relative refs resolve against that file's folder.
         */
        private final String belonging;
        private final boolean isRoot;

        private ModuleConfig config;
        /**
         * Set to false when the filter rejects this element. This makes readSub skip its children
         * and get return null.
         */
        private boolean accept = true;

        private Reader(String belonging, boolean isRoot) {
            this.belonging = belonging;
            this.isRoot = isRoot;
        }

        /**
         * The attribute branch creates this reader's config. The child branch attaches sub configs
         * to that config, which is why the attributes must be read before any child.
         */
        public void readXML(XMLableReader reader) {

            if (reader.isAttr()) {
                readParent(reader);
            } else if (reader.isChildNode()) {
                readSub(reader);
            }
        }

        private void readSub(XMLableReader reader) {
            if (!accept) {
                return;
            }
            // A child reader shares the file path but is not a root.
            Reader subReader = new Reader(belonging, false);

            reader.readXMLObject(subReader);
            ModuleConfig subConfig = subReader.get();
            // Children that were filtered out come back null and are not linked.
            if (subConfig != null) {
                downLink(subConfig);
            }
        }

        private void downLink(ModuleConfig sub) {
            config.addSub(sub);
            sub.setParent(config);
        }

        @SuppressWarnings("unchecked")
        private void readParent(XMLableReader reader) {
            String tagName = reader.getTagName();
            Map<String, String> attrs = reader.getAttrs();
            Map<ModuleAttribute, String> attributes = ModuleAttribute.convert(attrs);

            config = new FineModuleConfig(tagName, attributes, belonging, isRoot);
            // A ref element is replaced entirely by the referenced file's top config, and the
            // filter is applied inside that nested parse, not here. If the referenced resource is
            // missing, config becomes null.
            if (StringUtils.isNotBlank(config.getRef())) {
                config = downParse(config.getRef());
            } else {
                accept = Filters.accept(filter, config);
            }
        }

        public ModuleConfig get() {
            if (accept) {
                return config;
            }
            return null;
        }
    }
}
