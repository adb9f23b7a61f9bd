package DE.gardetro.allg;

/**
 * Liefert Konfigurationen zu Namen von Properties-Dateien im Classpath.
 * Jeder Aufruf liefert eine neue Konfig, so dass Quellen, die ein Aufrufer
 * hinzufuegt, nur in seiner Konfig erscheinen.
 */
public class KonfigFactory {

    public static final String RCS_REVISION = "$Revision$";

    /**
     * Name der Standard-Konfiguration der Anwendung (deg.properties).
     */
    private static final String DEFAULT_KONFIG = "deg";

    private KonfigFactory() {}

    /**
     * @param name z.B. <code>config.KundenParameter</code> oder <code>config/KundenParameter</code>
     * @return Konfig mit der Datei als einziger Quelle
     * @throws ParamSourceNotFoundException wenn die Datei nicht im Classpath liegt
     */
    public static Konfig getKonfig(String name) {
        return getKonfig(new String[] {name});
    }

    /**
     * @param names Namen der Quellen; bei gleichen Schluesseln gilt die fruehere
     * @return Konfig aus allen Quellen
     * @throws ParamSourceNotFoundException wenn eine Datei nicht im Classpath liegt
     */
    public static Konfig getKonfig(String[] names) {
        Konfig konfig = new Konfig();
        for (String name : names) {
            konfig.addParamSource(name);
        }
        return konfig;
    }

    /**
     * @return die Standard-Konfiguration der Anwendung (deg.properties)
     */
    public static Konfig getKonfig() {
        return getKonfig(DEFAULT_KONFIG);
    }
}
