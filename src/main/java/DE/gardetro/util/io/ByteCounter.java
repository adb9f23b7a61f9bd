/*
 * Long counter incremented directly by same-package readers; reset zeroes it.
 */
package DE.gardetro.util.io;

public class ByteCounter {
	/**
	 * RCS-Version 
	 */
	public static final String RCS_REVISION = "$Revision: 260272 $";

	public long getValue() {
		return value;
	}

	public void reset() {
		value = 0;
	}

	long value;

}
