package DE.gardetro.util;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Server einer Remote Long-Liste.<br> 
 * Der Client fordert die Identifier einer Liste und zu Identifiern deren Werte an.<br>
 * 
 **/
public interface RemoteEditableLongListServer
{
    
    /**
     * ermittelt die Identifier zum Filter und gibt sie an den Client zurueck. <br>
     * @param filter 
     */ 
    public List loadIds(Map filter) throws RemoteException; 
    
    /**
     * ermittelt die Werte zu den Identifiern und gibt sie an den Client zurueck. <br>
     * @param ids der Werte, die zurueckgegeben werden sollen. 
     */ 
    public List loadValues(List ids) throws RemoteException; 

    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 200631 $";
    

}
