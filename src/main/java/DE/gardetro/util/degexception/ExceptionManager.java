package DE.gardetro.util.degexception;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Der ExceptionManager kann Exceptions verschiedener Threads sammeln und dem
 * Nutzer geordnet anzeigen. Der Dialog wird &uuml;ber die Methode
 * <code>showDialog()</code> angezeigt.
 * 
 * Objekte deren Ressourcen freigegeben werden sollen, k&ouml;nnen sich w&auml;hrend ihres
 * init-Vorgangs in der panikList registrieren, damit sie bei einem unkontrollierten
 * Ende ihre Ressourcen freigeben k&ouml;nnen.
 *
 */
public class ExceptionManager {

    private DefaultTreeModel model;
    private Collection panikList;
	private boolean specialConnectServerExc = false;
	private Konfig config;
	
    /** Standard-Konstruktor */
    protected ExceptionManager() {
    }

    /**
     * Holt sich die aktuelle Instanz des ExceptionManagers.
     * 
     * @return Die ExceptionManager-Instanz
     */
    public static synchronized ExceptionManager getManager() {
        String key = ExceptionManager.class.getName();

        // Synchronized so that two threads cannot both create an instance. The manager is always
        // fetched from the environment by its class name.
        if (DegEnvironment.getEnv().getEnvObject(key) == null) {
            DegEnvironment.getEnv().addEnvObject(new ExceptionManager());
        }

        return (ExceptionManager) DegEnvironment.getEnv().getEnvObject(key);
    }

    /**
     * F&uuml;gt eine Exception in den internen Speicher ein.
     * 
     * @param exception Die betreffende Exception
     */
    public void addException(Throwable exception) {
    	// Runs first. With the special connection handling on, a matching exception ends the
    	// application before it is added or logged.
    	checkSpecialExceptions(exception);
    	
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(exception);
        ((DefaultMutableTreeNode) getModel().getRoot()).add(node);
        log(exception);
    }

    public void printAndThrow(Throwable exception) {
      log(exception);
      // Logged before wrapping. The DegRTException has a null message and the original exception
      // as its cause.
      throw new DegRTException(exception);
    }
    
    /**
     * Ein Objekt kann sich bei diesem Manager registrieren. Wird das
     * Objekt nicht vorher entfernt, wird dessen applicationExit-Methode
     * aufgerufen, wenn der ExceptionManager die Applikation beendet.
     * @param importantObject
     */
    public void addPanikListener(Beendbar importantObject){
        // A HashSet stores each object once, by equals and hashCode, and panik calls them in no
        // fixed order.
        getPanikList().add(importantObject);
    }
    
    /**
     * Entfernt ein gegebenes Objekt aus der Panikliste. Wichtig fuer 
     * Methoden-lokal registrierte und am Ende nach dem ordnungsgemaessen
     * Ende entfernte Objekte. 
     * @param importantObject
     */
    public void removePanikListener(Beendbar importantObject){
        getPanikList().remove(importantObject);
    }

    /**
     * Erzeugt und zeigt ein Dialog mit dem Exceptions-Baum an.
     */
    public void showDialog() {
        new ExceptionDialog(this, new Date()).showDialog();
    }

    /**
     * Diese Methode fügt die übergebene Exception zum ExceptionManager hinzu und zeigt 
     * dann den Dialog an, in dem die Exceptions angezeigt werden.
     * Wird als exception null übergeben, so wird nur der Dialog angezeigt, es wird
     * keine Exception hinzugefügt.
     * @param exception wird dem ExceptionManager hinzugefügt, bzw. null
     */
    public void addAndShow(Throwable exception) {
    	if (exception != null) {
    		addException(exception);
    	}
    	showDialog();
    }
    
	/**
	 * Spezielle Behandlung von Exceptions bei Verbindungsabbruch zum Server
	 * @param showPopUp
	 */
	public void setSpecialConnectServerExc(boolean showPopUp) {
		// Off by default. When on, RMI connection failures passed to addException stop the
		// application.
		this.specialConnectServerExc = showPopUp;
	}
	
    /**
     * Externes Beenden der Applikation. 
     * Dabei werden alle registrierten Beans
     * ueber <code>Beendbar.applicationExit</code> informiert. 
     * Registrierte Beans sollten also sicherstellen, dass auch bei einem nicht
     * kontrollierten Ende, jedoch der Ruf nach diesem Dienst, die Ressourcen freigegeben werden.
     */
    public void stopApplication(){
        // Registered beans are notified before exit; status 1 marks an abnormal end.
        panik();
        System.exit(1);
    }//stopApplication
    
    
    /**
     * Fuer alle registrierten Objekte wird die applicationExit-Methode aufgerufen bevor
     * die Applikation vom ExceptionManager beendet wird. Falls ein registriertes
     * Objekt eine Exception wirft, wird diese ignoriert und weitere Objekte angesprochen.
     */
    private void panik(){
        Iterator iter = getPanikList().iterator();
        while(iter.hasNext()){
            // A failing bean is skipped, so the rest still get applicationExit. Errors are not
            // caught and stop the loop.
            try{
                ((Beendbar) iter.next()).applicationExit();
            }catch(Exception e){
            }//try...
        }//while...
    }//panik()...
    
    private void setModel(DefaultTreeModel model) {
        this.model = model;
    }

    /**
     * Liefert einen Tree-Model dieses ExceptionManagers.
     * 
     * @return das TreeModel
     */
    public synchronized DefaultTreeModel getModel() {
        if (model == null) {
            // The root is a placeholder DegRTException with an empty message and no cause. The
            // dialog recognizes it as root and shows no trace for it.
            MutableTreeNode root = new DefaultMutableTreeNode(new DegRTException(""));
            setModel(new DefaultTreeModel(root));
        }
        return model;
    }

    /**
     * Liefert die panikList.
     * 
     * @return die panikList
     */
    private Collection getPanikList() {
        if(panikList == null){
            panikList = new HashSet();
        }//if...
        return panikList;
    }

	/**
	 * special ConnectionExceptionBehandlung. 
	 * @param exception
	 */
	private void checkSpecialExceptions(Throwable exception) {
		if(specialConnectServerExc){
			if(compareException(exception, "java.rmi.UnmarshalException") ||
			   compareException(exception, "java.rmi.ConnectException")){
				// The user sees the message before the application stops.
				MeldungProzessorNG.fehler(getConfig().getParam("Meldung.NoServer"));
				stopApplication();
			}
		}
	}
	
	/**
	 * die genutzte Konfigdatei.
	 * @return die Konfig
	 */
	private Konfig getConfig() {
		if(config == null){
			config = KonfigFactory.getKonfig("DE.gardetro.util.degexception.ExceptionDialogRes");
		}
		return config;
	}
	
	/**
	 * vergleicht die Classname einer nestedException mit einem String.
	 * @param exception
	 * @param nameBegin
	 * @return ist der Anfangsstring identisch?
	 */
	private boolean compareException(Throwable exception,String nameBegin){
		// This is a prefix match on the class name, so "java.rmi.ConnectException" also matches
		// java.rmi.ConnectIOException.
		if(exception.getClass().getName().startsWith(nameBegin)){
			return true;
		}
		// Only causes of DegRTException are followed; any other wrapper ends the search.
		if(exception instanceof DegRTException){
			DegRTException rte = (DegRTException)exception;
			Throwable ex = rte.getCause();
			if(ex != null){
				return compareException(ex,nameBegin);
			}
		}
		return false;
	}
	
    /**
     * Geordnetes Schreiben einer Exception. Birgt eine Toleranz bei null.
     * 
     * @param exception zu verarbeitende Exception
     */
    private void log(Throwable exception) {
      if(exception == null) {
        return;
      }

    	// A null message is passed through as is; the stack trace comes from the second argument.
    	Logger.getLogger(ExceptionManager.class).error(exception.getMessage(),exception);
    }

    /** RCS Version des Objects */
    public static final String RCS_REVISION =
        "$Revision: 321756 $";

}
