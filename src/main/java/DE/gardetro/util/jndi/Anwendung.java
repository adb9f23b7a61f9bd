package DE.gardetro.util.jndi;

/**
 * Die Anwendungen, deren Server per JNDI erreicht werden. Der Name einer Anwendung
 * (Schluessel <code>App.ID</code> in config.ProfilCS) bildet die Konfig-Schluessel
 * <code>jndi.&lt;JNDI-Name&gt;.urls</code> und <code>jndi.&lt;JNDI-Name&gt;.urls.namen</code>.
 */
public enum Anwendung {

    DEG("deg");

    private final String jndiName;

    private Anwendung(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getJNDIName() {
        return jndiName;
    }

    public static final String RCS_REVISION = "$Revision$";
}
