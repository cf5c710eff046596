/*
 * Strategy for writing an XMLable to an XMLPrintWriter; NORMAL calls the object's own writeXML and
 * ignores the tags argument.
 */
package com.fr.config.utils.xml;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

public interface XmlAction {
	public final static XmlAction NORMAL = new XmlAction() {
		@Override
		public void write(XMLPrintWriter writer, XMLable xmlable, String... tags) {
			xmlable.writeXML(writer);
		}
	};

	void write(XMLPrintWriter writer, XMLable xmlable, String... tags);
}
