/*
 * Resolves the JNDI name of an EJB from its remote interface and caches each name found per
 * interface name. The first source is a public static JNDI_NAME field on a class named like the
 * interface with "Home" appended. If that yields nothing, the ejb-jar.xml under the interface's
 * package is parsed by the nested SAX handler into a map from remote interface name to ejb-name. A
 * result of null is not cached, so a miss repeats the whole lookup on the next call.
 */
package DE.gardetro.util.ejb;

import DE.gardetro.allg.ResourceLoader;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.xml.ParserFactory;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class EjbNameFinder
{
  public static String findJNDIName(Class remoteInterface)
  {
    try
    {
      // Only non-null names are ever stored, so a hit here always returns a usable name.
      if (jndiNames.containsKey(remoteInterface.getName()))
      {
        return (String)jndiNames.get(remoteInterface.getName());
      }

      String jndiName = null;

      try
      {
        // For a.b.FooEJB this reads a.b.FooEJBHome.JNDI_NAME; a missing class, a missing or
        // non-static field or a non-String value all end in the empty catch and fall through to
        // the descriptor.
        Class home = Class.forName(remoteInterface.getName() + "Home");
        Field f = home.getField("JNDI_NAME");
        jndiName = (String)f.get(null);
      }
      catch (Exception e)
      {
      }

      if (jndiName == null)
      {
        String pkg = null;

        // When the class loader defined no Package, the name is cut at the last dot, e.g.
        // "a.b.Foo" gives "a.b"; a name without a dot makes substring throw, which surfaces as
        // DegRTException.
        if (remoteInterface.getPackage() == null)
        {
          pkg = remoteInterface.getName();
          pkg = pkg.substring(0, pkg.lastIndexOf('.'));
        }
        else
        {
          pkg = remoteInterface.getPackage().getName();
        }

        // For package a.b this is "/a/b/META-INF/ejb-jar.xml".
        String resource = '/' + pkg.replace('.', '/') + DEPLOYMENT_NAME_SUFFIX;

        URL url = ResourceLoader.getResource(resource);

        if (url == null)
        {
          // A missing descriptor returns null without throwing and without caching.
          return null;
        }

        InputStream in = url.openStream();
        Map names;
        try
        {
          InputSource source = new InputSource(in);
          names = new DeploymentHandler().parse(source);
        }
        finally
        {
          // Closes the stream even when parsing throws.
          in.close();
        }

        // Keys are the texts of the descriptor's remote elements, so they must match the
        // interface's fully qualified name exactly.
        jndiName = (String)names.get(remoteInterface.getName());
      }

      if (jndiName == null)
      {
        return null;
      }

      jndiNames.put(remoteInterface.getName(), jndiName);

      return jndiName;
    }
    catch (Exception ex)
    {
      throw new DegRTException(ex);
    }
  }

  /**
   * Shared by all callers across threads; keyed by class name, holding only names that were found.
   */
  private static Map jndiNames = Collections.synchronizedMap(new HashMap());

  private final static String DEPLOYMENT_NAME_SUFFIX = "/META-INF/ejb-jar.xml";

  public static final String RCS_REVISION = "$Revision: 200822 $";

  /**
   * Collects remote-to-ejb-name pairs for each session and entity bean while SAX events arrive;
   * parse resets its state before each document.
   */
  private static class DeploymentHandler
    extends DefaultHandler
  {
    public DeploymentHandler()
    {
      try
      {
        // Falls back to the JAXP default parser; if both fail, the exception reported is the first
        // failure.
        this.xr = ParserFactory.getInstance().getXMLReader();
      }
      catch (Exception e)
      {
        try
        {
          this.xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        }
        catch (Exception ex)
        {
          throw new DegRTException("error while creating xml parser", e);
        }
      }
    }

    public Map parse(InputSource source)
    {
      this.contents = new CharArrayWriter();
      this.elements = new HashMap();
      this.xr.setContentHandler(this);
      // Registers this handler as resolver so DTDs referenced by the descriptor are loaded from
      // the classpath through resolveEntity.
      this.xr.setEntityResolver(this);

      try
      {
        this.xr.parse(source);
      }
      catch (Exception e)
      {
        throw new DegRTException(e);
      }

      return this.elements;
    }


    /**
     * Serves DTDs from the "dtd" directory under this class's package, chosen by the last path
     * segment of the system id. For example, ".../x.dtd" maps to
     * "/DE/gardetro/util/ejb/dtd/x.dtd".
     */
    public InputSource resolveEntity(String publicId, String systemId)
      throws SAXException
    {
      if (systemId == null || "".equals(systemId))
      {
        throw new NullPointerException("for resolve an entity, systemId should't be null");
      }
      else
      {
        // The kept segment starts with the slash, so "/dtd" + source forms a proper path.
        String source = systemId.substring(systemId.lastIndexOf("/"));
        URL loc = ResourceLoader.getResource("/" +
          getClass().getPackage().getName().replace('.', '/') +
          "/dtd" + source);

        try
        {
          return new InputSource(loc.openStream());
        }
        catch (IOException ioe)
        {
          throw new DegRTException(ioe);
        }
      }
    }


    public void startElement(String namespaceURI,
      String localName,
      String qName,
      Attributes attr)
      throws SAXException
    {
      // Because the buffer is cleared at every start tag, at an end tag it holds only the text of
      // the innermost element, which is what the leaf elements remote and ejb-name need.
      this.contents.reset();
      if (qName.equals(SESSION_EJB) || qName.equals(ENTITY_EJB))
      {
        // Cleared per bean so a bean without a remote element is stored under a null key instead
        // of the previous bean's interface.
        this.remote = null;
      }
      else if (qName.equals(EJB_REF))
      {
        // While inside ejb-ref, remote elements describe referenced beans and must not replace the
        // current bean's own remote.
        this.inEjbRef = true;
      }
    }


    public void endElement(String namespaceURI,
      String localName,
      String qName)
      throws SAXException
    {
      if (qName.equals(SESSION_EJB) || qName.equals(ENTITY_EJB))
      {
        // Stores the pair when the bean closes, using the last remote and ejb-name texts seen
        // inside it.
        this.elements.put(this.remote, this.ejbName);
      }
      else if (qName.equals(EJB_REF))
      {
        this.inEjbRef = false;
      }
      else if (qName.equals(EJB_REMOTE) && !this.inEjbRef)
      {
        this.remote = this.contents.toString();
      }
      else if (qName.equals(EJB_NAME))
      {
        this.ejbName = this.contents.toString();
      }
    }


    public void characters(char[] ch,
      int start,
      int length)
      throws SAXException
    {
      // SAX may deliver one element's text in several chunks; appending joins them.
      this.contents.write(ch, start, length);
    }

    private CharArrayWriter contents;
    private XMLReader xr;
    private Map elements;

    private String ejbName;
    private String remote;
    private boolean inEjbRef;

    private static final String EJB_NAME = "ejb-name";
    private static final String EJB_REMOTE = "remote";
    private static final String EJB_REF = "ejb-ref";
    private static final String SESSION_EJB = "session";
    private static final String ENTITY_EJB = "entity";
  }
}
