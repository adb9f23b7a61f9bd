package DE.gardetro.util.propertyeditor;

import DE.gardetro.allg.ResourceLoader;
import DE.gardetro.util.degexception.DegRTException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

/**
 *  Öffnet die übergebene Properties-Datei und stellt folgende Methoden bereit:
 *  setProperty- Setzt eine Eigenschaft.
 *  store- Speichert die Änderungen des Objektes in paramSource bzw. destination.
 *
 */

public class ChangedPropertySaver
{

// Tag zum Erzeugen der Bezeichner in RCS
	public static final String RCS_REVISION = "$Revision: 371615 $";

	private Properties prop = new Properties();

	private String paramSource;
	private InputStream inStream;
	private File destination;
	private OutputStream outStream;
	private URL location;

	/**
	 * Standardkonstruktor setzt destination == null und prop == new Properties()
	 */
	public ChangedPropertySaver()
	{
	}

	/**
	 * Alternativ kann direkt hier ein neues properties Element gesetzt werden.
	 * @param aParamSource	(required!)
	 * 
	 * 		 aParamSource muss in Punktnotation und ohne Präfix und Suffix angegebene werden
	 * 		 z.b. DE/gardetro/allg/resources/gui/cmp/resource/urlconTest.properties
	 * 		 korrekte Eingabe => DE.gardetro.allg.resources.gui.cmp.resource.urlconTest
	 * @param key		(required!) für neue Eigenschaft
	 * @param value		(required!) für neue Eigenschaft
	 *@stereotype constructor
	 */
	public ChangedPropertySaver(String aParamSource, String key, String value)
	{
		// Loading first keeps the file's other entries and lets the new value replace a file value
		// with the same key.
		setParamSource(aParamSource);
		setProperty(key, value);
		store();
	}

	/**
	 * setParamSource ist Pflicht denn es öffnet die Eigenschaftendatei..
	 * @param aParamSource	zeigt auf die properties Datei z.b. DE.gardetro.allg.resources.gui.cmp.resource.mailTest
	 * @throws DegRTException
     * @stereotype setter
     *
	 */
	public void setParamSource(String aParamSource)
	{
		paramSource = aParamSource;
		// Clearing the streams and the location forces getInputStream to open the new source.
		inStream = null;
		outStream = null;
		location = null;
		try {
			// Loading adds to the entries already in prop; keys from an earlier source or
			// setProperty remain unless the file overrides them.
			prop.load(this.getInputStream());
		} catch (IOException ioex) {
			throw new DegRTException(ioex);
		} finally {
			try {
				if (this.inStream != null) {
					this.inStream.close();
				}
			} catch(IOException e) {
				throw new DegRTException(e);
			} finally {
				this.inStream = null;
			}
		}
	}

	public void store()
	{
		try {
			// With a null comment only the timestamp line is written as the header.
			prop.store(this.getOutputStream(), null);
		} catch (IOException ioex) {
			throw new DegRTException(ioex);
		} finally {
			// Closes any input stream still open and the output stream, then
			// clears both so the next store opens a fresh file.
			try {
				if (this.inStream != null) {
					this.inStream.close();
				}
				if (this.outStream != null) {
					this.outStream.close();
				}
			} catch(IOException e) {
				throw new DegRTException(e);
			}
			this.inStream = null;
			this.outStream = null;
		}

	}

	public void setProperty(String key, String value)
	{
		// Checked here so a null fails with IllegalArgumentException rather than inside
		// Properties.
		if (key == null) {
			throw new IllegalArgumentException(" key darf nicht null sein!");
		}
		if (value == null) {
			throw new IllegalArgumentException(" value darf nicht null sein!");
		}
		prop.setProperty(key, value);
	}

	/**
	 * @param destination muss gesetzt sein zum speichern der Änderungen auf eine Datei
	 * @throws IllegalArgumentException
	 *@stereotype setter
	 */
	public void setDestination(String destination)
	{
		if (destination == null) {
			throw new IllegalArgumentException(" destination darf nicht null sein!");
		}
		this.destination = new File(destination);
	}

	/**
	 * @param destination muss gesetzt sein zum speichern der Änderungen auf eine Datei
	 * @throws IllegalArgumentException
     *@stereotype setter
     */
	public void setDestination(File destination)
	{
		if (destination == null) {
			throw new IllegalArgumentException(" destination darf nicht null sein!");
		}
		this.destination = destination;
	}

	/**
	 * Prüft ob destination gesetzt sein muss, bevor mit prop.store(OutputStream os, String comment) gespeichert werden darf.
     *@stereotype query
     *@return true, wenn die Properties-Datei in einem jar liegt
     */
	public boolean isDestinationNeeded()
	{
		// A resource inside a jar cannot be written through a file path, so such a source needs a
		// destination.
		return this.getLocation().getProtocol().equals("jar");
	}

	/**
     *@stereotype query
     */
	private String getParamSource()
	{
		return this.paramSource;
	}

	/**
     *@stereotype factory
     */
	private InputStream getInputStream() throws IOException
	{
		if (this.inStream == null) {
			this.inStream = this.getLocation().openStream();
		}
		return this.inStream;
	}

	/**
     *@stereotype factory
     */
	private OutputStream getOutputStream() throws IOException
	{
		File file;
		if (this.outStream == null) {
			if (this.isDestinationNeeded() && this.destination == null) {
				throw new DegRTException(" destination nicht gesetzt ");
			}
			// An explicit destination wins even for plain file resources; without one the source
			// file itself is overwritten.
			try {
				file = (this.destination != null) ? this.destination : new File(this.getLocation().toURI());
			} catch (URISyntaxException e) {
				throw new IOException(e.toString());
			}
			// FileOutputStream empties the target when it opens, so every entry must already be in
			// prop.
			this.outStream = new FileOutputStream(file);
		}
		return this.outStream;
	}

	/**
     *@stereotype factory
     */
	private URL getLocation()
	{
		String fileName;
		// The URL is resolved once and cached, and later calls return it without reading
		// paramSource again.
		if (this.location == null) {
			if (this.getParamSource() == null) {
				throw new IllegalArgumentException(" paramSource darf nicht null sein!");
			}
			// Example: "DE.gardetro.allg.mailTest" becomes
			// "/DE/gardetro/allg/mailTest.properties".
			fileName = '/' + this.getParamSource().replace('.', '/') + ".properties";
			this.location = ResourceLoader.getResource(fileName);
		}
		return this.location;
	}

}
