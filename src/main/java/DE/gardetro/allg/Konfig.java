package DE.gardetro.allg;

import DE.gardetro.allg.konfig.ParamSource;
import DE.gardetro.allg.konfig.PropertyParamSource;
import DE.gardetro.util.DegProperties;
import DE.gardetro.util.appserver.AppServerPropertyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Eine benannte Konfiguration aus einer oder mehreren Parameterquellen.<br>
 * Ein Parameter wird in den Quellen in der Reihenfolge gesucht, in der sie
 * hinzugefuegt wurden; die erste Quelle, die ihn kennt, liefert den Wert.<br>
 * Der Name einer Quelle bezeichnet eine Properties-Datei im Classpath:
 * <code>a.b.C</code> und <code>a/b/C</code> stehen beide fuer
 * <code>a/b/C.properties</code>.
 *
 * @see KonfigFactory
 */
public class Konfig {

    public static final String RCS_REVISION = "$Revision$";

    /**
     * Platzhalter fuer getParam(String, String[]): <code>{n}</code> oder
     * <code>%{n}</code>, n ab 1 gezaehlt.
     */
    private static final Pattern PLATZHALTER = Pattern.compile("%?\\{(\\d+)\\}");

    private final List<ParamSource> paramSources = new ArrayList<ParamSource>();

    /**
     * Instanzen liefert die KonfigFactory.
     */
    Konfig() {}

    /**
     * @param key Name des Parameters
     * @return Wert des Parameters aus der ersten Quelle, die ihn kennt
     * @throws ParamNotFoundException wenn keine Quelle den Parameter kennt
     */
    public String getParam(String key) {
        for (ParamSource source : paramSources) {
            String value = source.getParam(key);
            if (value != null) {
                return value;
            }
        }
        throw new ParamNotFoundException("Parameter <" + key + "> nicht gefunden");
    }

    /**
     * Liefert den Wert des Parameters mit eingesetzten Argumenten.
     * Der Platzhalter <code>{1}</code> (oder <code>%{1}</code>) wird durch
     * <code>args[0]</code> ersetzt, <code>{2}</code> durch <code>args[1]</code> usw.
     * Platzhalter ohne passendes Argument bleiben stehen.<br>
     * Beispiel: <code>linux.default.cmd.open = xdg-open {1}</code>
     * @param key Name des Parameters
     * @param args einzusetzende Argumente
     * @return Wert mit eingesetzten Argumenten
     * @throws ParamNotFoundException wenn keine Quelle den Parameter kennt
     */
    public String getParam(String key, String[] args) {
        Matcher matcher = PLATZHALTER.matcher(getParam(key));
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int nummer = Integer.parseInt(matcher.group(1));
            String ersatz = (nummer >= 1 && nummer <= args.length) ? args[nummer - 1] : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(ersatz));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public boolean hasParam(String key) {
        for (ParamSource source : paramSources) {
            if (source.getParam(key) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return Namen aller Parameter aller Quellen, sortiert
     */
    public Set<String> getKeySet() {
        Set<String> keys = new TreeSet<String>();
        for (ParamSource source : paramSources) {
            keys.addAll(source.getKeySet());
        }
        return keys;
    }

    /**
     * Fuegt die Properties-Datei des Namens als weitere (nachrangige) Quelle hinzu.
     * @param name z.B. <code>config.AnwendungRes</code> oder <code>config/AnwendungRes</code>
     * @throws ParamSourceNotFoundException wenn die Datei nicht im Classpath liegt
     */
    public void addParamSource(String name) {
        String resourceName = getResourceName(name);
        URL url = ResourceLoader.getResource(resourceName);
        if (url == null) {
            throw new ParamSourceNotFoundException("Parameterquelle <" + resourceName + "> nicht gefunden");
        }
        Properties properties = new Properties();
        try (InputStream in = url.openStream()) {
            properties.load(in);
        } catch (IOException e) {
            throw new KonfigException("Parameterquelle <" + resourceName + "> nicht lesbar", e);
        }
        paramSources.add(new PropertyParamSource(properties));
    }

    /**
     * Fuegt die Quelle des Namens vom Server hinzu. Im Client-Modus wird sie
     * ueber den AppServerPropertyLoader im Server gelesen; standalone und im
     * Server selbst wie bei addParamSource.
     * @param name z.B. <code>config.Server</code>
     */
    public void addRemoteParamSource(String name) {
        if (DegProperties.getInstance().isClient()) {
            Properties properties =
                new AppServerPropertyLoader("/" + getResourceName(name)).loadProperties();
            paramSources.add(new PropertyParamSource(properties));
        } else {
            addParamSource(name);
        }
    }

    /**
     * @return die Quellen in der Reihenfolge, in der sie hinzugefuegt wurden
     */
    public Iterator<ParamSource> getParamSources() {
        return paramSources.iterator();
    }

    /**
     * <code>a.b.C</code> und <code>a/b/C</code> ergeben <code>a/b/C.properties</code>.
     */
    private static String getResourceName(String name) {
        return name.replace('.', '/') + ".properties";
    }
}
