/*
 * Loads a properties resource for the application server. loadProperties casts the result of the
 * inherited execute() to Properties and turns a null result into ParamSourceNotFoundException.
 * doExecuteOnServer reads propertyFile as a class resource and signals a missing resource with
 * null.
 */
package DE.gardetro.util.appserver;

import DE.gardetro.allg.ParamSourceNotFoundException;
import DE.gardetro.util.ejb.RemoteExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Hilfsklasse, um Properties-Dateien im Appserver-Classloader zu laden.
 */
public class AppServerPropertyLoader extends RemoteExecutor {

    public static final String RCS_REVISION = "$Revision: 260272 $";

    /**
     * Resource name passed to getResourceAsStream; without a leading slash it resolves relative to
     * this class's package.
     */
    private String propertyFile;

    public AppServerPropertyLoader(String propertyFile) {
       this.propertyFile = propertyFile;
    }

    /**
     * Returns whatever execute() yields, cast to Properties; ParamSourceNotFoundException if the
     * server does not find propertyFile.
     */
    public Properties loadProperties() {
        Properties p = (Properties) execute();
        if (p == null) {
            throw new ParamSourceNotFoundException("Parameterquelle <" + propertyFile + "> nicht gefunden");
        }
        return p;
    }

    @Override
    protected Object doExecuteOnServer() {
        Properties p = new Properties();
        InputStream in = getClass().getResourceAsStream(propertyFile);
        // A missing resource returns null instead of throwing, which keeps the not-found case
        // apart from the read failures handled below.
        if (in == null) {
            return null;
        }
        try {
            p.load(in);
            return p;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

}
