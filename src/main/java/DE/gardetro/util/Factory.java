package DE.gardetro.util;

import DE.gardetro.util.fo.OMREncoder;

public class Factory {

	public static final String RCS_REVISION = "$Revision: 316208 $";

	/** Singleton-Objekt der Klasse. */
	private static Factory instance;

	/**
	 * Liefert die Instanz dieser Factory.
	 * @return Instanz der Factory.
	 */
	public static Factory getInstance() {
		// Created on the first call. FactoryFinder may return a variant class, which must be
		// Factory or a subclass to pass the cast.
		if (instance == null) {
			instance = (Factory) FactoryFinder.findFactory(Factory.class);
		}
		return instance;
	}

	/**
	 * Erzeugt einen neuen OMREncoder.
	 * @return OMREncoder
	 */
	public OMREncoder newOMREncoder() {
		return new OMREncoder();
	}
}
