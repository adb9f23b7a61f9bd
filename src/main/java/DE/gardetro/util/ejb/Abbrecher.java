/*
 * Contract for cooperative cancellation: request it, clear it, and poll the flag.
 */
package DE.gardetro.util.ejb;

public interface Abbrecher
{
	void abbrechen();

	void reset();

	boolean isAbbruchGewuenscht();

	String RCS_REVISION = "$Revision: 200631 $";
}
