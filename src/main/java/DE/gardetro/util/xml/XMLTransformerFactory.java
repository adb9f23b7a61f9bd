package DE.gardetro.util.xml;

import DE.gardetro.allg.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * XMLTransformerFactory ist eine Klasse, mit der Daten aus einem Reader
 * transformiert und serialisiert werden sollen. Sie regelt die Einbindung
 * eines XSLT-Templates, aus dem es erzeugt werden soll. Ansonsten stellt es
 * einige n&uuml;tzliche Hilfsmethoden bereit.
 *
 *
 */
public class XMLTransformerFactory
{
	/**
	 * Stellt die Revision dar
	 */
	public static final String RCS_REVISION = "$Revision: 200822 $";

	/**
	 * Transformiert das XML mit einem XSL-Template.
	 * Das Template wird &uuml;ber den ResourceLoader geladen.
	 *
	 * @param xmlResource Stellt die Resource bereit, die transformiert werden soll
	 * @param out Ausgang in den geschrieben werden soll
	 * @param xslTemplateName Name der Resource des XSL-Templates
	 *
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static void serialize ( Reader xmlResource, Writer out, String xslTemplateName)
	throws IOException, TransformerException
	{
		// A new factory is created on every call, so the template is compiled each time.
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// A template not found by ResourceLoader is reported as a NullPointerException, not an
		// IOException.
		URL xslResource = ResourceLoader.getResource (xslTemplateName);
		if (xslResource == null)
			throw new NullPointerException ("XSL-Template nicht gefunden!");

		InputStream xslStream = xslResource.openStream();
		try
		{
			Transformer transformer = tFactory.newTransformer (new StreamSource (xslStream));
			transformer.transform (new StreamSource(xmlResource ),
	              new StreamResult(out));
		}
		finally
		{
			xslStream.close();
		}
	}

	/**
	 * Erzeugt einen Serializer f&uuml;r XML mit der gew&auml;hlten Indentation.
	 * Der Serializer kann folgende Eigenschaften besitzen:
	 * 	*) CharEncoding "ISO-8859-1"
	 * 	*) Indentation "true"/"false"
	 * 	*) space-preserve "true"/"false"
	 *
	 * @param ostream Ausgangsstream in dem die Daten hineingeschrieben werden sollen
	 * @param indent W&auml;hle ob die XML-Daten einger&uuml;ckt geschrieben werden sollen, oder
	 *               die Leerzeichen erhalten bleiben sollen
	 *
	 * @return Erzeugter Serializer
	 */
	public static XMLSerializer getSerializer (Writer ostream, boolean indent)
	{
		XMLSerializer serializer = new XMLSerializer();
		// The third argument is the indentation flag.
		OutputFormat format = new OutputFormat ("xml", null, indent);
		format.setEncoding ("ISO-8859-1");
		if ( ! indent)
		{
			// Without indentation, whitespace from the input is kept, so the text content is
			// written unchanged.
			format.setPreserveSpace (true);
		}
		serializer.setOutputFormat (format);
		serializer.setOutputCharStream (ostream);
		return serializer;
	}
}
