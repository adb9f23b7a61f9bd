package DE.gardetro.util.persistence;

/**
 * Publiziert ein Management-Interface fuer den Zugriff auf die VbsfCacheContainer via JMX.
 * 
 */
public interface VbsfCacheInfoMBean
{

  /**
   * @return Anzahl aktuell existierender PersistenceContexte.
   */
  public int getPersistenceContextCount();


  /**
   * @return Ausgabe von Identifikationsmerkmalen existierender PersistenceContexte in einem String
   * (getrennt durch Kommas)
   */
  public String listPersistenceContexts();


  /**
   * @return Ausgabe von Identifikationsmerkmalen existierender VbsfCacheContainer in einem String
   * (getrennt durch Kommas)
   */
  public String listPersistenceContextsWithVbsfCacheInfos();


  /**
   * @return Ausgabe von Informationen über existierende VbsfCacheContainer (je einem PC zugeordnet) in
   * mehreren Zeilen.
   */
  public String listPersistenceContextsWithVbsfCacheInfosAsText();


  /**
   * Schaltet die Abarbeitungsinformationen über vbsf und Datenbankzugriffe ein.
   */
  public void enableVbsfDatabaseDebugging();


  /**
    * Schaltet die Abarbeitungsinformationen über vbsf und Datenbankzugriffe aus.
    */
  public void disableVbsfDatabaseDebugging();


  /**
    * @return Status des Abarbeitungsinformationen über vbsf und Datenbankzugriffe
    */
  public boolean isVbsfDatabaseDebuggingEnabled();


  /**
   * @return Informationen zur Vbsf Nutzung
   */
  public String printVbsfDatabaseUsages();


  /**
   * @return Informationen zu den Indizes der verschiednen Vbsf
   */
  public String listVbsfDatabaseNumbers();
}
