package DE.gardetro.allg;

/**
 * Ein Parameter ist in keiner Quelle der Konfiguration vorhanden.
 */
public class ParamNotFoundException extends KonfigException {

    public static final String RCS_REVISION = "$Revision$";

    public ParamNotFoundException(String message) {
        super(message);
    }
}
