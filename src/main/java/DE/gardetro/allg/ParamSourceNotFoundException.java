package DE.gardetro.allg;

/**
 * Eine Parameterquelle (Properties-Datei) wurde nicht gefunden.
 */
public class ParamSourceNotFoundException extends KonfigException {

    public static final String RCS_REVISION = "$Revision$";

    public ParamSourceNotFoundException(String message) {
        super(message);
    }
}
