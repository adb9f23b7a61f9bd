package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;

import java.lang.reflect.Method;

/**
 * Ermittelt das Komplex, dem eine Klasse zugeordnet ist.
 * Fuer jedes Komplex muss dazu eine Klasse <b>KomplexHelper</b> im Paket des Komplexes
 * oder einem uebergeordneten Paket angelegt werden. So wird z.B. fuer die Klasse
 * de.gardetro.simni.baupreise.BemProfil die Klasse de.gardetro.simni.baupreise.KomplexHelper gesucht.
 * Die KomplexHelper-Klasse muss ein Singleton sein. Eine statische Methode <b>getInstance</b> muss also
 * existieren. Ausserdem muss sie die Methode <b>getKomplex</b> anbieten, die ohne Argumente
 * aufgerufen werden kann und das Komplex liefert. Wird ein Antragsjahr uebergeben, muss eine
 * Methode <code>getKomplex</code> mit dem Typ des Antragsjahr-Objekts als Parameter existieren.
 * Sie liefert das Komplex fuer dieses Antragsjahr.
 */
public class KomplexFinder {
	
	/**
	 * Name der Helper-Klasse.
	 */
	private static final String KOMPLEX_HELPER = "KomplexHelper";

	/**
	 * Name der Methode, die das Komplex liefert.
	 */
	private static final String GET_KOMPLEX = "getKomplex";

	/**
	 * Name der Methode, die die Helper-Instanz liefert.
	 */
	private static final String GET_INSTANCE = "getInstance";

	/**
	 * Versionskontrolle
	 */
	public static final String RCS_REVISION = "$Revision: 200631 $";

	/**
	 * Laesst das Komplex fuer die Klasse <code>clazz</code> bestimmen.
	 * @param clazz zu ermittelnde Klasse.
	 */
	public static String findKomplex(Class clazz) {
		return findKomplex(clazz,null);
	}

	/**
	 * Laesst das Komplex fuer das Antragsjahr der Klasse <code>clazz</code> bestimmen.
	 * @param clazz zu ermittelnde Klasse.
	 * @param antragsJahr Objekt, das das Antragsjahr repraesentiert. Kann entweder 
	 * ein Java-Objekt (z.B. Integer) oder aber ein Business-Objekt sein, das <b>Antragsjahr</b>
	 * erbt.
	 */
	public static String findKomplex(Class clazz, Object antragsJahr) {

		// If no helper is found in the package chain, the result is null instead of an exception.
		Class c = findKomplexHelper(clazz);

		if (c ==  null) {
			return null;
		}

        try {
        	
            // pTypes stays null for the no-argument getKomplex. Otherwise the lookup uses the
            // exact runtime class of antragsJahr, so a method declared with a supertype or
            // primitive int is not found.
            Class[] pTypes = null;
            Object[] args = null;
            
            // Hat die Methode einen Parameter?
            if(antragsJahr != null) {
                pTypes = new Class[] {antragsJahr.getClass() };
               	args = new Object[] { antragsJahr };
            }
           	
            // getInstance is static, so it is invoked with a null target.
            Method getInstance = c.getMethod(GET_INSTANCE, null);
        	Method getKomplex = c.getMethod(GET_KOMPLEX, pTypes);
        	Object r = getKomplex.invoke(getInstance.invoke(null, null), args);
            return (String) r;
        }
        catch (Exception ex) {
        	// Every reflection failure, including a missing method or a non-String result, is
        	// wrapped in DegRTException.
        	throw new DegRTException(ex);
        }
	}

	public static Class findKomplexHelper(Class clazz) {
	
		if (clazz == null) {
			return null;
		}

		// Ermittle die Helper-Klasse...
		/*
		 * Wenn <clazz> bereits die Helper-Klasse ist, sofort liefern...
		 */
		if (clazz.getName().endsWith(KOMPLEX_HELPER)) {
			// A class whose name ends in KomplexHelper serves as its own helper.
			return clazz;
		}
		/*
		 * ...andernfalls die Helper-Klasse suchen...
		 */
		String packageName = clazz.getPackage().getName();
		// Walks up from the class's package, e.g. a.b.c, then a.b, then a. The empty name ends the
		// search.
		while (!packageName.equals("")) {
			String helperClassName = packageName + "." + KOMPLEX_HELPER;
			try {
				// Any load failure, not only ClassNotFoundException, moves the search one level
				// up.
				Class complexHelper = Class.forName(helperClassName);
				return complexHelper;
			}
			catch (Exception ex) {
				//potenzielle Helper-Klasse konnte nicht geladen werden; Paket-Ebene
				// zurueck...
				int lastPoint = packageName.lastIndexOf('.');
				packageName = lastPoint < 0 ? "" : packageName.substring(0, lastPoint);
			}
		}
		return null;
	}
}
