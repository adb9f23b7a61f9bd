package DE.gardetro.util.fo;

import de.northbit.jfo.flow.InstreamForeignObject;
import de.northbit.util.Measure;
import de.northbit.xml.DefaultNode;

/**
 * InstreamObject for generating a barcode with barcode4j
 *
 */
public class BarcodeInstreamObjectV2 extends InstreamForeignObject {

  public final static String TYPE_CODE_128 = "code128";

  /**
   * @param type   one of the barcode4j TYPE_ constant
   * @param data   the content of the barcode
   */
  public BarcodeInstreamObjectV2(String type, String data) {
    // Default height is 1 cm.
    this(type,new Measure(Measure.CM,1.0),data);
  }

  /**
   * @param type   one of the barcode4j TYPE_ constant
   * @param height the height of the barcode
   * @param data   the content of the barcode
   */
  public BarcodeInstreamObjectV2(String type, Measure height, String data) {
    this(type,height,data,null);
  }

  /**
   * @param moduleWidth width of one line of the barcode (null for using default value)
   */
  public BarcodeInstreamObjectV2(String type, Measure height, String data, Measure moduleWidth) {
    // Same barcode4j structure as BarcodeInstreamObject, built with the de.northbit node API: a
    // root carrying the data, a symbology child, and height and module width in centimetres.
    DefaultNode barcode = new DefaultNode("bc:barcode");
    barcode.setAttribute("xmlns:bc","http://barcode4j.krysalis.org/ns");
    // The same data goes into both "message" and "msg"; keep the two in step when changing either.
    barcode.setAttribute("message",data);
    barcode.setAttribute("msg",data);
    addElement(barcode);
    // type becomes the element name, so it must be a barcode4j symbology name such as
    // TYPE_CODE_128.
    DefaultNode code = new DefaultNode("bc:"+type);
    barcode.addElement(code);
    DefaultNode proprties = new DefaultNode("bc:height");
    proprties.addElement(height.toString(Measure.CM));
    code.addElement(proprties);
    // Without moduleWidth no module-width element is written and barcode4j uses its default.
    if (moduleWidth!=null) {
      proprties = new DefaultNode("bc:module-width");
      proprties.addElement(moduleWidth.toString(Measure.CM));
      code.addElement(proprties);
    }
  }

  public static final String RCS_REVISION = "$Revision: 428299 $";

}
