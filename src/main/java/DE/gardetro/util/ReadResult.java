/*
 * Holds an info code and a message fixed at construction, plus a result object that stays null
 * until setResult is called; the constructor is package-private, so only classes in this package
 * create instances.
 */
package DE.gardetro.util;

/**
 * Klasse zur Rückgabe von Objekten und Informationen                                              <br>
 *
 */
public class ReadResult
{
    private Object result;
    private String meldung;
    private int info;
	
    ReadResult(int info, String meldung)
    {
        this.info = info;
        this.meldung = meldung;
    }
    
    public Object getResult()
    {
        return this.result;
    }
    
    public void setResult(Object result)
    {
        this.result = result;
    }
    
    public String getMeldung()
    {
        return this.meldung;
    }
    
    public int getInfo()
    {
        return this.info;
    }
    
    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 260272 $";

}
