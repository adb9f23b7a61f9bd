package DE.gardetro.util.xml;

import DE.gardetro.allg.Konfig;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManagerWrapper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Importer fuer XML-Files.
 */
public class Importeur extends MappingHolder implements ImporteurIntfc {

    /**
     * Konstruiere den Importeur.
     * 
     * @param k Konfiguration mit den Mapping-Files
     */

    public Importeur(Konfig k) {
        super();
        setMapping(new Mapping());
        // As in Exporteur, the mapping is built from the Konfig; the no-arg constructor leaves it
        // null until added through MappingHolder.
        ImexHelper.configureMapping(getMapping(), k);
    }

    /**
     * Mit dieser Variante des Konstruktors wird kein Mappingfile direkt
     * beruecksichtigt, es muss dann ueber die MappingHolder-Methoden
     * eingebracht werden.
     * 
     */
    public Importeur() {
        super();
    }

    /**
     * Lese die XML-Datei <code>filename</code> ein und instantiiere ein Objekt
     * der uebergebenen Klasse <code>clazz</code> mit den Inhalten der
     * File-Elemente.
     * 
     * @param clazz Datentyp, mit dem das eingelesene Objekt bezeichnet werden soll
     * @param filename Der Filename.
     * @return Das eingelesene Objekt.
     */
    public Object importObject(Class clazz, String filename, String komplex) {
        try {
            // Only a missing file is caught here; parse failures are wrapped by the Reader
            // variant.
            return importObject(clazz, new BufferedReader(
                    new FileReader(filename)), komplex);
        } catch (FileNotFoundException e) {
            throw new DegRTException(e);
        }
    }

    /**
     * Wie {@link DE.gardetro.util.xml.ImporteurIntfc#importObject(Class,String, String)}.
     * 
     */
    public Object importObject(Class clazz, Reader reader, String komplex) {
        try {
            // A new Unmarshaller per call, so a mapping added later through MappingHolder is used
            // on the next import.
            Unmarshaller u = new Unmarshaller(clazz);
            if (getMapping() != null) {
                u.setMapping(getMapping());
            }
            // The push comes before unmarshal and the pop after it, so the Komplex is on the stack
            // exactly while the objects are created.
            ContextManagerWrapper.KomplexStack.instance().push(komplex);
            try {
                return u.unmarshal(reader);
            } finally {
                ContextManagerWrapper.KomplexStack.instance().pop();
            }
        } catch (Exception ex) {
            throw new DegRTException(ex);
        }
    }

    /**
     * Wie {@link DE.gardetro.util.xml.ImporteurIntfc#importObject(Class, Reader, String)}. Komplex wird null uebergeben.
     */
    public Object importObject(Class clazz, Reader reader) {
        // The null Komplex is still pushed onto the stack for the import.
        return importObject(clazz, reader, null);
    }

    public static final String RCS_REVISION = "$Revision: 200822 $";

}
