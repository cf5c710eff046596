/*
 * Holds one XMLable value, either in memory while the namespace is null or in configuration
 * storage under the namespace and property. doSet writes the value with the ambiguous or explicit
 * writer, tagged or not, and doGet first lets registered compatible processors move a value from
 * an old property, then reads the current one. When nothing is stored, doGet returns the value
 * already held, so a default from the constructor survives until a stored value exists.
 */
package com.fr.config.holder.impl.xml;

import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.utils.Configs;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.xml.XmlConfigReadCacheUtils;
import com.fr.config.utils.xml.XmlConfigReadUtils;
import com.fr.config.utils.xml.XmlConfigWriteUtils;
import com.fr.stable.xml.XMLable;

/**
 * 将XMLable对象写入/读取至配置中
 */
public class XmlConf<T extends XMLable> extends AbstractXmlHolder<XMLable> {


    public XmlConf(String nameSpace, XMLable xmlable, Class type) {
        super(nameSpace, xmlable, type);
    }

    public XmlConf(XMLable xmlable, Class type) {
        this(null, xmlable, type);
    }

    public XmlConf(XMLable xmlable, Class type, String xmlTag) {
        super(null, xmlable, type, xmlTag);
    }

    @Override
    protected void doSet(XMLable t) {
        // With a namespace only storage is written and t is not updated; the next doGet loads the
        // stored value into t.
        if (nameSpace != null) {
            if (isInterfaceType) {
                if (withTag) {
                    XmlConfigWriteUtils.writeAmbiguousXmlObjectWithTag(nameSpace, property, t, xmlTag);
                } else {
                    XmlConfigWriteUtils.writeAmbiguousXmlObject(nameSpace, property, t);
                }
            } else {
                if (withTag) {
                    XmlConfigWriteUtils.writeExplicitXmlObjectWithTag(nameSpace, property, t, classType, xmlTag);
                } else {
                    XmlConfigWriteUtils.writeExplicitXmlObject(nameSpace, property, t, classType);
                }
            }
        } else {
            this.t = t;
        }

    }

    @Override
    protected XMLable doGet() {
        if (nameSpace != null) {
            XMLable xmlObject = null;
            //先看兼容用的处理器
            if (processors != null && processors.size() > 0) {
                // A non-null value found under an old property is converted, written to the
                // current property and the old entry is removed; its result is not returned
                // directly, since the read below replaces xmlObject.
                for (CompatibleProcessor processor : processors) {
                    Class oldClass = processor.getOldClass();
                    if (Configs.isAmbiguousClass(oldClass)) {
                        xmlObject = XmlConfigReadUtils.readAmbiguousXmlObject(nameSpace, processor.getOldProperty());
                    } else {
                        xmlObject = XmlConfigReadUtils.readExplicitXmlObject(nameSpace, processor.getOldProperty(), oldClass);
                    }
                    if (xmlObject != null) {
                        doSet((XMLable) processor.constructNewObject(xmlObject));
                        XmlConfigWriteUtils.remove(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                // Clearing the processors limits the migration to the first doGet after
                // registration.
                processors.clear();
            }


            if (getData() != null) {
                xmlObject = XmlConfigReadCacheUtils.readObject(nameSpace, property, getData(), getClassInfo(), classType);
            } else if (isInterfaceType) {
                xmlObject = XmlConfigReadUtils.readAmbiguousXmlObject(nameSpace, property);
            } else {
                xmlObject = XmlConfigReadUtils.readExplicitXmlObject(nameSpace, property, classType);
            }
            // No stored value leaves t unchanged, such as the constructor's default or the last
            // value loaded.
            if (xmlObject == null) {
                return t;
            }
            t = xmlObject;
            return t;
        } else {
            // In memory mode t is returned as held, not copied.
            return t;
        }

    }

    /**
     * Deep copy: the held value is cloned with XMLable.clone, so the copy shares no value with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        XmlConf<T> clone = (XmlConf)super.clone();
        if( t != null ) {
            clone.t = (T)t.clone();
        }
        return clone;
    }
}
