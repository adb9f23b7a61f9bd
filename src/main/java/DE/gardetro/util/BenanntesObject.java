package DE.gardetro.util;

/**
 * Schnittstelle fuer Objekte, die einen Namen haben.
 */
public interface BenanntesObject
{
	
	/**
	 * Nothing here requires the returned name to be non-null or unique.
	 */
	public String getName();
	
		
	/** Revisionsinfo (damit RCS das mit erfasst) */
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
