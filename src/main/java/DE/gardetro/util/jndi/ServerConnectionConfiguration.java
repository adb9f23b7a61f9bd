/*
 * Holds the principal and credentials for a server login, read from config.Server under the JNDI
 * security keys of javax.naming.Context. create reads both values once. A missing key gives null
 * for that value. A KonfigException while loading the configuration gives an instance with both
 * values null, so create returns an instance instead of throwing.
 */
package DE.gardetro.util.jndi;

import javax.naming.Context;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigException;
import DE.gardetro.allg.KonfigFactory;

/**
 * Die Anmeldung am Server (Principal und Credentials) aus config.Server; ohne Eintrag null.
 */
public final class ServerConnectionConfiguration {

    private final String principal;

    private final String credentials;

    private ServerConnectionConfiguration(String principal, String credentials) {
        this.principal = principal;
        this.credentials = credentials;
    }

    public static ServerConnectionConfiguration create() {
        try {
            Konfig konfig = KonfigFactory.getKonfig("config.Server");
            return new ServerConnectionConfiguration(param(konfig, Context.SECURITY_PRINCIPAL),
                                                     param(konfig, Context.SECURITY_CREDENTIALS));
        } catch (KonfigException e) {
            return new ServerConnectionConfiguration(null, null);
        }
    }

    /**
     * hasParam is checked first, so a missing key maps to null without calling getParam.
     */
    private static String param(Konfig konfig, String key) {
        return konfig.hasParam(key) ? konfig.getParam(key) : null;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getCredentials() {
        return credentials;
    }

    public static final String RCS_REVISION = "$Revision$";
}
