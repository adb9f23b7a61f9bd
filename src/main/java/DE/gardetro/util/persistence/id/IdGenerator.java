package DE.gardetro.util.persistence.id;

import DE.gardetro.util.persistence.Log;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p/>
 * Der IdGenerator erzeugt eine global eindeutige ID. Die niederwertigsten 54 Bits
 * bestehen dabei aus dem Erzeugungszeitpunkt der ID. Die verbleibenden 10 Bits sind
 * für die Signatur des Generators vorgesehen.
 *
 * @see IdGeneratorSignature
 */
public final class IdGenerator
{
    /**
     * Revisionsnummer dieser Klasse.
     */
    public static final String RCS_REVISION = "$Revision: 428299 $";

    private final AtomicLong idCounter;
    /**
     * Volatile so createID on every thread sees the latest value written by setSignatureInternal;
     * it is written after generatorSignature, not atomically with it.
     */
    private volatile long generatorSignatureValue;

    private final AtomicReference<IdGeneratorSignature> generatorSignature;

    /**
     * Created eagerly at class load, which also initializes IdGeneratorSignature.DEFAULT and fails
     * if the local address cannot be determined.
     */
    private static IdGenerator generatorInstance = new IdGenerator();

    /**
     * Erzeuge einen neuen Generator.
     */
    private IdGenerator()
    {
        // Starts one below the current tick so the first createID returns exactly the start time.
        idCounter = new AtomicLong(getCurrentTime() - 1);
        generatorSignature = new AtomicReference<IdGeneratorSignature>();

        setSignatureInternal(IdGeneratorSignature.DEFAULT);
    }

        /**
     * Liefert eine Instanz des IdGenerator.
     */
    public static IdGenerator getInstance()
    {
        return generatorInstance;
    }

    /**
     * Erzeuge eine neue, global eindeutige ID.
     */
    public long createID()
    {
        return createIDInternal(generatorSignatureValue);
    }

    /**
     * Setzt die Signatur des ID-Generators.
     */
    void setSignature(IdGeneratorSignature signature)
    {
        if (signature == null)
            setSignatureInternal(IdGeneratorSignature.DEFAULT);
        else
            setSignatureInternal(signature);
    }

    /**
     * Liefert die Signatur des ID-Generators.
     */
    IdGeneratorSignature getSignature()
    {
        return generatorSignature.get();
    }

    /**
     * Erzeuge eine neue, global eindeutige ID. Hierbei wird der übergebene
     * Signaturwert des Generators verwendet.
     */
    private long createIDInternal(long generatorId)
    {
        // incrementAndGet gives every caller a distinct value; the wait below only delays the
        // return and never changes it.
        long id = idCounter.incrementAndGet();
        long currentTime = getCurrentTime();

        // Vergleiche IDs, um Zeitsprünge zu erkennen
        if ((currentTime >> 2) < (id >> 2))
        {
            double min = (id - currentTime) / (4.0 * 1000.0 * 60.0);

            Log.logger().warn("IDGenerator " + generatorId + "IDGenerator hat Zeitsprung entdeckt." +
                    " System muss für " + min + " Minuten warten.");
        }

        // Warte auf die nächste ID, solange noch der gleiche Zeitstempel
        // vorliegt.
        while (currentTime <= id)
        {
            logWaitCycle(generatorId);

            try
            {
                // The gap is counted in quarter-millisecond ticks, so sleeping that many
                // milliseconds is always long enough; the loop rereads the clock anyway.
                Thread.sleep(id - currentTime + 1);
            } catch (InterruptedException e)
            {
                throw new RuntimeException("IDGenerator " + generatorId + ": id creation was interrupted!");
            }

            currentTime = getCurrentTime();
        }

        // Time values stay far below 2^54, so the XOR only fills the top 10 bits; e.g. signature 5
        // adds 5 << 54.
        return id ^ generatorId;
    }

    /**
     * Liefert den aktuellen Zeitstempel.
     *
     * Der Zeitstempel wird um zwei Stellen nach links geshiftet, um in den
     * unteren beiden Stellen noch parallele Zugriffe zu vermerken.
     */
    private static long getCurrentTime()
    {
        // Four ticks per millisecond: at 1000 ms the value is 4000, and ids 4000 to 4003 are
        // returned once the clock reaches 1001 ms.
        return System.currentTimeMillis() << 2;
    }

    /**
     * Logge einen Warte-Zyklus
     */
    private static void logWaitCycle(long generatorId)
    {
        if (Log.logger().isInfoEnabled())
        {
            String message = "IDGenerator " + generatorId + " wartet auf nächste id!";

            if (Log.logger().isTraceEnabled())
                Log.logger().info(message, new Exception("nur für DEBUG-Zwecke!!"));
            else
                Log.logger().info(message);
        }
    }

    /**
     * Setzt die Signatur des ID-Generators.
     */
    private void setSignatureInternal(IdGeneratorSignature signature)
    {
        generatorSignature.set(signature);

        // Only the low 10 bits of the id survive the shift by 54, so ids 0 to 1023 give distinct
        // values and higher bits are lost.
        Long ownerSignature = new Long(signature.getId());

        // Trage die Signatur in die höchstwertigen Bits ein.
        generatorSignatureValue = ownerSignature << (64 - 10);
    }
}
