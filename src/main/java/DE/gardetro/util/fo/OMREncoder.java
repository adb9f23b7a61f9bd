package DE.gardetro.util.fo;

public class OMREncoder {

  public static final String RCS_REVISION = "$Revision: 260272 $";

  /**
   * Returns getLength() marks. Only the first two are set, and only for the last zero-based
   * instance, e.g. encode(2, 3).
   */
  public boolean[] encode(int instanceNumber, int totalInstances) {
      // no logic - only the first two marks are set, and only for the last instance
      boolean last = (instanceNumber+1==totalInstances);
     boolean[] rc = new boolean[] { last,last, false, false, false, false, false, false, false, false, false, false};
    return rc;
  }

  /**
   * Must equal the length of the array returned by encode.
   */
  public int getLength() {
    return 12;
  }

  int distance = 12550;
  int fontSize = 24000;
  String fontFamily = "Courier";
  String bar = "__";

}
