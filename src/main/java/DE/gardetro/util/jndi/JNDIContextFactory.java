package DE.gardetro.util.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigException;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.Log;

/**
 * Baut den JNDI-Context zum Server aus den Konfigurationen config.ProfilCS und config.Server
 * (wie EjbHelper; bei gleichen Schluesseln gilt config.ProfilCS): die Schluessel
 * <code>java.naming.*</code> gehen als Umgebung an den InitialContext, die Provider-URL
 * kommt aus <code>jndi.&lt;Anwendung&gt;.urls</code> (die erste der Liste) oder
 * <code>jndi.&lt;Server&gt;.urls</code>. Ohne <code>java.naming.factory.initial</code>
 * gibt es keinen Context (null).
 */
public final class JNDIContextFactory {

    private static final String[] SERVER_KONFIG = {"config.ProfilCS", "config.Server"};

    private JNDIContextFactory() {
    }

    /**
     * @return Context zur Anwendung aus <code>App.ID</code>, oder null
     */
    public static Context createJNDIContext() {
        return createJNDIContext((String) null);
    }

    public static Context createJNDIContext(Anwendung anwendung) {
        return createJNDIContext(anwendung.getJNDIName());
    }

    /**
     * @param serverOrWs Name des Servers oder der Anwendung, deren URLs gelten; null fuer die
     *        Anwendung aus <code>App.ID</code>
     * @return der InitialContext, oder null, wenn keiner gebaut werden kann
     */
    public static Context createJNDIContext(String serverOrWs) {
        try {
            Konfig konfig = KonfigFactory.getKonfig(SERVER_KONFIG);
            if (!konfig.hasParam(Context.INITIAL_CONTEXT_FACTORY)) {
                return null;
            }
            Hashtable<String, String> env = new Hashtable<String, String>();
            for (String key : konfig.getKeySet()) {
                if (key.startsWith("java.naming.") || key.startsWith("openejb.")) {
                    env.put(key, konfig.getParam(key));
                }
            }
            if (serverOrWs == null && konfig.hasParam("App.ID")) {
                serverOrWs = Anwendung.valueOf(konfig.getParam("App.ID")).getJNDIName();
            }
            String urlsKey = "jndi." + serverOrWs + ".urls";
            if (serverOrWs != null && konfig.hasParam(urlsKey)) {
                env.put(Context.PROVIDER_URL, konfig.getParam(urlsKey).split(",")[0].trim());
            }
            return new InitialContext(env);
        } catch (KonfigException e) {
            Log.logger().info("Keine JNDI-Konfiguration: " + e.getMessage());
            return null;
        } catch (NamingException | RuntimeException e) {
            // RuntimeException: z.B. der eingebettete EJB-Container ist noch nicht gestartet
            Log.logger().error("JNDI-Context konnte nicht erzeugt werden", e);
            return null;
        }
    }

    public static final String RCS_REVISION = "$Revision$";
}
