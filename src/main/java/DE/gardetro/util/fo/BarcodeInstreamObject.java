package DE.gardetro.util.fo;

import de.dd.fo.InstreamForeignObject;
import de.dd.util.Measure;
import de.dd.xml.DefaultNode;
import de.dd.xml.PCData;

/**
 * InstreamObject for generating a barcode with barcode4j
 *
 */
public class BarcodeInstreamObject extends InstreamForeignObject {

  public final static String TYPE_CODE_128 = "code128";

  /**
   * @param type one of the barcode4j TYPE_ constant
   * @param data the content of the barcode
   */
  public BarcodeInstreamObject(String type, String data) {
    // Default height is 1 cm.
    this(type,new Measure(Measure.CM,1.0),data);
  }

  /**
   * @param type one of the barcode4j TYPE_ constant
   * @param height the height of the barcode
   * @param data the content of the barcode
   */
  public BarcodeInstreamObject(String type, Measure height, String data) {
    this(type,height,data,null);
  }

  /**
   * @param moduleWidth width of one line of the barcode (null for using default value)
   */
  public BarcodeInstreamObject(String type, Measure height, String data, Measure moduleWidth) {
    // Builds barcode4j XML: a bc:barcode root carrying the data, with a child named after type
    // that holds the height and an optional module width, both written in centimetres.
    DefaultNode barcode = new DefaultNode("bc:barcode");
    barcode.setValue("xmlns:bc","http://barcode4j.krysalis.org/ns" );
    // The same data goes into both "message" and "msg"; keep the two in step when changing either.
    barcode.setValue("message",data);
    barcode.setValue("msg",data);
    addUnsafe(barcode);
    // type becomes the element name, so it must be a barcode4j symbology name such as
    // TYPE_CODE_128.
    DefaultNode code = new DefaultNode("bc:"+type);
    barcode.add(code);
    DefaultNode proprties = new DefaultNode("bc:height");
    proprties.add(new PCData(height.toString(Measure.CM)));
    code.add(proprties);
    // Without moduleWidth no module-width element is written and barcode4j uses its default.
    if (moduleWidth!=null) {
      proprties = new DefaultNode("bc:module-width");
      proprties.add(new PCData(moduleWidth.toString(Measure.CM)));
      code.add(proprties);
    }
  }

  public static final String RCS_REVISION = "$Revision: 200822 $";




}
