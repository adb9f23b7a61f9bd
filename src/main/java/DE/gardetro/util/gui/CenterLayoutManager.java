package DE.gardetro.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Manager, welcher nur eine Component enth‰lt und diese zentriert.
 *
 */
public class CenterLayoutManager implements LayoutManager
{

  /** Dummy, wir wollen nix. */
  public void addLayoutComponent(String name, Component comp) {}

  /** Dummy, wir wollen nix. */
  public void removeLayoutComponent(Component comp) {}

  /** Bestimmt die bevorzugte Gr˜ﬂe als seine eigene. */
  public Dimension preferredLayoutSize(Container parent)
  {
    // An empty container reports 0x0. More than one child throws from getCenteredComponent.
    Component comp = getCenteredComponent(parent);
    if (comp == null)
      return new Dimension(0,0);
    else
      return getBestDimension(comp);
  }

  /** Bestimmt die minimale Gr˜ﬂe als seine eigene. */
  public Dimension minimumLayoutSize(Container parent)
  {
    Component comp = getCenteredComponent(parent);
    if (comp == null)
      return new Dimension(0,0);
    else
      return comp.getMinimumSize();
  }

  /** Setzt die Bounds so, daˇ das Kind zentriert wird. */
  public void layoutContainer(Container parent)
  {
    Component comp = getCenteredComponent(parent);
    if (comp == null)
      return;
    
    Dimension dim = parent.getSize();
    Dimension childDim = getBestDimension(comp);

    int width = childDim.width;
    int height = childDim.height;
    if (width > dim.width)
      width = dim.width;
    if (height > dim.height)
      height = dim.height;
    
    // The child is clamped to the parent first, so offsets never go negative. E.g. parent 300x200
    // and child 100x50 give bounds (100,75,100,50).
    int xpos = (dim.width - width) / 2;
    int ypos = (dim.height - height) / 2;
    comp.setBounds(xpos, ypos, width, height);
  }
  
  /**
   * Ermittelt die Komponente, die zu zentrieren ist.
   */
  protected Component getCenteredComponent(Container parent)
  {
    Component[] comps = parent.getComponents();
    
    if (comps == null || comps.length == 0)
      return null;
    // Only one child is allowed. A second child makes every size query and layout call throw.
    if (comps.length > 1)
      throw new RuntimeException("Can't layout more than one component.");
    return comps[0];
  }
  
  private Dimension getBestDimension(Component centeredChild)
	{
	  Dimension d = centeredChild.getMaximumSize();
	  // Swing marks an unbounded maximum with Short.MAX_VALUE, so the preferred size is used then.
	  // The later fallbacks cover null sizes.
	  if (d == null || d.width >= Short.MAX_VALUE || d.height >= Short.MAX_VALUE)
	    d = centeredChild.getPreferredSize();
	  if (d == null)
	    d = centeredChild.getMinimumSize();
	  if (d == null)
	    d = centeredChild.getSize();
	  return d;
  }

  public static final String RCS_REVISION = "$Revision: 200631 $";
}
