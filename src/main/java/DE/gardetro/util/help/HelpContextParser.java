package DE.gardetro.util.help;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Liest die context.xml eines Hilfeprojekts mit dem {@link HelpContextHandler} und
 * liefert die darin genannten Hilfeseiten (Dateiname -&gt; URL im Projekt).
 */
public class HelpContextParser
{
    /**
     * @param contextXml  URL der context.xml
     * @param projektBase Basis, gegen die die url-Attribute der item-Elemente aufgeloest werden
     * @return Hilfeseiten des Projekts
     * @throws HilfeNichtGefundenException wenn die Datei nicht gelesen oder geparst werden kann
     */
    public HashMap<String, URL> parseContextXML(URL contextXml, String projektBase)
        throws HilfeNichtGefundenException
    {
        HelpContextHandler handler = new HelpContextHandler(projektBase);
        try (InputStream in = contextXml.openStream())
        {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        catch (Exception ex)
        {
            throw new HilfeNichtGefundenException(ex);
        }
        return handler.getHilfeSeiten();
    }
}
