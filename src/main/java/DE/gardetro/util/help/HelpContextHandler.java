/*
 * Turns a help context XML into a map from page file name to full help URL, handled by the SAX
 * parser through callbacks. Only the start of an "item" element does any work: its "url" attribute
 * is put into the map, using the base given to the constructor. After parsing, getHilfeSeiten
 * returns the collected map.
 */
package DE.gardetro.util.help;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HelpContextHandler extends DefaultHandler
{
    public HelpContextHandler(String projekt)
    {
        hilfeprojekt = projekt;
    }

    public void startDocument() throws SAXException
    {
        buffer = new StringBuffer("");
    }

    public void startElement(String namespaceURI,
                             String localName, // local name
                             String tagName, // qualified name
                             Attributes attributes) throws SAXException
    {
        // The qualified element name is compared, so the match is on the literal tag text "item".
        if ("item".equals(tagName))
        {
            String attributeValue = attributes.getValue("url");
            buffer.append(attributeValue);
            // getValue returns null when an item has no "url" attribute, and parseValue then skips
            // it.
            parseValue (attributeValue, hilfeprojekt);
        }
    }

    public void endElement(java.lang.String namespaceURI,
                           java.lang.String localName, java.lang.String tagName)

        throws org.xml.sax.SAXException
    {
    }

    public void characters(char[] ch,
                           int start,
                           int length)
    {

    }

    public HashMap<String, URL> getHilfeSeiten()
    {
        // Returns the handler's own map, so later parses with the same handler add to it.
        return helpUrlMap;
    }

    private void parseValue(String value, String projekt)
    {
        if (value != null)
        {
            try
            {
                // The key is the text after the last "/": the value "tools/Kunde.htm" gives the
                // key "Kunde.htm" and the URL base + "/tools/Kunde.htm". With no "/", lastIndexOf
                // gives -1, so the whole value is the key. A second item with the same file name
                // replaces the first.
                helpUrlMap.put(value.substring(value.lastIndexOf("/") + 1),
                               new URL(projekt + "/" + value));
            }
            catch (MalformedURLException ex)
            {
                // A bad URL stops the whole parse with an unchecked exception instead of skipping
                // the item.
                throw new RuntimeException (ex);
            }
        }
    }

    private final HashMap<String, URL>	helpUrlMap	= new HashMap<String, URL> ();
    private final String				hilfeprojekt;
    private StringBuffer    buffer = null;

    public static final String RCS_REVISION = "$Revision: 438828 $";
}
