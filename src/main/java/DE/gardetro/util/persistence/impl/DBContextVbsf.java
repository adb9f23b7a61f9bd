package DE.gardetro.util.persistence.impl;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.degexception.ExceptionManager;
import DE.gardetro.util.measurement.CodeMeasure;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.Log;
import DE.gardetro.util.persistence.MappingProperties;

import com.objectmatter.bsf.BODBException;
import com.objectmatter.bsf.BODBProcedure;
import com.objectmatter.bsf.BOEnumeration;
import com.objectmatter.bsf.BOUpdateConflictException;
import com.objectmatter.bsf.DBSReader;
import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.OCollection;
import com.objectmatter.bsf.Variant;

import de.jwam.lang.contract.Contract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Datenbank-Kontext fuer VBSF, kapselt eine Database.
 */
public class DBContextVbsf extends DBContext
{
   /**
    * Erzeugen des Kontexts
    * 
    * @param database
    *           database
    * @param name
    *           komplexname
    */
   DBContextVbsf(Database database, String name)
   {
      super(name);
      Contract.requireNotNull(database, "database");
      this.database = database;
   }

   /**
    * offnen
    */
   @Override
   public void open()
   {
      // Resets the nesting depth and the rollback mark for a fresh use of this context.
      openTXN = 0;
      markRollback = false;
   }

   /**
    * Database schliessen
    */
   void close()
   {
      if (database == null)
      {
         Log.logger().error("Warnung: DBContext beim Freigeben ohne DB");
      }
      else
      {
         database.close();
         // With database nulled, a second close logs an error instead of closing twice. Afterwards
         // getDb returns null.
         database = null;
      }
   }

   /**
    * Ruecksetzen des DB-Kontexts
    */
   @Override
   public void discardAll()
   {
      // A pending transaction is rolled back and the counters are reset. A warning is recorded in
      // the ExceptionManager instead of being thrown, so the discard still happens.
      if (isTransPending())
      {
         getDb().rollback();
         openTXN = 0;
         markRollback = false;
         ExceptionManager.getManager().addException(
            new Exception("Warnung: DBContext wurde innerhalb einer Transaktion freigegeben"));
      }
      getDb().discardAll();
   }

   /**
    * Erzeugen eines neuen, persistenten Objects
    * 
    * @param persistentClass
    *           Zu erzeugendes Objekt
    * @return Erzeugtes Objekt
    */
   @Override
   public Object create(Class persistentClass)
   {
      return getDb().create(persistentClass);
   }

   /**
    * Suchen nach persistentem Object mit der ID (OID)
    * 
    * @param persistentClass
    *           Zu suchendes Objekt (Klasse)
    * @param id
    *           ID (OID)
    * @return gesuchtes Objekt, null falls nicht vorhanden.
    */
   @Override
   public Object lookup(Class persistentClass, long id)
   {
      // cm.handle runs in finally, so the measurement is recorded even when the lookup throws.
      CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
      try
      {
      return getDb().lookup(persistentClass, id);
      }
      finally
      {
         cm.handle();
      }
   }

   /**
    * Suche nach persistentem Objekt.
    * 
    * @param clazz
    *           Klasse des persistenten Objekts
    * @param id
    *           ID
    * @return persistentes Objekt
    */
   @Override
   public Object lookup(Class clazz, Object id)
   {
      CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
      try
      {
         // A null id returns null without touching the database. A Long or Integer id is used
         // directly. Other ids are parsed from toString, so "42" looks up OID 42 and "abc" falls
         // back to a lookup by string.
         if (id == null)
            return null;
         return getDb().lookup(clazz, convertToLong(id));
      }
      catch (NumberFormatException e)
      {
         return getDb().lookup(clazz, id.toString());
      }
      finally
      {
         cm.handle();
      }
   }

   /**
    * Aktualisierung bzw. neue Speicherung des Objekts
    * 
    * @param element
    *           zu speichendes Objekt
    */
   @Override
   public boolean update(Object element)
   {
      CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
      try
      {
      // True only if VBSF reports at least one updated row. An update conflict is rethrown as
      // DegRTException.
      return getDb().update(element) > 0;
      }
      catch (BOUpdateConflictException e)
      {
         throw new DegRTException("Fehler beim Speichern", e);
      }
      finally
      {
         cm.handle();
      }
   }

   /**
    * loeschen des Obects
    * 
    * @param element
    *           zu loeschendes Objekt
    */
   @Override
   public boolean delete(Object element)
   {
      CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
      try
      {
      return getDb().delete(element);
      }
      catch (BOUpdateConflictException e)
      {
         throw new DegRTException("Fehler beim Speichern", e);
      }
      finally
      {
         cm.handle();
      }
   }

   /**
    * Freigabe
    * 
    * @param element
    *           das freizugebende Objekt
    */
   @Override
   public boolean discard(Object element)
   {
      return getDb().discard(element);
   }

   /**
    * Erneutes Laden des Objekts aus der Datenbank
    * 
    * @param element
    *           das Objekt
    * @return Persistentes Objekt
    */
   @Override
   public Object refresh(Object element)
   {
      CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
      try
      {
         // The cached object is discarded first, so the lookup reads from the database and may
         // return a different instance.
         getDb().discard(element);
         return getDb().lookup(element);
      }
      finally
      {
         cm.handle();
      }
   }

   /**
    * Verwerfen der Aenderungen
    * 
    * @param element
    *           das Objet
    */
   @Override
   public boolean undoAllChanges(Object element)
   {
      return getDb().undoAllChanges(element) != null;
   }

   /**
    * Feststellen, ob Objekt neu ist bzw gespeichert werden muss;
    * 
    * @param element
    *           das Objekt
    * @return ob DB neu ist
    */
   @Override
   public boolean isNew(Object element)
   {
      return getDb().getStatus(element) == 0;
   }

   /**
    * Hollen aller Objekte des Typs
    * 
    * @param type
    *           der zu liefernden Objekteangehoerigkeit
    * @return Gesammte Liste des Typs
    */
   @Override
   public List getAll(Class type)
   {
      Contract.requireNotNull(type, "type");
      Object[] objects = getDb().list(type);

      // Null from VBSF becomes an empty mutable list. A result array is wrapped fixed-size by
      // Arrays.asList.
      return objects == null ? new ArrayList() : Arrays.asList(objects);
   }

   @Override
   public List getAll(Object holder, String columnName)
   {
      Contract.requireNotNull(holder, "holder");
      Contract.requireNotNull(columnName, "columnName");
      Object[] objects = getDb().get(holder, columnName);

      return objects == null ? new ArrayList() : Arrays.asList(objects);
   }

   /**
    * Liefern der Objekte, die der gegebenen Bedingung entsprechen.
    * 
    * @param cl
    *           Objektklasse
    * @param sql
    *           Bedingung
    * @param params
    *           Parameter der Bedingung
    * @param maxCount
    *           Maximale Anzahl Objekte
    * @return Liefert Liste
    */
   public List getObjects(Class cl, String sql, Variant[] params, int maxCount)
   {
      Object[] result = getDb().getDBP(cl).getFromSQL(sql, params, maxCount);
      return result == null ? new ArrayList() : Arrays.asList(result);
   }

   /**
    * Liefert Enumeration fuer Objekte, die der gegebenen Bedingung entsprechen.
    * 
    * @param cl
    *           Objektklasse
    * @param sql
    *           Bedingung
    * @param params
    *           Parameter der Bedingung
    * @param maxCount
    *           Maximale Anzahl Objekte
    * @return Liefert Liste
    */
   public BOEnumeration getObjectsEnumeration(Class cl, String sql, Variant[] params, int maxCount)
   {
      return getDb().getDBP(cl).getEnumeration(sql, params, maxCount);
   }

   /**
    * Liefern der Objekte, die der gegebenen Bedingung entsprechen.
    * 
    * @param sql
    *           Bedingung
    * @param params
    *           Parameter der Bedingung
    * @param maxCount
    *           Maximale Anzahl Objekte
    * @return Liefert Liste
    */
   public DBSReader getValues(String sql, Variant[] params, int maxCount)
   {
      // Plain SQL runs through the DBP named "_defaultDBP_", not one tied to a persistent class.
      return getDb().getDBP("_defaultDBP_").executeSelect(sql, params, maxCount);
   }

   /**
    * Ausführen des gegebenen SQLs
    * 
    * @param sql
    *           Auszuführendes Statement
    * @param params
    *           Parameter
    * @return Anazhl der veranderten Datensätze
    */
   public int execute(String sql, Variant[] params)
   {
      return getDb().getDBP("_defaultDBP_").executeUpdate(sql, params);
   }

   /**
    * <code>true</code>, wenn wenn in dieser DB eine Transkation
    * existiert (aber auch andere DBn).
    *
    * @return ob eine Transaktion läuft
    */
   @Override
   public boolean isTransPending()
   {
      return getDb().isTransPending();
   }

   /**
    * Start einer Transaktion
    */
   @Override
   public void startTrans()
   {
      // Nested calls only count. Only the outermost call starts the database transaction and sets
      // the application user.
      openTXN++;
      if (openTXN > 1)
      {
         return;
      }
      getDb().startTrans();
      // With no user, set_appluser is not called. When protocolation is on, the user name goes to
      // the set_appluser procedure inside the new transaction. A failure is only logged, and the
      // transaction stays open.
      if (getUser() == null)
      {
         return;
      }
      if (isProtocolation())
      {
         try
         {
            BODBProcedure proc = getDb().getProcedure("set_appluser");
            try
            {
               proc.setString(1, getUser().name());
               getDb().executeProcedure(proc);
            }
            finally
            {
               proc.close();
            }
         }
         catch (BODBException e)
         {
            Log.logger().error("Fehler bei Protokollierung: ", e);
         }
      }
   }

   /**
    * Commit der Transaktion
    */
   @Override
   public void commit()
   {
      // Only the outermost commit reaches the database. If an inner rollback marked the
      // transaction, this commit rolls back instead. The counter is decremented in every case.
      if (openTXN == 1)
      {
         if (markRollback)
         {
            getDb().rollback();
            markRollback = false;
         }
         else
         {
            getDb().commit();
         }
      }
      openTXN--;
   }

   /**
    * Rollback der laufenden Transaktion
    */
   @Override
   public void rollback()
   {
      // An inner rollback only sets the mark, and the outermost commit or rollback performs it.
      // openTXN is decremented only when a transaction is counted, so a rollback with no
      // transaction leaves it at 0.
      if (openTXN == 1)
      {
         getDb().rollback();
         markRollback = false;
      }
      else if (openTXN > 1)
      {
         markRollback = true;
      }
      else
      {
         Log.logger().debug("WARNING: Tried to rollback TXN but no TXN in progress.");
         return;
      }
      openTXN--;
   }

   /**
    * Liefern der Anzahl von Datensätzen der für die gegebene Tabelle.
    * Der benötigte Wert wird mit <code>select count(*) from <i>tabname</i></code>
    * bestimmt.
    * 
    * @param tabname
    *           Tabellenname
    * @return Anzahl der Datensätze in der Tabelle
    */
   @Override
   public Long getRowCount(String tabname)
   {
      String sql = "select count(*) from " + tabname;
      DBSReader reader = getDb().getDBP("_defaultDBP_").executeSelect(sql, (Variant[])null, 0);
      // The count comes from column 1 of the first row. Any failure is wrapped in DegRTException.
      long count = -1L;
      try
      {
         reader.nextRow();
         count = reader.getLong(1);
         reader.close();
         return new Long(count);
      }
      catch (Exception e)
      {
         throw new DegRTException(e.getMessage(),e);
      }
   }

   /**
    * Überschreiben der abstrakten Hilfsmethoden.
    * 
    * @param collection
    *           Collection
    * @param element
    *           Element
    * @return geaendert?
    * @throws Exception
    *            bei Fehler
    */
   @Override
   protected boolean add(Object collection, Object element) throws Exception
   {
      OCollection pc = (OCollection)collection;
      pc.add(element);
      // The result says whether the element is in the collection afterwards. It is true even when
      // the element was already present.
      return pc.contains(element);
   }

   /**
    * Überschreiben der abstrakten Hilfsmethoden.
    * 
    * @param collection
    *           Collection
    * @param element
    *           Element
    * @return geaendert?
    */
   @Override
   protected boolean remove(Object collection, Object element)
   {
      return ((OCollection)collection).remove(element);
   }

   /**
    * Überschreiben der abstrakten Hilfsmethoden.
    * 
    * @param collection
    *           Collection
    * @param element
    *           Element
    * @return geaendert?
    * @throws Exception
    *            bei Fehler
    */
   @Override
   protected boolean update(Object collection, Object element) throws Exception
   {
      OCollection pc = (OCollection)collection;
      // An element already present is marked for update. Otherwise it is added, as in add.
      if (pc.contains(element))
      {
         return pc.markUpdate(element);
      }
      else
      {
         pc.add(element);
         return pc.contains(element);
      }
   }

   /**
    * Kovertieren der ID in Long
    * 
    * @param id
    *           ID als Objekt
    * @return Objekt als long
    * @throws NumberFormatException
    *            bei Fehler
    */
   long convertToLong(Object id) throws NumberFormatException
   {
      if (id instanceof Long)
         return ((Long)id).longValue();
      else if (id instanceof Integer)
         return ((Integer)id).longValue();
      else
         return Long.parseLong(id.toString());
   }

   /**
    * liefert ob tatsaechlich protokolliert wird
    * 
    * @return Flag, ob Protokolliert
    */
   public boolean isProtocolation()
   {
      if (protocolation == null)
         protocolation = new Boolean(MappingProperties.getInstance().isProtokollierung(getName()).booleanValue());
      return protocolation.booleanValue();
   }

   /**
    * liefert Datenbank
    * 
    * @return die Datenbank
    */
   public Database getDb()
   {
      return database;
   }

   private Database database;
   private int      openTXN        = 0;

   private Boolean  protocolation;

   private boolean  markRollback   = false;

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
