package DE.gardetro.util.persistence.vbsfevents;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bildet mit Hilfe einer JAXB annotierten Klasse die Konfiguration eines Listeners auf einen bestimmten Typ von VBSF Events
 * ab.
 *
 * @version $Revision: 495209 $
 */
@XmlRootElement
public class VBSFEventConfiguration
{
	/**
	 * Stays null until setEventType is called; the parser fills it from the mapped event type.
	 */
	private Integer eventType;
	private String listenerClass;
	private final Set<String> entityClasses;

	/** Aktuelle $Revision: 495209 $ */
	public static final String RCS_REVISION = "$Revision: 495209 $";

	/**
	 * Der Standardkonstruktor, der die Menge der Entity-Klassen anlegt.
	 */
	public VBSFEventConfiguration()
	{
		// The set is created once and never replaced, so views returned by getEntityClasses
		// reflect later additions.
		entityClasses = new HashSet<String>(5);
	}

	/**
	 * @return the eventType
	 */
	public Integer getEventType()
	{
		return eventType;
	}

	/**
	 * @param eventType
	 *        the eventType to set
	 */
	@XmlAttribute
	public void setEventType(final Integer eventType)
	{
		this.eventType = eventType;
	}

	/**
	 * @return the listenerClass
	 */
	@XmlAttribute
	public String getListenerClass()
	{
		return listenerClass;
	}

	/**
	 * @param listenerClass
	 *        the listenerClass to set
	 */
	public void setListenerClass(final String listenerClass)
	{
		this.listenerClass = listenerClass;
	}

	/**
	 * Liefert alle Entity-Klassen, auf welche der betreffende Listener eine Persistenzoperation registrieren will. Es handelt
	 * sich um eine Menge, d.h. gleiche Eintraege werden nicht doppelt gespeichert. Die Reihenfolge der Elemente ist nicht
	 * festgelegt.
	 * 
	 * @return the entityClasses
	 */
	public Collection<String> getEntityClasses()
	{
		// Read-only view of the live set: callers see later addEntityClass calls but cannot change
		// the set.
		return Collections.unmodifiableCollection(entityClasses);
	}

	/**
	 * Fuegt eine VBSF-Entity-Klasse hinzu, auf die der Listener dieser Konfiguration reagieren soll.
	 * 
	 * @param entityClassName
	 *        Der Klassenname der VBSF-Entity-Klasse, auf die der Listener dieser Konfiguration AUCH reagieren soll.
	 */
	public void addEntityClass(final String entityClassName)
	{
		// A name that is already present is ignored, since the set keeps only one copy.
		entityClasses.add(entityClassName);
	}
}
