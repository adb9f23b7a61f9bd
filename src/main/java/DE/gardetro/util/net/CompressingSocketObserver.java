/*
 * Singleton holding four byte counters, plain and socket bytes in each direction, which
 * CompressingSocketFactory streams add to, and printing them to standard output. Each report shows
 * totals and the growth since the previous report, using the last* fields that printStatistic
 * updates. run starts a reporter thread that prints at a fixed interval until stop, and reset
 * zeroes the counters.
 */
package DE.gardetro.util.net;

import DE.gardetro.util.io.ByteCounter;

/**
 * Zeigt Statistiken über durch
 * {@link CompressingSocketFactory} geleitete
 * <code>Socket</code>s an.
 * 
 */
public class CompressingSocketObserver {
	private static CompressingSocketObserver instance;

	private CompressingSocketObserver() {

	}
	
	/**
	 * Startet einen Thread, der periodisch Statistiken über erstellte
	 * <code>Socket</code>s anzeigt.
	 * 
	 * 
	 * @param sleep
	 *           Wartezeit in ms zwischen zwei Statistiken.
	 */
	public synchronized void run(final long sleep) {
		// A forced report prints on every call, even when the reporter is already running and the
		// call returns without starting another.
		printStatistic(true);
		if (running)
			return;

		lastTransWasNull = false;
		running = true;

		reporter = new Thread(new Runnable() {

			public void run() {
				// Comparing with reporter lets an older thread end once run has replaced it after
				// stop, so only one thread keeps reporting.
				while (running && reporter == Thread.currentThread()) {
					try {
						// An interrupt only cuts the pause short; a report follows.
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
					}
					printStatistic(false);
				}
			}

		});
		reporter.start();
	}

	/**
	 * Stoppt die Statistik-Ausgabe. Pending ist dann immer noch 'noch mindestens
	 * eine Ausgabe'.
	 */
	public synchronized void stop() {
		running = false;
	}

	/**
	 * Setzt alle Statisik-Zähler nach einer Ausgabe auf 0.
	 */
	public void reset() {
		// While running, a report before the reset shows the final totals and one after it shows
		// the zeroed state.
		if (running)
			printStatistic(true);
		getPlainInputStreamCounter().reset();
		getPlainOutputStreamCounter().reset();
		getSocketInputStreamCounter().reset();
		getSocketOutputStreamCounter().reset();
		// Zeroing the last* values keeps the next growth figures from going negative.
		lastPlainIs = lastPlainOs = lastSocketIs = lastSocketOs = 0;
		if (running)
			printStatistic(true);
	}

	/**
	 * Einstiegspunkt: Liefert eine Singleton-Instanz
	 * er Klasse. Wird eine Instanz benötigt, sollte auf diese Methode
	 * zurückgegriffen werden.
	 * 
	 * @return eine Singleton Instanz
	 */
	static public synchronized CompressingSocketObserver instance() {
		if (instance == null)
			instance = new CompressingSocketObserver();
		return instance;
	}

	private void printStatistic(boolean force) {

		long os, is, diffOs, diffIs, zipOs, zipIs;
		os = plainOsCounter.getValue();
		is = plainIsCounter.getValue();

		diffOs = os - lastPlainOs;
		diffIs = is - lastPlainIs;

		zipOs = socketOsCounter.getValue();
		zipIs = socketIsCounter.getValue();

		// A period with no plain traffic prints once; further empty periods are skipped unless
		// forced, since hideDoubleNullTrans is true; the socket counters are not checked.
		if (diffOs == 0 && diffIs == 0) {
			if (lastTransWasNull && hideDoubleNullTrans && !force)
				return;
			lastTransWasNull = true;
		} else
			lastTransWasNull = false;

		System.out.println("---- Socket Statistic --------------------------");
		System.out.println("- Out: Plain  :" + format(os) + " (+" + format(os - lastPlainOs) + ")");
		System.out.println("- Out: Socket :" + format(zipOs) + " (+" + format(zipOs - lastSocketOs) + ")");
		System.out.println("- In: Plain   :" + format(is) + " (+" + format(is - lastPlainIs) + ")");
		System.out.println("- In: Socket  :" + format(zipIs) + " (+" + format(zipIs - lastSocketIs) + ")");
		System.out.println("------------------------------------------------");
		lastPlainIs = is;
		lastPlainOs = os;
		lastSocketIs = zipIs;
		lastSocketOs = zipOs;

	}

	private String format(long i) {

		String s = Long.toString(i);
		if (s.length() > 3)
			s = s.substring(0, s.length() - 3) + "." + s.substring(s.length() - 3, s.length());
		if (s.length() > 7)
			s = s.substring(0, s.length() - 7) + "." + s.substring(s.length() - 7, s.length());
		if (s.length() > 11)
			s = s.substring(0, s.length() - 11) + "." + s.substring(s.length() - 11, s.length());
		return s;
	}

	public ByteCounter getPlainInputStreamCounter() {
		return plainIsCounter;
	}

	public ByteCounter getPlainOutputStreamCounter() {
		return plainOsCounter;
	}

	public ByteCounter getSocketInputStreamCounter() {
		return socketIsCounter;
	}

	public ByteCounter getSocketOutputStreamCounter() {
		return socketOsCounter;
	}

	private boolean hideDoubleNullTrans = true;

	private boolean lastTransWasNull = false;

	/**
	 * Volatile because the reporter thread reads these without holding the lock.
	 */
	private volatile boolean running = false;

	private volatile Thread reporter;

	private long lastPlainIs = 0;

	private long lastPlainOs = 0;

	private ByteCounter plainIsCounter = new ByteCounter();

	private ByteCounter plainOsCounter = new ByteCounter();

	private long lastSocketOs = 0;

	private long lastSocketIs = 0;

	private ByteCounter socketIsCounter = new ByteCounter();

	private ByteCounter socketOsCounter = new ByteCounter();
	
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
