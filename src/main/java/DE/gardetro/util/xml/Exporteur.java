package DE.gardetro.util.xml;

import DE.gardetro.allg.Konfig;
import DE.gardetro.util.degexception.DegRTException;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.Serializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.util.Configuration;
import org.exolab.castor.xml.Marshaller;

/**
 * Klasse zum Konvertieren von Objekt nach XML-Datei.
 */
public class Exporteur extends MappingHolder implements ExporteurIntfc {

	/**
	 * Konstruktor.
	 * 
	 * @param k Konfiguration
	 */
	public Exporteur(Konfig k) {
		super();
		// A fresh Mapping is filled from the mapping files listed in the Konfig. The no-arg
		// constructor leaves the mapping null.
		setMapping(new Mapping());
		ImexHelper.configureMapping(getMapping(), k);
	}

	/**
	 * leerer Konstruktor
	 *  
	 */
	public Exporteur() {
		super();
	}

	/**
	 * Uebergebenes Objekt in gleichnamige XML-Datei schreiben.
	 * 
	 * @param o
	 *            Objekt zum Exportieren
	 */
	public void exportObject(Object o, String fileName) {
		try {
			// Written in the encoding that the export declares.
			Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), "ISO-8859-1");
			try {
				exportObject(o, writer);
			} finally {
				writer.close();
			}
		} catch (Exception ex) {
			// Every failure, including a file that cannot be created, is rethrown unchecked as
			// DegRTException.
			throw new DegRTException(ex);
		}
	}

	/**
	 *  Wie bei {@link DE.gardetro.util.xml.ExporteurIntfc#exportObject(Object,String) ExporteurIntfc} bis auf den
	 *  Parameter, der direkt als Writer gehandhabt wird.
	 */
	public void exportObject(Object o, Writer writer) {
		try {
			OutputFormat format = Configuration.getDefaultOutputFormat();
            // Every export is written with ISO-8859-1 set as output encoding.
            format.setEncoding("ISO-8859-1");
			Serializer serializer = Configuration.getDefaultSerializer();
			serializer.setOutputFormat(format);
			// Wichtig: Marshaller erwartet DocumentHandler, Serializer ist
			// DocumentHandler
			// und benutzt einen Writer
			serializer.setOutputCharStream(writer);

			Marshaller m = new Marshaller(serializer.asDocumentHandler());

			// Without a mapping, Castor marshals the object by introspecting its class.
			if (getMapping() != null) {
				m.setMapping(getMapping());
			}
			m.marshal(o);

		} catch (Exception ex) {
			// The object is printed to stdout and the trace dumped before rethrowing, as a
			// diagnostic aid.
			System.out.println(o);
			ex.printStackTrace();
			throw new DegRTException(ex);
		}
	}

	public static final String RCS_REVISION = "$Revision: 200631 $";
}
