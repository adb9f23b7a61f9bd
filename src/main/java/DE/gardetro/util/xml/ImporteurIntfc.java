package DE.gardetro.util.xml;

import java.io.Reader;

/**
 * Objekte aus XML importieren
 */
public interface ImporteurIntfc {
    public static final String RCS_REVISION = "$Revision: 200631 $";

    /**
     * Lese die XML-Datei ein und instanziiere daraus ein Objekt der
     * uebergebenen Klasse.
     * 
     * @param clazz Datentyp des einzulesenden Objekts.
     * @param filename Dateiname
     * @param komplex Komplex, der waehrend des Imports auf dem KomplexStack
     *            liegt.
     * @return das eingelesene Objekt
     */
    Object importObject(Class clazz, String filename, String komplex);

    /**
     * Wie oben, abhaengig vom uebergebenen Reader.
     * 
     * @param clazz
     * @param reader
     * @param komplex (Datenhaltungs-)Komplex des SW-Teils
     *            auf dem importiert wird.
     * @return das eingelesene Objekt
     * @see DE.gardetro.util.xml.ImporteurIntfc#importObject(java.lang.Class,
     *      java.lang.String, java.lang.String) 
     */
    Object importObject(Class clazz, Reader reader, String komplex);

    /**
     * Wie oben, wird intern mit null als Komplex uebergeben.
     * 
     * @param clazz
     * @param reader
     * @return das eingelesene Objekt
     */
    Object importObject(Class clazz, Reader reader);

}
