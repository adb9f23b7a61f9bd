package DE.gardetro.util.xml;

import DE.gardetro.allg.ResourceLoader;
import DE.gardetro.util.Log;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Dieser EntityResolver sucht Entity-Quellen zuerst unter seinem entitiesSource-Pfad, der im Konstruktor mit angegeben
 * werden muss. Dort wird die Entity unter dem letzten Namensteil ihres systemId im CLASSPATH gesucht. Anschliessend
 * wird die Entity unter dem systemId direkt im CLASSPATH gesucht.
 */

public class DefaultEntityResolver implements EntityResolver2 {

    /**
     * Always starts with "/" and, unless it is just "/", has no trailing "/". It is set only by
     * prepareEntitySource, so lookups can append SEPARATOR plus a name without further checks.
     */
    private final String entitiesSource;

    private static final String SEPARATOR = "/";

    /**
     * Erzeugt einen DefaultEntityResolver, der die Entities ueber seinen Pfad "von der Wurzel" des CLASSPATHs sucht.
     * Beispiel: "vrz". Ein fehlender fuehrender Separator wird ergaenzt, ein abschliessender Separator entfernt.
     * Danach werden die Entities auch unter ihrem SystemId direkt gesucht.
     * 
     * @param relativDirectory Pfad fuer die DTDs relativ zum CLASSPATH
     */
    public DefaultEntityResolver(String relativDirectory) {
        assert relativDirectory != null : "entitiesSource not null";
        // Normalised here so that "vrz", "/vrz" and "vrz/" all become "/vrz".
        this.entitiesSource = prepareEntitySource(relativDirectory);
    }

    /**
     * Liefert keine externe Teilmenge.
     */
    public InputSource getExternalSubset(String name, String baseURI) throws SAXException, IOException {
        // Returning null tells the parser there is no external subset to supply for documents
        // without a DOCTYPE.
        return null;
    }

    public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) throws SAXException,
            IOException {

        assert systemId != null : "systemId not null";

        // "publicId" wird nicht ausgewertet

        String entityName = extractEntityNameFromSystemId(systemId);
        // First lookup uses only the last segment of systemId, e.g. "x/y/a.dtd" with the shared
        // resolver gives "/vorlagen/dtd/a.dtd". A systemId ending in "/" gives an empty name, so
        // the lookup is for the directory path plus "/".
        URL res = ResourceLoader.getResource(entitiesSource + SEPARATOR + entityName); // 1. Versuch: Finde im Ressources-Verzeichnis nach passendem Entity-Namen

        if (res == null) { // 2. Versuch: Finde die Entity mit direkter Pfadangabe
            // Only reached when the first lookup finds nothing; systemId itself is then used as a
            // CLASSPATH path.
            res = ResourceLoader.getResource(systemId);
        }

        if (res == null) {
            // Returning null lets the parser fall back to its own resolution of the systemId.
            return null;
        } else {
            // The opened stream is handed to the parser inside the InputSource; this method does
            // not close it.
            return new InputSource(res.openStream());
        }

    }

    /**
     * Sollte nicht aufgerufen werden, da der XMLParser das EntityResolver2 Interface verwenden soll. Use
     * org.xml.sax.ext.EntityResolver2.resolveEntity(java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {

        assert false : "XMLParser verwendet das EntityResolver2 Interface und verwendet deshalb resolveEntity(..) nicht mehr!";

        assert systemId != null : "systemId not null";

        Log.logger()
                .warn("!! Diese Methode sollte eigentlich nicht mehr aufgerufen werden. Der XMLParser sollte das EntityResolver2 Interface erkennen und entsprechend die neue resolveEntity-Methode verwenden! Es wird also ein anderer XMLParser verwendet! Bitte \u00fcberpr\u00fcfen!",
                        new Exception("unexpected method usage of resolveEntity()"));

        String entityName = extractEntityNameFromSystemId(systemId);
        // Unlike the four-argument variant, this one has no second lookup by the full systemId.
        URL res = ResourceLoader.getResource(entitiesSource + SEPARATOR + entityName); // 1. Versuch: Finde im Ressources-Verzeichnis nach passendem Entity-Namen

        if (res == null) {
            return null;
        }

        return new InputSource(res.openStream());
    }

    /**
     * Liefert <strong>nur</strong> den letzten Namensteil innerhalb des systemId! Beispiel: "das/ist/ein/pfad/" -> ""
     * <br/> "das/ist/ein/pfad/test.jpg" -> "test.jpg"
     * 
     * @param systemId voller Suchpfad fuer die Entity
     * @return Teil nach dem letzten Separator
     */
    private String extractEntityNameFromSystemId(String systemId) {
        if (systemId.endsWith(SEPARATOR)) {
            return "";
        }

        // lastIndexOf returns -1 when there is no separator, so +1 gives 0 and the whole systemId
        // is returned.
        return systemId.substring(systemId.lastIndexOf(SEPARATOR) + 1, systemId.length());
    }

    /**
     * Bereitet die Entity-Suchpfadangabe so auf, dass innerhalb des EntityResolvers keine weiteren Pruefungen mehr
     * notwendig sind.
     * 
     * @param source EntitySourcePfad
     * @return aufbereiteter source so, wie er CLASSPATH-relativ (aber mit fuehrendem Slash) genutzt werden kann
     */
    private String prepareEntitySource(String source) {
        String preparedEntitySource = source;

        if (!preparedEntitySource.startsWith(SEPARATOR)) { // Sorge dafuer, dass preparedEntitySource mit SEPARATOR beginnt
            preparedEntitySource = SEPARATOR + preparedEntitySource;
        }

        // The length check keeps a bare "/" (from "" or "/") instead of reducing it to "". Only
        // one trailing separator is removed, so "a//" becomes "/a/".
        if (preparedEntitySource.endsWith(SEPARATOR) && preparedEntitySource.length() > 1) {
            preparedEntitySource = preparedEntitySource.substring(0, preparedEntitySource.length() - 1);
        }

        return preparedEntitySource;
    }

    /**
     * Shared instance that ParserFactory installs on validating readers; DTDs are looked up under
     * "/vorlagen/dtd" first.
     */
    public static final DefaultEntityResolver SYSTEM_ENTITY_RESOLVER = new DefaultEntityResolver("/vorlagen/dtd");

    public static final String RCS_REVISION = "$Revision: 262364 $";

}
