package DE.gardetro.util;

/**
 * Vereinheitlichung von Diensten: Man muss sie starten und anhalten koennen.                              <br>
 *
 */
public interface Service
{

    /**
     * Startet den Dienst                                                                                 <br>
     *
     */
    public void start();

    /**
     * Beendet den Dienst                                                                                 <br>
     *
     */
    public void stop();


    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 200631 $";

}
