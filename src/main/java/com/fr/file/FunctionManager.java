/*
 * Singleton manager for custom function definitions stored in functions.xml. The add, count, get,
 * remove and clear calls delegate to FunctionConfig. readXML appends parsed definitions to the
 * instance's own holder collection, and writeXML serialises that collection. readFromInputStream
 * and reinit each replace the singleton with a fresh instance instead of changing the current one.
 */
package com.fr.file;

import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 自定义函数管理器.
 */
public class FunctionManager extends XMLFileManager implements FunctionManagerProvider {

    private static final String FUNCTION_MANAGER_FILE_NAME = "functions.xml";

    private static FunctionManagerProvider functionManager;

    public static FunctionManager getInstance() {
        return (FunctionManager) getProviderInstance();
    }

    /**
     * Creates the singleton on first use under double-checked locking. After envChanged has nulled
     * it, the next call builds a new, empty instance.
     */
    public static synchronized FunctionManagerProvider getProviderInstance() {
        if (functionManager == null) {
            synchronized (FunctionManagerProvider.class) {
                if (functionManager == null) {
                    functionManager = new FunctionManager();
                }
            }
        }
        return functionManager;
    }

    /**
     * Collection that readXML fills and writeXML emits. It is separate from the definitions held
     * by FunctionConfig.
     */
    private ObjectColConf<Collection<FunctionInfo>> functionDefList = Holders.objCollection(new ArrayList(), FunctionInfo.class);

    public String fileName() {
        return FUNCTION_MANAGER_FILE_NAME;
    }

    public void addFunctionDef(FunctionDef functionDef) {
        FunctionConfig.getInstance().addFunctionDef(functionDef);
    }

    public int getFunctionDefCount() {
        return FunctionConfig.getInstance().getFunctionDefCount();
    }

    public FunctionDef getFunctionDef(int idx) {
        return FunctionConfig.getInstance().getFunctionDef(idx);
    }

    public void removeFunctionDef(int idx) {
        FunctionConfig.getInstance().removeFunctionDef(idx);
    }

    public void clearAllFunctionDef() {
        FunctionConfig.getInstance().clearAllFunctionDef();
    }

    @Override
    public String getNameSpace() {
        return "FunctionManager";
    }

    @Override
    public void readXML(final XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();

            // A non-null XMLVersion value sets the reader's version, which later parsing in the
            // same read may rely on.
            if (tag.equals("XMLVersion")) {
                String versionNumber = "";
                if ((versionNumber = reader.getElementValue()) != null)
                    reader.setXmlVersionByString(versionNumber);
            } else if (reader.getTagName().equals("FunctionDefList")) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("FunctionDef".equals(reader.getTagName())) {
                            final FunctionDef functionDef = new FunctionDef();
                            // The definition joins the list before its children are read, so it is
                            // present even if the Description or Class elements are missing.
                            functionDefList.add(functionDef);
                            String value;
                            if ((value = reader.getAttrAsString("name", null)) != null)
                                functionDef.setName(value);
                            // Nested pass over the FunctionDef's children: Description text
                            // becomes the description, and the Class element's className attribute
                            // becomes the class name.
                            reader.readXMLObject(new XMLReadable() {
                                @Override
                                public void readXML(XMLableReader reader) {
                                    if (reader.isChildNode()) {
                                        String tag = reader.getTagName();
                                        String value = "";

                                        if ("Description".equals(tag)) {
                                            if ((value = reader.getElementValue()) != null)
                                                functionDef.setDescription(value);
                                        } else if ("Class".equals(tag)) {
                                            if ((value = reader.getAttrAsString("className", null)) != null)
                                                functionDef.setClassName(value);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("FunctionManager");
        // The FunctionDefList wrapper is written only when the collection has at least one entry.
        // Null entries are skipped.
        if (functionDefList != null && functionDefList.get().size() > 0) {
            writer.startTAG("FunctionDefList");
            for (Iterator iterator = functionDefList.get().iterator(); iterator.hasNext(); ) {
                FunctionDef functionDef = (FunctionDef) iterator.next();
                if (functionDef == null) {
                    continue;
                }
                // Each definition becomes a FunctionDef element with a name attribute, a Class
                // child holding className, and a Description text child.
                writer.startTAG("FunctionDef")
                        .attr("name", functionDef.getName())
                        .startTAG("Class")
                        .attr("className", functionDef.getClassName())
                        .end()
                        .startTAG("Description")
                        .textNode(functionDef.getDescription())
                        .end()
                        .end();
            }
            writer.end();
        }
        writer.end();
    }

    @Override
    public void readFromInputStream(java.io.InputStream input) throws Exception {
        // Parses into a new instance and swaps it in only after the read returns. If reading
        // throws, the current singleton stays in place.
        FunctionManager tempFunctionManager = new FunctionManager();
        XMLTools.readInputStreamXML(tempFunctionManager, input);
        functionManager = tempFunctionManager;
    }


    private static synchronized void envChanged() {
        functionManager = null;
    }

    /**
     * Drops the current instance and builds a new one immediately, so the singleton starts with an
     * empty collection.
     */
    public static void reinit() {
        envChanged();
        getProviderInstance();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
