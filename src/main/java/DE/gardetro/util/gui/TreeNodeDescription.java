/*
 * Describes a tree node by its name and the icon names for the collapsed and expanded states, each
 * in normal and small size.
 */
package DE.gardetro.util.gui;

/**
 * Beschreibung eines Baumknotens.
 * 
 *
 */
public interface TreeNodeDescription
{
	String getName();
	String iconName();
	String smallIconName();
	String expandedIconName();
	String smallExpandedIconName();

    /** Revision Konstante */
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
