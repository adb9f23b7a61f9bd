/*
 * Computes the top-left point that centres a window of the given size on the screen reported by
 * the default toolkit.
 */
package DE.gardetro.util.gui;

import de.jwam.lang.contract.Contract;

import java.awt.Point;
import java.awt.Toolkit;

public class GUIHelper
{
  /**
   * Liefert jene Position, welche centered ist, und x und y enth&auml;lt.
   */
  public static Point getCenteredPositionFor(int x, int y)
  {
    Contract.require(x > 0 && y > 0, "x>0 && y>0");

    // For example, a screen 1920 wide and x=800 gives (1920-800)/2=560. A window as wide as the
    // screen or wider gets 0, so the result is never negative.
    int pX = (x >= screenX()) ? (0) : ((screenX() - x) / 2);
    int pY = (y >= screenY()) ? (0) : ((screenY() - y) / 2);

    return new Point(pX, pY);
  }

  private static int screenX()
  {
    return (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth();
  }

  private static int screenY()
  {
    return (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
  }

  public static final String RCS_REVISION = "$Revision: 200631 $";
}
