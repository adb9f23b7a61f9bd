package DE.gardetro.util.persistence.impl;

import DE.gardetro.util.persistence.ContextManager;

import com.objectmatter.bsf.BOEnumeration;
import com.objectmatter.bsf.OQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *  Klasse zur Iteration über Objekte innerhalb verteilter Komplexe.
 */
public class DistributedVbsfQuery
{
   public static final String RCS_REVISION = "$Revision: 260272 $";

   /**
    * Standard-Blockgröße.
    */
   public static final int DEFAULT_BLOCK_SIZE = 500;

   private Class persistentClass;

   /**
    * Konstruktor
    *
    * @param persistentClass Klasse der zu suchenden Objekte.
    *                        Der Parameter wird benötigt, um ein Query-Objekt für
    *                        eine Datenbank zu erzeugen.
    * @param komplexe Liste der Komplexnamen
    */
   public DistributedVbsfQuery(Class persistentClass, List komplexe) 
   {
      this.persistentClass = persistentClass;
      // The contexts are fetched once, at construction. Every iterator then walks this same list.
      this.dbContexts = ContextManager.getInstance().getDBContexts(komplexe);
   }

   /**
    * Erzeugt ein Iterator-Objekt, das alle nach den Schlüsselwerten der übergebenen Liste
    * suchen kann.
    *
    * @param keyName Schlüsselname des Feldes, nach dem gesucht wird
    * @param keys Liste der Schlüsselwerte
    * @return Iterator
    */
   public Iterator iterator(String keyName, Collection keys) 
   {
      return new ObjectIterator(keyName, keys);
   }

   /**
    * Erzeugt eine neue Collection, die die Elemente enthält.
    * Die Reihenfolge der Elemente in der Collection kann sich ändern.
    *
    * @param keyName Schlüsselname des Feldes, nach dem gesucht wird
    * @param keys Liste der Schlüsselwerte
    * @return dynamische Collection der gesuchten Objekte
    */
   public Collection collection(String keyName, Collection keys) 
   {
       
      // keys must not be null here. An empty key set returns the shared immutable EMPTY_LIST.
      // Otherwise a new ArrayList is returned.
      if (keys.size() == 0) 
      {
         return Collections.EMPTY_LIST;
      }
      Collection result = new ArrayList();
      addAll(keyName, keys, result);
      return result;
   }

   /**
    * Erzeugt eine neue Collection, die die Elemente enthält.
    * Die Reihenfolge der Elemente in der Collection kann sich ändern.
    *
    * @param keyName Schlüsselname des Feldes, nach dem gesucht wird
    * @param keys Liste der Schlüsselwerte
    * @param resultSet Resultset, in das alle gefundenen Objekte eingetragen werden
    */
   public void addAll(String keyName, Collection keys, Collection resultSet) 
   {
      if ((keys == null) || (keys.size() == 0)) 
      {
         return;
      }

      ObjectIterator it = new ObjectIterator(keyName, keys);
      try 
      {
          while (it.hasNext()) 
          {
              resultSet.add(it.next());
          }
      }
      finally
      {
         // The open enumeration is closed even if adding to resultSet throws.
         it.disposeCurrentQuery();
      }
   }

   /**
    * Kann in Unterklassen überschrieben werden.
    * @param query Query-Objekt, an das Bedingungen angefügt werden
    * @param keyName Schlüsselname
    * @param key Schlüsselwert
    */
   protected void addConditions(OQuery query, String keyName, Object key)
   {
      // The default assumes each key is a Long. Other key types raise ClassCastException unless a
      // subclass overrides this method.
      long id = ((Long) key).longValue();
      query.add(id, keyName, 0, 1);
   }

   /**
    * @param keyName Schlüsselname
    * @param keys Keys
    * @return Queries
    */
   private Collection constructQueries(String keyName, Collection keys)
   {
      // Keys are split into queries of blockSize conditions. For example, 1200 keys with 500 give
      // 500, 500 and 200. 1000 keys give exactly two queries and no empty one. blockSize must be
      // positive, because 0 makes the modulo throw ArithmeticException.
      Collection queries = new LinkedList();
      OQuery query = new OQuery(persistentClass);
      int i = 0;
      for (Iterator iterator = keys.iterator(); iterator.hasNext();)
      {
         addConditions(query, keyName, iterator.next());
         i++;
         if (i % blockSize == 0)
         {
            queries.add(query);
            query = new OQuery(persistentClass);
         }
      }
      if (i % blockSize != 0)
      {
         queries.add(query);
      }
      return queries;
   }


   /**
    * Hiermit kann festgelegt werden, wie viele OID pro Query an das VBSF
    * geschickt werden sollen. Standard ist ein Wert von 500.
    *
    * @param blockSize Blockgroesse in Anzahl OID pro Query
    */
   public void setBlockSize(int blockSize)
   {
      this.blockSize = blockSize;
   }

   /**
    * Hiermit kann die Anzahl der OID pro Query ermittelt werden.
    *
    * @see #setBlockSize   
    */  
   public int getBlockSize()
   {
      return blockSize;
   }

   ///////////////////////////////////////////////////////////////////////
   //                      I N N E R E   K L A S S E                    //
   ///////////////////////////////////////////////////////////////////////

   private class ObjectIterator implements Iterator 
   {

      // Vorausgelesenes Objekt
      private Object lookAhead;
      // Iteration ueber die Datenbanken
      private Iterator dbContextIt;
      // Aktueller Datenbankkontext
      private DBContextVbsf currentContext;

      //Queries pro Datenbank
      private Collection queries;
      //Iteration über die Queries
      private Iterator queryIt;
      // Aktuelle Abfrage
      private BOEnumeration currentQuery;

      /**
       * Erzeugt einen Iterator über alle Datenbanken und Queries.
       *
       * @param keyName Schlüsselname
       * @param keys Keys
       */
      ObjectIterator(String keyName, Collection keys) 
      {
          // The same query list runs against every context in turn. An object found in several
          // databases is therefore returned once per database.
          dbContextIt = dbContexts.iterator();
          queries = constructQueries(keyName, keys);
      }

      /**
       * Finalize-Methode um die aktuelle Query ggf. zu beenden.
       * @throws Throwable Bei Fehlern  
       */
      @Override
      public void finalize() throws Throwable 
      {
          // Closes the open enumeration for iterators from iterator() that callers abandon before
          // the end.
          disposeCurrentQuery();
          super.finalize();
      }

      /**
       * Wird nicht unterstützt.
       */
      @Override
      public void remove() 
      {
         throw new UnsupportedOperationException();
      }

      /**
       * Gibt an, ob es nachfolgende Objekte gibt, die
       * mit {@link #next} aufgerufen werden kann.
       *
       * @return boolean, ob nachfolgende Objekte vorhanden sind.
       */
      @Override
      public boolean hasNext() 
      {
         return lookAhead() != null;
      }

      /**
       * Liefert das nächste Objekt zurück.
       *
       * @return Objekt, null falls es kein nächstes Element gibt
       */
      @Override
      public Object next() 
      {
          Object rc = lookAhead();
          lookAhead = null;
          return rc;
      }

      /**
       * Liest bzw. ermittelt das nächste Elemage lookAhead
       * @return lookAhead
       */
      private Object lookAhead() 
      {
         // At most one element is read ahead. hasNext fills the cache and next empties it, so next
         // after the end returns null rather than throwing.
         if (lookAhead == null) 
         {
            if (currentQuery == null) 
            {
               //die erste Iteration
               nextQuery();
            }

            // Empty enumerations are skipped. currentQuery becomes null only after the last
            // context runs out of queries, which ends the loop.
            while (currentQuery != null && !currentQuery.hasMoreElements()) 
            {
               nextQuery();
            }

            if ((currentQuery != null) && currentQuery.hasMoreElements())
            {
            // Nächstes Objekt holen
               lookAhead = currentQuery.nextElement();
            }
        }
        return lookAhead;
      }

      /**
       * Erzeugt die nächste Query
       */
      private void nextQuery()
      {
         // Each enumeration is closed before the next one is opened, so at most one is open at a
         // time.
         disposeCurrentQuery();
         // When the queries of the current context are used up, the next context is taken and its
         // query list starts from the beginning.
         if ((queryIt == null) || (!queryIt.hasNext())) 
         {
            currentContext = dbContextIt.hasNext() ? (DBContextVbsf) dbContextIt.next() : null;
            queryIt = (currentContext == null) ? null : queries.iterator();
         }
         if ((queryIt != null) && queryIt.hasNext()) 
         {
            OQuery query = (OQuery)queryIt.next();
            currentQuery = currentContext.getDb().listEnumeration(persistentClass, query);
         }
      }

      /**
       * Gibt die aktuelle Suche frei.
       */
      private void disposeCurrentQuery() 
      {
         if (currentQuery != null) 
         {
            currentQuery.close();
         }
         currentQuery = null;
      }
   }

   private int blockSize = DEFAULT_BLOCK_SIZE;

   private Collection dbContexts; 
}
