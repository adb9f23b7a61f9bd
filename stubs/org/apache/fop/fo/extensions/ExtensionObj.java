package org.apache.fop.fo.extensions;

import org.apache.fop.apps.FOPException;
import org.apache.fop.fo.FOEventHandler;
import org.apache.fop.fo.FONode;
import org.apache.fop.fo.FObj;
import org.apache.fop.fo.PropertyList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;

/**
 * Stand-in for Apache FOP's ExtensionObj, the base of extension formatting objects, which FOP
 * 0.9x had and the served FOP 2.9 no longer has (base of DE.gardetro.util.fo.OMRFopExtension).
 * As in FOP 0.9x it takes no properties and ignores its attributes.
 */
public abstract class ExtensionObj extends FObj {

    public ExtensionObj(FONode parent) {
        super(parent);
    }

    public void processNode(String elementName, Locator locator, Attributes attlist, PropertyList propertyList)
            throws FOPException {
    }

    protected PropertyList createPropertyList(PropertyList parent, FOEventHandler foEventHandler) throws FOPException {
        return null;
    }
}
