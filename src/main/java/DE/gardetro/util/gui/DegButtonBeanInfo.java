/*
 * Describes DegButton to bean tools: it supplies a 32x32 colour icon and hands the remaining
 * introspection to the BeanInfo of the button's superclass.
 */
package DE.gardetro.util.gui;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo ueber den Button DegButton 
 *
 */
public class DegButtonBeanInfo extends SimpleBeanInfo
{
	Class beanClass = DegButton.class;
	String iconColor16x16Filename;
	String iconColor32x32Filename="DegButton.gif";
	String iconMono16x16Filename;
	String iconMono32x32Filename;
	
	public Image getIcon(int iconKind)
	{
		// Only the 32x32 colour icon has a file name, so every other kind yields null. The name is
		// resolved by loadImage relative to this class.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
		case BeanInfo.ICON_COLOR_32x32:
			return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
		case BeanInfo.ICON_MONO_16x16:
			return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
		case BeanInfo.ICON_MONO_32x32:
			return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
		}
		return null;
	}

	public BeanInfo[] getAdditionalBeanInfo()
	{
		// The superclass's BeanInfo is returned as additional info so that its inherited
		// properties are still listed. On failure the trace is printed and null is returned.
		Class superclass = beanClass.getSuperclass();
		try {
			BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
			return new BeanInfo[] { superBeanInfo };
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
    /** Revision String */
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
