/*
 * Hooks XMLable handling into module start-up: prepare registers XMLableSerializer under the
 * common serializer key, and start installs an XML write action for the config layer.
 */
package com.fr.register;

import com.fr.config.utils.xml.XmlAction;
import com.fr.config.utils.xml.XmlConfigFactory;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.serialization.CommonSerializerKey;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

public class XMLableActivator extends Activator implements Prepare {
    @Override
    public void start() {
        XmlConfigFactory.setWrap(new XmlAction() {
            @Override
            public void write(XMLPrintWriter xw, XMLable xMLable, String... strings) {
                // The first extra string is the tag name to write under; with none given, nothing
                // is written.
                if (ArrayUtils.isNotEmpty(strings)) {
                    GeneralXMLTools.writeXMLable(xw, xMLable, strings[0]);
                }
            }
        });
    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        addMutable(CommonSerializerKey.KEY, XMLableSerializer.getInstance());
    }
}
