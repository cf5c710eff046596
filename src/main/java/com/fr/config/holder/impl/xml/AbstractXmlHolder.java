/*
 * Base for holders that keep their value as XML. The four-argument constructor records a root tag
 * name and sets withTag. The three-argument one leaves withTag false and xmlTag null.
 */
package com.fr.config.holder.impl.xml;

import com.fr.config.holder.AbstractHolder;

/**
 * 以 xml 保存值的 holder；给了 xmlTag 时，值写在以它为名的根节点下
 */
public abstract class AbstractXmlHolder<T> extends AbstractHolder<T> {

    protected boolean withTag;
    protected String xmlTag;

    protected AbstractXmlHolder(String property, T t, Class type) {
        super(property, t, type);
    }

    protected AbstractXmlHolder(String property, T t, Class type, String xmlTag) {
        super(property, t, type);
        this.withTag = true;
        this.xmlTag = xmlTag;
    }
}
