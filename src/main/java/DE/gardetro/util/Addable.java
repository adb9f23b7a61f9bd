package DE.gardetro.util;

/**
 * Stellt eine Schnittstelle zur Verfügung für eine Klasse, die Java-Objekte
 * hinzufügen und diese danach auch wieder aus dem internen Speicher entfernen kann.
 *
 */
public interface Addable<E>
{
	/**
	 * Meldet dem implementierenden Objekt, da&szlig; neue
	 * Java-Objekte abgespeichert werden wollen.<br>
	 * Dabei ist zu beachten, da&szlig; es vom jeweiligen Implementierer abhängt,
	 * ob es sinnvoll ist, ein Objekt mehrfach in der selben Liste
	 * aufzunehmen (zB die Anzahl der Aufnahmen erhöhen), oder ob modifizierende
	 * Methoden aufgeführt werden können, um das bereits bestehende Objekt zu
	 * aktualisieren.
	 *
	 * @param	listObject   Das neue Object, für das sich das implementierende
	 *				Objekt interessieren soll.
	 */
	public void add(E listObject);
	
	/**
	 * Entfernt alle bis dato gespeicherten Objekte. Auf das Original-Objekt
	 * hat dies in der Regel keine Auswirkungen.
	 */
	public void reset();	
	
	/** Revisions-info (damit RCS das mit erfasst) */
	public static final String RCS_REVISION = "$Revision: 200631 $";
}
