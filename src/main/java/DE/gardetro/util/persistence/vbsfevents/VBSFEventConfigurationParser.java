package DE.gardetro.util.persistence.vbsfevents;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.persistence.vbsfevents.xml.Entities;
import DE.gardetro.util.persistence.vbsfevents.xml.Entity;
import DE.gardetro.util.persistence.vbsfevents.xml.Listener;
import DE.gardetro.util.persistence.vbsfevents.xml.Listeners;
import DE.gardetro.util.persistence.vbsfevents.xml.Vbsfevent;
import DE.gardetro.util.persistence.vbsfevents.xml.Vbsfevents;

import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.event.DatabaseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * <p>
 * Liest die Konfiguration der VBSF Events aus einer XML-Datei und registriert die darin definierten Listener an der
 * VBSF-Datenbank. Im produktiven Betrieb wird der Parser als Singleton mit dem fest verdrahteten Pfad der
 * Konfigurationsdatei verwendet, im Test kann stattdessen der Pfad einer alternativen Konfigurationsdatei uebergeben werden.
 * Ist im produktiven Betrieb keine Konfigurationsdatei vorhanden, tut der Parser nichts.
 *
 * @version $Revision: 495209 $
 */
public class VBSFEventConfigurationParser
{
	private static final String CONFIG_VBSFEVENTS_XML = "/config/vbsfevents.xml";
	private String configurationXML;

	/** List of event configurations. */
	private List<VBSFEventConfiguration> eventConfigs;
	/** Konfig used for type mapping. */
	private Konfig eventMappingKonfig;

	/** Aktuelle $Revision: 495209 $ */
	public static final String RCS_REVISION = "$Revision: 495209 $";

	/**
	 * Die Klasse implementiert das Singleton Pattern; der Konstruktor prueft, ob die XML-Konfigurationsdatei vorhanden ist.
	 */
	private VBSFEventConfigurationParser()
	{
		// The path is App.Home followed by CONFIG_VBSFEVENTS_XML, so an App.Home of "/opt/app"
		// gives "/opt/app/config/vbsfevents.xml".
		final String xmlconfigPath = this.getProfilcsKonfig().getParam("App.Home") + CONFIG_VBSFEVENTS_XML;

		if (new File(xmlconfigPath).exists())
		{
			this.configurationXML = xmlconfigPath;
			this.eventConfigs = new ArrayList<VBSFEventConfiguration>(5);
			this.eventMappingKonfig = KonfigFactory.getKonfig("DE.gardetro.util.persistence.vbsfevents.vbsfeventmapping");
		}
		else
		{
			// The field initializer of xmlConfigAvailable (true) runs before this constructor
			// body, even though the field is declared further down, so false is what remains.
			// eventConfigs and eventMappingKonfig stay null in this case.
			this.xmlConfigAvailable = false;
		}
	}

	/**
	 * Dieser Konstruktor wird verwendet, um alternative Konfigurationsdateien zu verwenden.
	 * 
	 * @param xmlConfiguration
	 *        der Pfad der XML-Konfigurationsdatei
	 */
	VBSFEventConfigurationParser(final String xmlConfiguration)
	{
		// There is no existence check here and xmlConfigAvailable stays true, so a missing file
		// only shows up as an exception from readConfiguration.
		this.configurationXML = xmlConfiguration;
		this.eventMappingKonfig = KonfigFactory.getKonfig("DE.gardetro.util.persistence.vbsfevents.vbsfeventmapping");
		this.eventConfigs = new ArrayList<VBSFEventConfiguration>(5);
	}

	/**
	 * Liest aus der damit festgelegten XML-Datei die Konfiguration fuer VBSF Events ein.
	 */
	public void readConfiguration()
	{
		// Without a configuration file this method does nothing. Each call appends to eventConfigs
		// and never clears it.
		if (this.xmlConfigAvailable)
		{
			try
			{
				/* First parse the XML event config file. */
				final JAXBContext jc = JAXBContext.newInstance("DE.gardetro.util.persistence.vbsfevents.xml");
				final Unmarshaller unmarshaller = jc.createUnmarshaller();
				/* External entities are not resolved while parsing. */
				final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
				inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				final InputStream in = new FileInputStream(this.configurationXML);
				final Object tempConfig;
				try
				{
					final XMLStreamReader reader = inputFactory.createXMLStreamReader(new StreamSource(in, new File(
					        this.configurationXML).toURI().toASCIIString()));
					try
					{
						tempConfig = unmarshaller.unmarshal(reader);
					}
					finally
					{
						reader.close();
					}
				}
				finally
				{
					in.close();
				}

				// The cast assumes the root element is vbsfevents; any other root element ends in
				// a ClassCastException.
				final Vbsfevents configuration = (Vbsfevents) tempConfig;

				/* Now, iterate the configuration */
				for (final Vbsfevent event : configuration.getVbsfevent())
				{
					final Listeners listeners = event.getListeners();
					for (final Listener listener : listeners.getListener())
					{
						// Each listener element gets its own configuration, so the same listener
						// class under several vbsfevent elements gives several configurations and
						// later several instances.
						final VBSFEventConfiguration config = new VBSFEventConfiguration();

						/*
						 * Collect all information from the parsed configuration.
						 */
						final Integer eventType = Integer.valueOf(this.eventMappingKonfig.getParam((event.getType())));
						config.setEventType(eventType);
						config.setListenerClass(listener.getClazz());
						final Entities entities = listener.getEntities();

						/* Loop every entity configured for the current listener */
						for (final Entity entity : entities.getEntity())
						{
							config.addEntityClass(entity.getClazz());
						}

						this.eventConfigs.add(config);
					}
				}
			}
			catch (final JAXBException e)
			{
				// JAXB and StAX errors reach the caller as an unchecked RuntimeException wrapping
				// the original cause.
				throw new RuntimeException(e);
			}
			catch (final XMLStreamException e)
			{
				throw new RuntimeException(e);
			}
			catch (final IOException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Konfiguriert alle VBSF DatabaseListeners und bindet diese als DatabaseListener an die jeweiligen Entities.
	 * 
	 * @param db
	 *        die Referenz auf die aktuelle VBSF-Datenbank
	 */
	public void configureVBSFEvents(final Database db)
	{
		// Only configurations collected by readConfiguration are registered, so that method has to
		// run first or nothing is bound.
		if (this.xmlConfigAvailable)
		{
			for (final VBSFEventConfiguration eventConfig : this.eventConfigs)
			{
				try
				{
					// addDatabaseListener takes an array of event types; each configuration
					// contributes exactly one.
					final Integer[] eventTypes = new Integer[1];
					eventTypes[0] = eventConfig.getEventType();
					// One listener instance per configuration is shared by all its entity classes.
					// The class needs an accessible no-argument constructor and must implement
					// DatabaseListener.
					final DatabaseListener listener = (DatabaseListener) Class.forName(eventConfig.getListenerClass())
					        .newInstance();
					// With an empty entity set the listener is created but never registered.
					for (final String entityClass : eventConfig.getEntityClasses())
					{
						db.addDatabaseListener(listener, eventTypes, entityClass);
					}
				}
				catch (final InstantiationException e)
				{
					// The first failing configuration aborts the loop; listeners registered before
					// it remain on db.
					throw new RuntimeException(e);
				}
				catch (final IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
				catch (final ClassNotFoundException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * getInstance liefert immer die gleiche Instanz.
	 * 
	 * @return Singleton-Instanz im produktiven Betrieb
	 */
	public static VBSFEventConfigurationParser getInstance()
	{
		// The holder class is initialized once, on the first call, and the JVM serializes that
		// initialization across threads.
		return InstanceHolder.INSTANCE;
	}

	/** Gibt an, ob eine XML-Konfiguration verfuegbar ist. */
	private boolean xmlConfigAvailable = true;

	/**
	 * Liefert die ProfilCS-Konfiguration, aus der das Anwendungsverzeichnis gelesen wird.
	 * 
	 * @return Profilcs-Konfig
	 */
	private Konfig getProfilcsKonfig()
	{
		return KonfigFactory.getKonfig("config.ProfilCS");
	}

	/**
	 * Returns the internal list itself, not a copy; it is null when the singleton found no
	 * configuration file.
	 */
	List<VBSFEventConfiguration> getEventConfigs()
	{
		return this.eventConfigs;
	}

	/**
	 * Die LazyInstantiation-Implementierung der SingletonKlasse.
	 *
	 * @version $Revision: 495209 $
	 */
	private static class InstanceHolder
	{
		private static final VBSFEventConfigurationParser INSTANCE = new VBSFEventConfigurationParser();
	}
}
