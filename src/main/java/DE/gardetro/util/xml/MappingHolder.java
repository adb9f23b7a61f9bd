package DE.gardetro.util.xml;

import DE.gardetro.util.degexception.DegRTException;

import java.net.URL;

import org.exolab.castor.mapping.Mapping;
import org.xml.sax.InputSource;

/**
 * Haelt ein Castor-Mapping und ermoeglicht es mit verschiedenen addMapping()-Methoden ein Mapping aus String, URL oder
 * InputSource zum bestehenden zu addieren oder als erstes Mapping anzulegen.
 */

public class MappingHolder {
    /**
     * Null until setMapping or the first addMapping call; Importeur and Exporteur test for null
     * before use.
     */
    private Mapping mapping;

    /**
     * Setzt direkt ein Mapping.
     * 
     * @param mapping aktuelles heranzuziehendes Mapping
     */
    public void setMapping(Mapping mapping) {
        // Replaces the whole mapping, discarding everything loaded so far.
        this.mapping = mapping;
    }

    /**
     * Addiere ein neues Mapping aus einem File.
     * 
     * @param mappingFile Dateiname
     */
    public void addMapping(String mappingFile) {
        // The file name is resolved against the working directory, not the CLASSPATH.
        addMapping(ImexHelper.inputSource(mappingFile));
    }

    /**
     * Wie {@link #addMapping(String)}.
     * 
     * @param mappingFile {@link java.net.URL URL} des Mapping-Files
     */
    public void addMapping(URL mappingFile) {
        addMapping(ImexHelper.inputSource(mappingFile));
    }

    /**
     * Wie {@link #addMapping(String)}.
     * 
     * @param mappingFile Ein {@link org.xml.sax.InputSource InputSource} eines Mappings
     */
    public void addMapping(InputSource mappingFile) {
        try {

            // Created lazily so addMapping also works on holders built with the no-arg
            // constructors.
            if (getMapping() == null) {
                setMapping(new Mapping());
            }

            // Loads are cumulative: each call adds to the definitions already in the mapping.
            getMapping().loadMapping(mappingFile);

        } catch (Exception ex) {
            throw new DegRTException(ex);
        }
    }

    /**
     * Liefert die Mapping-Instanz dieses Objektes.
     * 
     * @return das Mapping
     */
    protected Mapping getMapping() {
        return mapping;
    }

    public static final String RCS_REVISION = "$Revision: 260272 $";

}
