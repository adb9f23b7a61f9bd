/*
 * Adapts the context manager to the VBSF mapping framework. It loads each registered schema
 * resource once, rewrites its SQL and table names through a configured translator, checks that the
 * mapped classes can be loaded, and chains the schemas into one AppSchema. Servers are created
 * lazily per database configuration name, from that schema and from connection settings in
 * MappingProperties. Each DBContext wraps the Database its server hands to the current thread. The
 * appSchema and translator fields hold the shared state; reset clears them and the VBSF static
 * registries, so the next access runs the whole initialization again.
 */
package DE.gardetro.util.persistence.impl;

import DE.gardetro.allg.ParamNotFoundException;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.jarinit.InitProvider;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.Log;
import DE.gardetro.util.persistence.MappingProperties;
import DE.gardetro.util.persistence.PersistenceContext;
import DE.gardetro.util.persistence.SQLTranslator;
import DE.gardetro.util.persistence.vbsfevents.VBSFEventConfigurationParser;

import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.SchemaManager;
import com.objectmatter.bsf.Server;
import com.objectmatter.bsf.mapping.schema.AppSchema;
import com.objectmatter.bsf.mapping.schema.ClassAttribute;
import com.objectmatter.bsf.mapping.schema.ClassSchema;
import com.objectmatter.bsf.mapping.schema.DBConfiguration;
import com.objectmatter.bsf.mapping.schema.DBMapping;
import com.objectmatter.bsf.mapping.schema.JoinTable;
import com.objectmatter.bsf.mapping.schema.Pckg;
import com.objectmatter.bsf.mapping.schema.SQLCommand;

import de.jwam.lang.contract.Contract;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * ContextManager für Objectmatter's VBSF.
 */
public class ContextManagerVbsf extends ContextManager
{
   /**
    * Erzeugen des ContextManagerVBSF
    */
   public ContextManagerVbsf()
   {
      // Event configuration is read once here, before any context exists, because getNewDBContext
      // applies it to every Database it wraps.
      VBSFEventConfigurationParser.getInstance().readConfiguration();
   }

   /**
    * Holen des gesamten AppSchema (ueber alle Datenbanken hinweg).
    * Falls noch nicht geschehen, wird hier das Schema geladen, ueber
    * die beim InitProvider registrierten Schema-Angaben.
    * <p>
    * Hinweis: Diese Methode kann erst aufgerufen werden, wenn
    * bereits min. ein Initializer registriert ist.
    * 
    * @return AppSchema
    * @throws Exception
    */
   public synchronized AppSchema getAppSchema() throws Exception
   {
      // The method is synchronized so that two threads can't both see an uninitialized schema and
      // load the resources twice.
      if (!isInitialized())
      {
         Set<String> mappingInfos;
         // Schema resource names are all values registered under the key "Schema"; initialize
         // rejects an empty set through its contract.
         mappingInfos = InitProvider.getInstance().getValues("Schema");
         
         initialize(mappingInfos);
      }
      return appSchema;
   }

   /**
    * Liefert die Groesse des Datenbank-Pools (Anzahl der Datenbanken im Pool des 
    * VBSF-Servers)
    * 
    * @return Anzahl der Datenbanken
    */
   @Override
   public int getVbsfDatabaseCount(String dbConfigName)
   {
      Server s=Server.getServer(dbConfigName);
      // An unknown configuration name yields 0 and, unlike getServer, creates no server.
      return s == null ? 0 : s.getDatabasePoolSize();
   }

   /**
    * Like getVbsfDatabaseCount, this only inspects an existing server; an unknown name yields 0.
    */
   @Override
   public int getFreeVbsfDatabaseCount(String dbConfigName)
   {
      Server s=Server.getServer(dbConfigName);
      return s == null ? 0 : s.getFreeDatabaseCount();
   }

   @Override
   public void initialize(Set<String> mappingInfos)
   {
      Contract.requireNotNull(mappingInfos, "mappingInfos");
      Contract.require(!mappingInfos.isEmpty(), "mappingInfos nichtleer");
      // Once any schema has loaded, repeated calls do nothing.
      if (!isInitialized())
      {
         // Schemas are chained in the set's iteration order: the first that loads becomes the
         // head, and each later one is passed to setNextAppSchema on that head.
         for (Iterator<String> it = mappingInfos.iterator(); it.hasNext();)
         {
            String schemaName = it.next();
            Log.logger().info("Schema: " + schemaName);
            try
            {
               AppSchema schema = loadAppSchema(schemaName);
               if (appSchema == null)
               {
                  appSchema = schema;
               }
               else
               {
                  appSchema.setNextAppSchema(schema);
               }
            }
            catch (Throwable ex)
            {
               // A schema that fails to load, translate or pass the class checks is logged and
               // skipped. If every schema fails, appSchema stays null and the next getAppSchema
               // call retries.
               Log.logger().error("Schema " + schemaName + " ist ungültig:",ex);
            }
         }
         if (appSchema != null)
         {
            // The name is set only on the head of the chain, which stands for all schemas
            // together.
            appSchema.setName("allSchemas");
         }
      }
   }

   @Override
   protected boolean isInitialized()
   {
      // Initialization is judged only by appSchema being non-null, so a run in which every schema
      // failed counts as uninitialized.
      return appSchema != null;
   }

   /**
    * Zurücksetzen des Modells. Es wird ein neuer Initialisierungs-
    * zyklus durchlaufen.
    */
   @Override
   public void reset()
   {
      appSchema = null;
      // Clearing the translator makes the next schema load read the translator property again.
      translator=null;
      try
      {
         // Reflection sets Server's static servers_ field to null and gives SchemaManager an empty
         // schmMgrs_ map, so servers and schema managers built from the old schema are not reused.
         // A missing field or an access failure becomes a RuntimeException.
         Field f=Server.class.getDeclaredField("servers_");
         f.setAccessible(true);
         f.set(null,null);
         f=SchemaManager.class.getDeclaredField("schmMgrs_");
         f.setAccessible(true);
         f.set(null,new HashMap());
      }
      catch(Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * Bereitstellen eines DBContex fuer ein Komplex
    * 
    * @param komplex
    *            Bezeichnung der Datenbank
    * @return NUeu angelegter DBContext
    */
   @Override
   protected DBContext getNewDBContext(String komplex)
   {
      // The komplex name maps to a database configuration name, which also names the server and
      // the new DBContext.
      String dbConfigName = MappingProperties.getInstance().getDBName(komplex);
      // On the first request for a name this creates the server, which may in turn load all
      // schemas through getAppSchema.
      Database db = getServer(dbConfigName).getDatabaseForThread();
      
      VBSFEventConfigurationParser.getInstance().configureVBSFEvents(db);
      
      DBContextVbsf dbc = new DBContextVbsf(db, dbConfigName);

      if (Log.logger().isDebugEnabled())
         Log.logger().debug(
            "ContextManagerVbsf.getNewDBContext(" + komplex + ") " + dbc + " Database: " + db);
      return dbc;
   }

   /**
    * Bereitstellen eines DBContext fuer ein Komplex.
    * 
    * @param komplex
    *           Bezeichnung der Datenbank
    * @return DBContext
    */
   public DBContext createDBContext(String komplex)
   {
      return getNewDBContext(komplex);
   }

   /**
    * Freigabe des Datenbank-Kontextes
    * 
    * @param dbContext
    *           DBContext
    */
   @Override
   protected void freeDBContext(DBContext dbContext)
   {
      // The cast assumes the context was created by getNewDBContext of this class.
      if (Log.logger().isDebugEnabled())
         Log.logger().debug(
            "ContextManagerVbsf.freeDBContext(" + dbContext.getName() + ") " + dbContext
                     + " Database: " + ((DBContextVbsf)dbContext).getDb());
      ((DBContextVbsf)dbContext).close();
   }

   /**
    * Löst die Datenbanken des alten PersistenceContext vom aktuellen Thread und
    * registriert die Datenbanken des neuen PersistenceContext beim jeweiligen
    * VBSF-Server für den aktuellen Thread.
    * 
    * @param oldPc
    *           oldPc
    * @param newPc
    *           newPc
    */
   @Override
   protected void registerDBContextsForThread(PersistenceContext oldPc, PersistenceContext newPc)
   {
      // With no servers there is nothing to detach, and newPc is not processed either.
      Server[] servers = Server.getAllServers();
      if (servers == null)
         return;
      for (int i = 0; i < servers.length; i++)
      {
         // The old persistence context is asked for a DBContext named like the server; with no old
         // context, every server takes the else branch.
         DBContextVbsf dbContext = oldPc == null ? null : (DBContextVbsf)oldPc.getDBContextByName(servers[i].getName());
         if (dbContext != null)
         {
            // A Database owned by an old DBContext is only detached from the thread, not closed,
            // since that DBContext still holds it.
            servers[i].removeDatabaseForThread();
         }
         else if (!servers[i].getName().equals("ravel") && servers[i].closeDatabaseForThread())
         {
            // A Database bound to the thread without a matching old DBContext is closed and
            // reported; the server named "ravel" is left out of this cleanup.
            Log.logger().warn(
               "Database without DBContext for " + servers[i].getName() + " found and closed.");
         }
      }
      if (newPc != null)
      {
         // Each DBContext of the new context binds its own Database to its server for this thread,
         // so later getDatabaseForThread calls return it.
         for (Iterator<DBContext> it = newPc.getAllDBContexts().iterator(); it.hasNext();)
         {
            DBContextVbsf dbContext = (DBContextVbsf)it.next();
            getServer(dbContext.getName()).setDatabaseForThread(dbContext.getDb());
         }
      }
   }

   /**
    * The method is synchronized so that concurrent first requests for one name create only one
    * server.
    */
   synchronized Server getServer(String dbConfigName)
   {
      Server s = Server.getServer(dbConfigName);
      if (s == null)
      {
         s = createServer(dbConfigName);
      }
      return s;
   }

   private Server createServer(String dbConfigName)
   {
      try
      {
         Log.logger().info("VBSF-Server für " + dbConfigName + " wird initialisiert");
         // The pool starts at 0 databases and is capped by getMaxDatabasePoolSize. Any failure,
         // including schema loading, is rethrown as DegRTException naming the configuration.
         Server server = Server.createServer(dbConfigName, getAppSchema(), 0,
                  getMaxDatabasePoolSize(), getDBConfiguration(dbConfigName));
         Log.logger().info(
            "Initialisierung des VBSF-Servers für " + dbConfigName + " abgeschlossen");
         return server;
      }
      catch (Exception e)
      {
         throw new DegRTException("Fehler bei Initialisierung des VBSF-Servers für "+dbConfigName,e);
      }
   }
   
   AppSchema loadAppSchema(String name) throws Exception
   {
      // The schema name is resolved as a resource URL, e.g. "x.schema" becomes
      // "resource:/x.schema".
      String url = "resource:/" + name;
      // Translation happens before the class checks, so checks see the translated schema.
      AppSchema schema = translateSchema(AppSchema.loadAppSchema(url));
      schema.setExposed(true);

      // Klassen des Schemas lokalisieren prüfen
      Pckg[] packages = schema.getPackages();
      for (Pckg pkg : packages)
      {
         // An empty package name gives an empty prefix; otherwise a dot is appended, e.g. package
         // "a.b" and class "C" are checked as "a.b.C".
         String prefix = pkg.getName().trim();
         if (prefix.length() > 0)
            prefix += ".";
         ClassSchema[] classSchemas = pkg.getClassSchemas();
         for (ClassSchema classSchema : classSchemas)
         {
            // A ClassNotFoundException leaves this method, so initialize skips the whole schema.
            checkClassSchema(classSchema, prefix);
         }
      }

      return schema;
   }
   
   private AppSchema translateSchema(AppSchema schema)
   {
      SQLCommand[] sqls = schema.getSQLCommands();
      if (sqls != null)
      {
         for (SQLCommand sql : sqls)
         {
            // Each stored SQL command is replaced in place with the translator's output.
            sql.setSQLCommand(getSchemaTranslator().modifySQL(sql.getSQLCommand()));
         }
      }
      
      Pckg[] packages = schema.getPackages();
      if (packages == null)
         return schema;
      
      for (Pckg pkg : packages)
      {
         ClassSchema[] schemas = pkg.getClassSchemas();
         for (ClassSchema classSchema : schemas)
         {
            DBMapping mapping = classSchema.getDBMapping();
            String tabname = mapping.getTableName();
            // Classes without a table name are left unchanged.
            if (tabname != null)
               mapping.setTableName(getSchemaTranslator().modifyTablename(tabname));
            JoinTable[] joint = classSchema.getJoinTables();
            if (joint != null)
            {
               for (int j = 0; j < joint.length; j++)
               {
                  // Only join tables whose names the translator reports as invalid are rewritten.
                  // The entry is removed and added back after its table field changes.
                  if (joint[j] != null && !getSchemaTranslator().isValidTabName(joint[j].table))
                  {
                     JoinTable jt = joint[j];
                     jt.table = getSchemaTranslator().modifyTablename(jt.table);
                     
                     classSchema.removeJoinTable(joint[j]);
                     classSchema.addJoinTable(jt);
                  }
               }
            }
         }
      }
      
      return schema;
   }

   private synchronized SQLTranslator getSchemaTranslator()
   {
      // The translator is created lazily from the configured name and cached until reset.
      if (translator == null)
      {
         String transl = MappingProperties.getInstance().getSchemaTranslator();
         translator = SQLTranslator.getInstance(transl);
      }
      return translator;
   }

   private DBConfiguration getDBConfiguration(String dbName)
   {
      DBConfiguration cfg = new DBConfiguration(dbName);
      // Every configuration uses JDBC via DBAConnection, with driver, URL and credentials looked
      // up per database name.
      cfg.setDefault(true);

      cfg.setDBService("com.objectmatter.bsf.db.jdbc.DBAConnection");
      cfg.setDBDriver(MappingProperties.getInstance().getDbDriver(dbName));
      cfg.setDBURL(MappingProperties.getInstance().getURL(dbName));
      cfg.setLoginName(MappingProperties.getInstance().getUserName(dbName));
      cfg.setLoginPassword(MappingProperties.getInstance().getPassword(dbName));

      cfg.setExposed(true);
      cfg.setClientConnection(true);
      cfg.setClientLogins(true);
      cfg.setExposedCon(true);
      cfg.setExposedDBMetaData(true);
      cfg.setUpdatable(true);
      cfg.setFullDiscard(true);

      // With logging enabled, autocommit is off, automatic transactions stay on and isolation is
      // 0. Otherwise autocommit and automatic memory commit are on, automatic transactions are off
      // and isolation is -1.
      if (MappingProperties.getInstance().isLogging(dbName))
      {
         cfg.setAutoCommitEnabled(false);
         cfg.setDisableAutomaticTxs(false);
         cfg.setIsolationLevel(0);
      }
      else
      {
         cfg.setAutoCommitEnabled(true);
         cfg.setAutomaticMemoryCommit(true);
         cfg.setDisableAutomaticTxs(true);
         cfg.setIsolationLevel(-1);
      }

      // Pool sizes, timeout and test settings come from global properties and are the same for
      // every database.
      cfg.setMaxNoConnections(getMaxNoConnections());
      cfg.setInitNoConnections(getInitNoConnections());
      cfg.setConPoolTimeout(getConPoolTimeout());
      cfg.setTestPeriod(getTestPeriod());
      cfg.setTestTable(getTestTable());

      cfg.setTranslateBoolean(true);
      
      // For Oracle, Ora.MaxStatements is copied to a system property. A null value or a
      // ParamNotFoundException leaves it unset.
      if (MappingProperties.getInstance().isOracle())
      {
         try
         {
            String oraMaxStatements = MappingProperties.getInstance().getProperty("Ora.MaxStatements");
            if (oraMaxStatements != null)
               System.setProperty("ora_maxstatements", oraMaxStatements);
         }
         catch (ParamNotFoundException pnfe)
         {
            // Ignorieren wir bewusst.
         }
      }
      
      return cfg;

   }

   private int getInitNoConnections()
   {
      // Non-negative integer property with default 1.
      return MappingProperties.getInstance().getNonnegativeIntProperty("initNoConnections", 1);
   }

   private int getMaxNoConnections()
   {
      // Non-negative integer property with default 10.
      return MappingProperties.getInstance().getNonnegativeIntProperty("maxNoConnections", 10);
   }

   private long getConPoolTimeout()
   {
      try
      {
         // Any failure, whether the property is missing or not numeric such as "abc", gives the
         // default 30000.
         return Long.parseLong(MappingProperties.getInstance().getProperty("conPoolTimeout"));
      }
      catch (Exception ex)
      {
         return 30000L;
      }
   }

   private int getTestPeriod()
   {
      try
      {
         // Same fallback as getConPoolTimeout, with default 60000.
         return Integer.parseInt(MappingProperties.getInstance().getProperty("testPeriod"));
      }
      catch (Exception ex)
      {
         return 60000;
      }
   }

   private String getTestTable()
   {
      try
      {
         // The default "vbsf_test" applies only when the lookup throws; a null return is passed
         // through.
         return MappingProperties.getInstance().getProperty("testTable");
      }
      catch (Exception ex)
      {
         return "vbsf_test";
      }
   }

   /**
    * Class.forName loads and initializes the prefixed mapped class, its superclass and each class
    * that a type 12 or 13 attribute refers to. The superclass and referenced names are used
    * without the package prefix, so they must be fully qualified.
    */
   private void checkClassSchema(ClassSchema classSchema, String packagePrefix)
      throws ClassNotFoundException
   {
      Class.forName(packagePrefix + classSchema.getName());
      if (classSchema.getSuperClassName() != null)
         Class.forName(classSchema.getSuperClassName());
      ClassAttribute[] attributes = classSchema.getAttributes();
      if (attributes != null)
      {
         for (ClassAttribute attribute : attributes)
         {
            // Attributtypen 12 und 13 verweisen auf eine andere Klasse
            if (attribute.getType() == 12
               || attribute.getType() == 13)
               Class.forName(attribute.getRefClassName());
         }
      }
   }
   
   /**
    * This is the head of the schema chain; it is null until at least one schema loads.
    */
   private AppSchema appSchema;
   /**
    * This is the cached schema translator; it is null until first use and after reset.
    */
   private SQLTranslator translator;

   public static final String RCS_REVISION = "$Revision: 445250 $";
}
