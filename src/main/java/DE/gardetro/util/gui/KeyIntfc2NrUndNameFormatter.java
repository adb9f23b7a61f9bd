package DE.gardetro.util.gui;

import DE.gardetro.util.KeyIntfc;

/**
 * Stellt fuer Objekte vom Typ KeyIntfc eine Formatiervorschrift
 * bereit, die Nummer et Name in einem String zusammenbringt.
 */
public class KeyIntfc2NrUndNameFormatter implements Object2StringFormatter
{
    /** Revision konstante */
    public static final String RCS_REVISION = "$Revision: 260272 $";

  public KeyIntfc2NrUndNameFormatter()
  {
    this(" - ");
  }

  public KeyIntfc2NrUndNameFormatter(String delimiter)
  {
		// The assert only runs with assertions enabled.
		assert(delimiter != null);
    this.delimiter = delimiter;
  }

	/** Macht aus einem Objekt automatisch einen String. */
  public String format(Object o)
  {
    // E.g. number 7, name Foo and the default delimiter give "7 - Foo". null yields "null".
    return o instanceof KeyIntfc ?
		  ((KeyIntfc)o).getNummer() + delimiter + ((KeyIntfc)o).getName() :
		  String.valueOf(o);
  }
  
  private final String delimiter;
}
