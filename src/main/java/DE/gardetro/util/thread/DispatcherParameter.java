package DE.gardetro.util.thread;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.Log;

/**
 * Liefert Konfigurationsdaten für den {@link Dispatcher}.
 *
 */
class DispatcherParameter {
    /**
     * Instanz
     */
    private static DispatcherParameter instance;

    private DispatcherParameter() {
    }

    /**
     * Erzeugt bei der ersten Benutzung eine Instanz
     *
     * @return Datenquelle der Konfigurationsdaten
     */
    public static synchronized DispatcherParameter getInstance() {
        // Lazy singleton. The method is synchronized so that only one instance is created.
        if (instance == null) {
            instance = new DispatcherParameter();
        }
        return instance;
    }

    public int getThreadCount(String paramName) {
        assert (paramName != null);

        // Looks up e.g. ThreadCount.Import and falls back to ThreadCount through getParamAnzahl.
        final String anz = getParamAnzahl(PARAM_THREAD_COUNT + "." + paramName);

        int result;
        try {
            result = Integer.parseInt(anz);
        } catch (NumberFormatException ex) {
            // DEFAULT_THREAD_COUNT applies to an unparsable value and to a parameter that is
            // missing everywhere.
            result = DEFAULT_THREAD_COUNT;
        }

        // Anzahl korrigieren, wenn nicht im Wertebereich
        if (result <= 0) {
            // Clamped to 1..20, e.g. 0 gives 1 and 50 gives 20.
            result = MIN_THREAD_COUNT;
        } else if (result > MAX_THREAD_COUNT) {
            result = MAX_THREAD_COUNT;
        }

        Log.logger().info("ThreadCount für " + paramName + ": " + result);
        return result;
    }

    public int getPoolSize(String paramName, int threadCount) {
        assert (paramName != null);
        assert (threadCount > 0);

        final String anz = getParamAnzahl(PARAM_POOL_SIZE + "." + paramName);

        int result;
        try {
            result = Integer.parseInt(anz);
        } catch (NumberFormatException ex) {
            result = DEFAULT_POOL_SIZE;
        }

        // Anzahl korrigieren, wenn nicht im Wertebereich
        if (result < threadCount) {
            // The pool never has fewer slots than there are threads. Larger values are capped at
            // 100, e.g. 150 gives 100.
            result = threadCount;
        } else if (result <= 0) {
            result = MIN_POOL_SIZE;
        } else if (result > MAX_POOL_SIZE) {
            result = MAX_POOL_SIZE;
        }

        Log.logger().info("PoolSize für " + paramName + ": " + result);
        return result;
    }

    public int getDefaultThreadCount() {
        // Passes the bare key, so the lookup tries ThreadCount.ThreadCount and then ThreadCount.
        return getThreadCount(PARAM_THREAD_COUNT);
    }

    public int getDefaultPoolSize() {
        return getPoolSize(PARAM_POOL_SIZE, getDefaultThreadCount());
    }


    /**
     * Strips the last dotted segment until a key is found, e.g. PoolSize.a.b, then PoolSize.a,
     * then PoolSize. With no dot left the result is null, so the caller's default applies.
     */
    private String getParamAnzahl(String paramName) {
        final String anz;
        if (getKonfig().hasParam(paramName)) {
            anz = getKonfig().getParam(paramName);
        } else {
            Log.logger().debug("DispatcherParameter nicht gefunden für: " + paramName);
            final int indexPunkt = paramName.lastIndexOf(".");
            // indexPunkt > 0 also rules out a leading dot, so each recursion shortens the key and
            // the recursion ends.
            if ((indexPunkt) > 0) {
                // verkürzten Param Name wieder versuchen
                anz = getParamAnzahl(paramName.substring(0, indexPunkt));
            } else {
                anz = null;
            }
        }
        return anz;
    }

    /**
     * Verwendete Konfigurationsdatenquelle
     */
    private Konfig konfig;

    /**
     * @return Datenquelle der Konfigurationsdaten
     */
    private Konfig getKonfig() {
        if (konfig == null) {
            // Loaded on first use. A Konfig passed to setKonfig before that is used instead.
            konfig = KonfigFactory.getKonfig(CONFIG_THREAD_PARAMETER);
        }
        return konfig;
    }

    /**
     * Setzt eine Datenquelle der Konfigurationsdaten.
     *
     * @param konfig Datenquelle der Konfigurationsdaten
     */
    void setKonfig(Konfig konfig) {
        this.konfig = konfig;
    }

    /**
     * Parameter für die Threadarten
     */
    public static final String PARAM_THREAD_COUNT = "ThreadCount",
            PARAM_POOL_SIZE = "PoolSize";
    /**
     * Quelle der Konfigurationsdaten des Dispatchers
     */
    private static final String CONFIG_THREAD_PARAMETER = "config.Dispatcher";
    /**
     * Maximale Anzahl von Threads
     */
    private static final int MAX_THREAD_COUNT = 20;
    /**
     * Maximale Anzahl gepoolter Jobs für die Threads (muss mehr als MAX_THREAD_COUNT sein, sonst macht mehr Threads keinen Sinn)
     */
    private static final int MAX_POOL_SIZE = 100;
    /**
     * Minimale Anzahl von JobThreads
     */
    private static final int MIN_THREAD_COUNT = 1;
    /**
     * Minimale Anzahl gepoolter Jobs für die Threads
     */
    private static final int MIN_POOL_SIZE = 1;
    /**
     * Default für die Anzahl von Threads (Wenn gar kein Parameter gesetzt).
     */
    private static final int DEFAULT_THREAD_COUNT = 3;
    /**
     * Default für die Anzahl gepoolter Jobs für die Threads (Wenn gar kein Parameter gesetzt).
     */
    private static final int DEFAULT_POOL_SIZE = 10;

    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
