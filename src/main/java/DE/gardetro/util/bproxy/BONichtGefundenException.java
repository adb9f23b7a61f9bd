/*
 * Exception that carries the id string of a business object, set by the constructor and read back
 * through getBOId.
 */
package DE.gardetro.util.bproxy;

import DE.gardetro.util.degexception.DegRTException;

public class BONichtGefundenException extends DegRTException {

	/**
	 * Holds the id exactly as passed, so a null id stays null.
	 */
	private String boId;

	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Konstruktor für BONichtGefundenException.
	 */
	public BONichtGefundenException(String boId) {
		super();
		setBOId(boId);
	}

	/**
	 * @param boId boId
	 */
	protected void setBOId(String boId) {
		this.boId = boId;
	}

	/**
	 * @return boId
	 */
	public String getBOId() {
		return boId;
	}
}
