package DE.gardetro.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Timer fuer mehrere Einheiten/Funktionen.<br/>
 * 
 * Fuer jede zu vermessende Einheit (symbol) werden Minimum, Maximum,
 * Gesamtzeit und Anzahl der Messungen erfasst.
 * Beispiel: <br/><br/>
 * <code>
 * String[] symbols = {"call a()", "call b()", "call c()"};
 * PrintTimer.create(symbols);
 * long start = System.currentTimeMillis();
 * 
 * a();
 * start = PrintTimer.instance().time("call a()", start);			// start - Zeitpunkt der letzten Messung
 * 
 * b();
 * start = PrintTimer.instance().time("call b()", start);
 * 
 * c();
 * start = PrintTimer.instance().time("call c()", start);
 * 
 * ...
 * 
 * System.out.println(PrintTimer.instance().toString());
 * 
 * PrintTimer.recreate(symbols);
 * </code>
 */
public class PrintTimer
{
    /**
     * max and min hold Double, while fullTime and count hold Long. Every id passed to time() must
     * be one of the symbols given to create(), otherwise the lookup yields null and the unboxing
     * throws.
     */
    private Map max;
    private Map min;
    private Map fullTime;
    private Map count;	
    private static PrintTimer timer;	

    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 260272 $";


    /**
     * definiert und intialisiert die zu vermessenden Einheiten
     * @param symbols 		String-Object, das alle relevanten Einheiten enthaelt
     */	
    private PrintTimer(String[] symbols)
    {
        // Each map gets its own start value. max starts at Double.MIN_VALUE and min at
        // Double.MAX_VALUE, so the first measurement replaces both; totals and counts start at 0.
        Object[] maps = {this.max = new HashMap(), this.min = new HashMap(), this.fullTime = new HashMap(), this.count = new HashMap()};
        Object[] inits = {new Double(Double.MIN_VALUE), new Double(Double.MAX_VALUE), new Long(0L), new Long(0L)};

        for (int i = 0; i < maps.length; i++)
            initMap((Map)maps[i], symbols, inits[i]);		
    }

    /**
     * erstellt das PrintTimer-Singleton mit den uebergebenen Symbolen 
     * @param symbols 		String-Object mit Symbol
     */
    public static void create(String[] symbols)
    {
        // Ignored while a timer already exists; only recreate() replaces the symbols.
        if (timer == null)
            timer = new PrintTimer(symbols);
    }		

    /**
     * @return  PrintTimer-Singleton mit bereits definierten Symbolen
     * @throws NullPointerException, falls das PrintTimer-Singleton noch nicht erstellt wurde
     */
    public static PrintTimer instance()
    {
        if (timer == null)
            throw new NullPointerException("Das PrintTimer-Singleton ist null!");
        else
            return timer;
    }		

    /**
     * erstellt das PrintTimer-Singleton neu mit den uebergebenen Symbolen
     */
    public static void recreate(String[] symbols)
    {
        timer = null;
        create(symbols);
    }

    /**
     * Misst die Zeit zwischen <code>start</code> und aktuellem Zeitpunkt fuer die uebergebene Einheit.
     * Minimum, Maximum, Gesamtzeit und Anzahl werden fortgeschrieben.
     * @param id-String;	Einheit, die zu messen ist
     * @param start-long; Startzeitpunkt; 
     * @return long; aktuelle Zeit
     */
    public long time(String id, long start)
    {
        Long cTime = new Long(System.currentTimeMillis() - start);

        min(id, cTime);
        max(id, cTime);
        fullTime(id, cTime);
        count(id);

        // Takes a fresh timestamp instead of returning start plus the elapsed time, so the
        // bookkeeping above is not counted toward the next unit.
        return System.currentTimeMillis();
    }		

    /**
     * Ausgabe der Messungen im Folgendenden Format: <br/>
     * #####################################<br/>
     * <id1> 	<Durchschnittswert>;	<Maximums>	<Minimum>;	<Anzahl>;<br/>
     * <id2> 	<Durchschnittswert>;	<Maximums>	<Minimum>;	<Anzahl>;<br/>
     * ...														<br/><br/>
     * Gesammtzeit: <Gesamtzeit><br/>
     * Anteil von <id1> an der Gesamtzeit: <Anteil id1>%<br/>
     * Anteil von <id2> an der Gesamtzeit: <Anteil id2>%<br/>
     * ...														<br/><br/>
     * 
     * Als Separator wir der Tabulator verwendet.
     */ 
    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("Durchschnitts-, Maximal- und Minimal-Werte und Anzahl der Messungen für ...\n");
        buf.append("###########################################################################\n");

        for (Iterator i = max.keySet().iterator(); i.hasNext();)
        {
            String key = (String)i.next();
            // The average divides as double before rounding, so 29 ms over 3 calls gives 10.
            // Every symbol needs at least one measurement before toString(), since a count of 0
            // makes the division throw.
            buf.append(key + ":" + "\t" + String.valueOf(round(((Long)fullTime.get(key)).doubleValue() / ((Long)count.get(key)).longValue())) + " ms;\t\t" + String.valueOf(round(((Double)max.get(key)).doubleValue())) + " ms;\t\t" + String.valueOf(round(((Double)min.get(key)).doubleValue())) + " ms;\t\t" + String.valueOf(round(((Long)count.get(key)).doubleValue())) + ";\n");
        }

        buf.append("\n");

        long fTime = fullTime();
        buf.append("Prozentualer Anteil der einzelnen Einheiten an der Gesamtzeit ...\n");
        buf.append("#################################################################\n");
        buf.append("Gesamtzeit: " + String.valueOf(fTime) + " ms\n");

        for (Iterator i = fullTime.keySet().iterator(); i.hasNext();)
        {
            String key = (String)i.next();
            // Share in percent; for example, 300 ms of a 1200 ms total gives 25%.
            buf.append("Anteil für " + key + ": " + "\t" + String.valueOf(round(((Long)fullTime.get(key)).doubleValue() * 100 / fTime)) + "%\n");
        }

        buf.append("\n");

        return buf.toString();
    }

    /**
     * Die Gesamtzeit für alle einzelnen Einheiten
     */ 
    public long fullTime()
    {
        long fTime = 0;
        for (Iterator i = fullTime.keySet().iterator(); i.hasNext();)
        {
            fTime += ((Long)fullTime.get((String)i.next())).longValue();
        }

        return fTime;
    }

    private void initMap(Map map, String[] symbols, Object init)
    {
        for (int i = 0; i < symbols.length; i++)
        {
            map.put(symbols[i], init);
        }
    }

    private void max(String id, Long val)
    {
        Double maxVal = new Double(Math.max(((Double)max.get(id)).doubleValue(), val.doubleValue()));
        max.put(id, maxVal);
    }

    private void min(String id, Long val)
    {
        Double minVal = new Double(Math.min(((Double)min.get(id)).doubleValue(), val.doubleValue()));
        min.put(id, minVal);
    }

    private void fullTime(String id, Long val)
    {
        Long fVal = new Long(((Long)fullTime.get(id)).longValue() + val.longValue());
        fullTime.put(id, fVal);
    }		

    private void count(String id)
    {
        Long cVal = new Long(((Long)count.get(id)).longValue() + 1);
        count.put(id, cVal);
    }

    private long round(double val)
    {
        long r;

        // An exact .5 goes to the odd neighbour: 2.5 becomes 3 and 3.5 becomes 3. Other values go
        // to the nearest integer, so 2.4 becomes 2 and 2.6 becomes 3.
        if (val - (long)Math.floor(val) < 0.5)
            r = (long)Math.floor(val);
        else if (val - (long)Math.floor(val) > 0.5)
            r = (long)Math.ceil(val);
        else
            r = (((long)Math.floor(val)) % 2 == 0) ? (long)Math.ceil(val) : (long)Math.floor(val);

        return r;
    }

    /****************************************************************************************************
     * 
     * 
     *  							End of functional part. Here can run some Test.
     *  
     * 
     ****************************************************************************************************/

    public static void main(String[] args)
    {
        String[] symbols = {"call a()", "call b()", "call c()"};
        create(symbols);
        long start = System.currentTimeMillis();

        // Twenty rounds cycle through the three symbols via i % 3.
        for (int i = 0; i < 20; i++)
        {
            try
            {
                Thread.sleep(timeToWait());
                start = instance().time(symbols[i % 3], start);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        System.out.println(instance().toString());
    }

    private static long timeToWait()
    {
        // Multiplies by 10^6 until the value is at least 1000, then divides by 1000 until it is at
        // most 1000. For example, 0.42 becomes 420000 and then 420 ms.
        double r = Math.random();		// r = [0, 1)


        while (r < 1000) r *= 1000000;

        while (r > 1000) r /= 1000;

        return (long)r;
    }
}
