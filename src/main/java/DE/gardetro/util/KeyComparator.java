/*
 * Orders KeyIntfc objects by name, number or id, picking one strategy in the constructor and
 * delegating every compare call to it. The numeric modes compare Long values with nulls first. The
 * name and alphanumeric modes compare string forms with the default-locale Collator, treating null
 * as an empty string.
 */
package DE.gardetro.util;

import java.text.Collator;
import java.util.Comparator;

/**
 *
 * Comparator für KeyIntfc
 */
public class KeyComparator implements Comparator {

	public KeyComparator() {
		this(CMP_NAME);
	}

	/**
	 * Unknown mode values fall through to the name comparison, the same as the no-argument
	 * constructor.
	 */
	public KeyComparator(int cmpMode) {
		switch (cmpMode) {
		case CMP_NONE:
			comparator = new NoneComparator();
			break;
		case CMP_NUMBER:
			comparator = new NumberComparator();
			break;
		case CMP_ID:
			comparator = new IdComparator();
			break;
		case CMP_ID_ALPHANUM:
			comparator = new IdAlphaComparator();
			break;
		case CMP_NUMBER_ALPHANUM:
			comparator = new NumberAlphaComparator();
			break;
		case CMP_NAME:
		default:
			comparator = new NameComparator();
			break;
		}
	}


	@Override
	public int compare(Object obj1, Object obj2) {

		return comparator.compare(obj1, obj2);
	}


	/**
	 * A null sorts before any value and two nulls are equal, so ids 5, null, 2 order as null, 2,
	 * 5.
	 */
	private static final int compareLong(Long value1, Long value2) {
		if (value1 == null && value2 == null) {
			return 0;
		}
		if (value1 == null) {
			return -1;
		}
		if (value2 == null) {
			return 1;
		}
		return value1.compareTo(value2);
	}

	private static final String stringValue(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}
	
	private class NameComparator implements Comparator {
		
		@Override
		public int compare(Object obj1, Object obj2) {
			// Both arguments are cast to KeyIntfc, so any other type makes compare throw
			// ClassCastException.
			return COLLATOR.compare(
					stringValue(((KeyIntfc) obj1).getName()),
					stringValue(((KeyIntfc) obj2).getName()));
		}
		
	}

	private class IdComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareLong(((KeyIntfc) obj1).getId(),
					((KeyIntfc) obj2).getId());
		}

	}
	
	private class NumberComparator implements Comparator {
		
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareLong(((KeyIntfc) obj1).getNummer(),
					((KeyIntfc) obj2).getNummer());
		}
		
	}

	/**
	 * Reports every pair as equal; with a stable sort such as Collections.sort the input order is
	 * kept.
	 */
	private class NoneComparator implements Comparator {
		
		@Override
		public int compare(Object obj1, Object obj2) {
			return 0;
		}
		
	}

	private class IdAlphaComparator implements Comparator {
		
		@Override
		public int compare(Object obj1, Object obj2) {
			// Ids compare as text, so 10 sorts before 9 because "1" precedes "9".
			return COLLATOR.compare(stringValue(((KeyIntfc) obj1).getId()),
					stringValue(((KeyIntfc) obj2).getId()));
		}
		
	}
	
	private class NumberAlphaComparator implements Comparator {
		
		@Override
		public int compare(Object obj1, Object obj2) {
			return COLLATOR.compare(stringValue(((KeyIntfc) obj1).getNummer()),
					stringValue(((KeyIntfc) obj2).getNummer()));
		}
		
	}

	private static final Collator COLLATOR = Collator.getInstance();
	public static final int CMP_NAME = 0;
	public static final int CMP_NUMBER = 1;
	public static final int CMP_ID = 2;
	public static final int CMP_NONE = 3;
	public static final int CMP_ID_ALPHANUM = 4;
	public static final int CMP_NUMBER_ALPHANUM = 5;
	
	/**
	 * Set once by the constructor; compare only delegates to it.
	 */
	private Comparator comparator;


    /**
     * Version
     */
    public static final String RCS_REVISION = "$Revision: 260272 $";

}   //class KeyComparator
