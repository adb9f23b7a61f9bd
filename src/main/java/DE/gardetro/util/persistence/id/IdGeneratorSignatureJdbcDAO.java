/*
 * Keeps id-generator signatures (id, owner, validUntil, version) in the table UTIL_IDGENSIGNATURE
 * over one shared JDBC connection, resolved from a komplex name through MappingProperties. Writes
 * are optimistic: update, refresh and delete only touch a row that still has the expected id,
 * owner and version, and they report whether exactly one row changed. A clock is taken from the
 * database system time read at each (re)connect plus local elapsed time, and it stamps new
 * signatures and selects or purges rows by validUntil. The constructor loads the driver, open()
 * must run before any data call, and close() drops the connection. Any SQLException in a public
 * method triggers a reconnect attempt, which also resynchronizes the clock, and is then rethrown
 * wrapped in a RuntimeException.
 */
package DE.gardetro.util.persistence.id;

import DE.gardetro.util.persistence.MappingProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * DAO implementation for persistent IdGeneratorSignature entities.
 */
public class IdGeneratorSignatureJdbcDAO implements IdGeneratorSignatureDAO {

  /**
   * Key passed to MappingProperties to resolve the database name, from which URL, user, password
   * and driver class are looked up.
   */
  private final String komplexName;
  /**
   * Null before open() and after close(); reconnect() swaps it. Every public data call reads it
   * through getConnection(), so all calls share this single connection.
   */
  private volatile Connection dbConnection;
  /**
   * Together with localBaseTime, written as a pair under the object lock in initializeCurrentTime
   * and read as a pair in getCurrentTimeInternal, so a reader never mixes an old and a new value.
   */
  private volatile long dbSystemTime;
  private volatile long localBaseTime;


  /**
   * static validation method for the komplexName based on properties
   *
   * @param komplexName the komplex name to be validated
   */
  public static void validateKomplexName(String komplexName) {
    // The returned name is discarded, so only the side effects of getDBName for this name matter
    // here.
    MappingProperties.getInstance().getDBName(komplexName);
  }

  /**
   * Constructor with komplex name
   *
   * @param komplexName - komplex name
   */
  public IdGeneratorSignatureJdbcDAO(String komplexName) {
    this.komplexName = komplexName;
    // Only the driver is loaded here; no connection exists until open() is called.
    loadKomplexDBDriverClass(komplexName);
  }

  // --------------------------------------------------------------------

  /**
   * {@inheritDoc}
   * <p>
   * returns the current time, synchronized with the db system time.
   */
  @Override
  public long getCurrentTime() {
    return getCurrentTimeInternal();
  }

  /**
   * creates a new, not yet persisted signature for the given id, valid until the current time
   *
   * @param id the signature id, must be within 0..1023
   * @return {@link IdGeneratorSignature}
   * @throws IllegalArgumentException if the id is out of range
   */
  @Override
  public IdGeneratorSignature createNewSignature(int id) {
    if (!isIdValid(id)) {
      throw new IllegalArgumentException("invalid id range: " + id);
    }
    // A fresh signature has a null owner, validUntil set to the synchronized current time and
    // version 1. Its last committed owner is therefore null, so updateSignature rejects it until
    // an insert has synced it. Example: id 5 gives (5, null, now, 1).
    return new ManagedIdGeneratorSignature(id, null, getCurrentTimeInternal(), 1);
  }

  @Override
  public boolean insertSignature(IdGeneratorSignature signature) {
    // validateSignature rejects null and foreign signature types before the cast below.
    validateSignature(signature);
    Connection conn = getConnection();
    try {
      // False means the insert failed while a row with this id already exists; any other insert
      // failure ends up in the catch below.
      return insertSignature(conn, (ManagedIdGeneratorSignature) signature);
    } catch (SQLException sqlEx) {
      // handleSqlException first replaces the connection and resynchronizes the clock, so the next
      // call starts fresh; the original error is still thrown to the caller, even when the
      // reconnect itself fails and is only logged.
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error inserting signature due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public boolean deleteSignature(IdGeneratorSignature signature) {
    validateSignature(signature);
    Connection conn = getConnection();
    try {
      // Matches on id, current owner and current version, so false means the row is gone or was
      // changed by someone else.
      return deleteSignature(conn, (ManagedIdGeneratorSignature) signature);
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error deleting signature due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public boolean updateSignature(IdGeneratorSignature signature) {
    validateSignature(signature);
    Connection conn = getConnection();
    try {
      // False means no row matched id, version and last committed owner, i.e. the stored row
      // changed since this signature was last synced.
      return updateSignature(conn, (ManagedIdGeneratorSignature) signature);
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error updating signature due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public boolean refreshSignature(IdGeneratorSignature signature) {
    validateSignature(signature);
    Connection conn = getConnection();
    try {
      // Refresh changes only validUntil and version; false means the row no longer has this owner
      // and version.
      return refreshSignature(conn, (ManagedIdGeneratorSignature) signature);
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error refreshing signature due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public IdGeneratorSignature findSignatureById(int id) {
    Connection conn = getConnection();
    try {
      // Null when no row exists for the id, or when the stored id lies outside 0..1023.
      return findSignatureById(conn, id);
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error retrieving signature due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public Collection<IdGeneratorSignature> findUsedSignatures() {
    Connection conn = getConnection();
    try {
      // A signature counts as used while its validUntil is at or after the synchronized current
      // time.
      return findUsedSignatures(conn, getCurrentTimeInternal());
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error retrieving signatures due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public Collection<IdGeneratorSignature> findAllSignatures() {
    Connection conn = getConnection();
    try {
      return findAllSignatures(conn);
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error retrieving all signatures due to " + sqlEx, sqlEx);
    }
  }

  @Override
  public void deleteInvalidSignatures() {
    Connection conn = getConnection();
    try {
      // Removes rows with validUntil strictly before now, the exact complement of
      // findUsedSignatures for the same time.
      deleteInvalidSignatures(conn, getCurrentTimeInternal());
    } catch (SQLException sqlEx) {
      handleSqlException(sqlEx);
      throw new RuntimeException("IdGeneratorSignatureService: error deleting all invalid signatures due to " + sqlEx, sqlEx);
    }
  }

  // --------------------------------------------------------------------

  @Override
  public void open() {
    // Creates the connection and reads the database time; calling it again on an open DAO replaces
    // the connection.
    reconnect();
  }

  @Override
  public void close() {
    // The field is cleared before closing, so concurrent or later calls fail in getConnection with
    // IllegalStateException instead of using a closed connection; close errors are only logged.
    final Connection conn = dbConnection;
    dbConnection = null;
    if (conn != null) {
      try {
        conn.close();
      } catch (SQLException ignore) {
        logger.warn("error closing DB connection due to " + ignore, ignore);
      }
    }
  }

  private Connection createConnection() {
    MappingProperties mappingProps = MappingProperties.getInstance();

    // The komplex name maps to a database name, which in turn keys URL, user and password.
    String dbName = mappingProps.getDBName(komplexName);
    String url = mappingProps.getURL(dbName);
    String user = mappingProps.getUserName(dbName);
    String password = mappingProps.getPassword(dbName);
    try {
      return DriverManager.getConnection(url, user, password);
    } catch (SQLException sqlEx) {
      // The message names URL, user and target database but not the password.
      throw new RuntimeException("error creating db connection for " + url + " ; user: " + user + " -> target " + dbName, sqlEx);
    }
  }

  private Connection getConnection() {
    Connection conn = dbConnection;
    if (conn == null) {
      throw new IllegalStateException("DAO not opened yet or already closed!");
    }
    return conn;
  }

  private void reconnect() {
    // creation first, then switch
    Connection conn = createConnection();
    Connection oldConnection = dbConnection;
    dbConnection = conn;
    if (oldConnection != null) {
      try {
        oldConnection.close();
      } catch (SQLException ignore) {
        logger.warn("error closing DB connection due to " + ignore, ignore);
      }
    }
    // The clock is read over the new connection; if that fails, a RuntimeException propagates
    // although the switch has already happened.
    initializeCurrentTime();
  }

  private long getCurrentTimeInternal() {
    synchronized (this) {
      // Example: database time 1,000,000 read when the local clock showed 5,000; at local 5,250
      // this returns 1,000,250. A jump in the local clock shifts the result by the same amount.
      return dbSystemTime + (System.currentTimeMillis() - localBaseTime);
    }
  }

  private void initializeCurrentTime() {
    try {
      // The query runs outside the lock so a slow database does not block readers; only the
      // assignment of both fields is atomic.
      final long newDbSystemTime = readDbSystemTime(dbConnection);
      synchronized (this) {
        dbSystemTime = newDbSystemTime;
        localBaseTime = System.currentTimeMillis();
      }
    } catch (SQLException sqlEx) {
      throw new RuntimeException("error retrieving db system time due to " + sqlEx, sqlEx);
    }
  }

  private void handleSqlException(SQLException sqlEx) {
    // try reconnecting immediately
    try {
      // Any failure of the reconnect, whether connecting or reading the time, is swallowed so the
      // caller sees the original SQL error.
      reconnect();
    } catch (Exception ignore) {
      logger.warn("reconnect failed due to " + ignore, ignore);
    }
  }

  // --------------------------------------------------------------------


  private static final Logger logger = Logger.getLogger(IdGeneratorSignatureJdbcDAO.class);

  private static final String TABLE_NAME = "UTIL_IDGENSIGNATURE";
  private static final String ID_COLUMN = "id";
  private static final String OWNER_COLUMN = "owner";
  private static final String VALIDUNTIL_COLUMN = "validUntil";
  private static final String VERSION_COLUMN = "version";

  private static final String INSERT_QUERY = "INSERT into "
      + TABLE_NAME + "(" + ID_COLUMN + "," + OWNER_COLUMN + "," + VALIDUNTIL_COLUMN + "," + VERSION_COLUMN + ") values (?,?,?,?)";
  /**
   * Parameters: 1-3 are the new owner, validUntil and version; 4-6 match id, expected version and
   * the last committed owner.
   */
  private static final String UPDATE_QUERY = "UPDATE " + TABLE_NAME + " set "
      + OWNER_COLUMN + "=?, " + VALIDUNTIL_COLUMN + "=?, " + VERSION_COLUMN + "=? where "
      + ID_COLUMN + " = ? AND " + VERSION_COLUMN + " = ? AND " + OWNER_COLUMN + " = ?";
  /**
   * Parameter order differs from UPDATE_QUERY: 1-2 set validUntil and version, 3-5 match id,
   * current owner and version.
   */
  private static final String REFRESH_QUERY = "UPDATE " + TABLE_NAME + " set "
      + VALIDUNTIL_COLUMN + "=?, " + VERSION_COLUMN + "=? where "
      + ID_COLUMN + " = ? AND " + OWNER_COLUMN + " = ? AND " + VERSION_COLUMN + " = ?";
  private static final String DELETE_QUERY = "DELETE from " + TABLE_NAME + " where "
      + ID_COLUMN + " = ? AND " + OWNER_COLUMN + " = ? AND " + VERSION_COLUMN + " = ?";

  private static final String SELECT_COLUMNS =
      ID_COLUMN + ", " + OWNER_COLUMN + ", " + VALIDUNTIL_COLUMN + ", " + VERSION_COLUMN;
  private static final String FIND_BY_ID_QUERY = "SELECT " + SELECT_COLUMNS
      + " from " + TABLE_NAME + " where " + ID_COLUMN + " = ?";
  private static final String FIND_USED_QUERY = "SELECT " + SELECT_COLUMNS
      + " from " + TABLE_NAME + " where " + VALIDUNTIL_COLUMN + " >= ?";
  private static final String FIND_ALL_QUERY = "SELECT " + SELECT_COLUMNS
      + " from " + TABLE_NAME;

  /**
   * readDbSystemTime picks one of these three queries from the JDBC product name.
   */
  private static final String SYSTEM_TIME_ORACLE_QUERY = "SELECT systimestamp from dual";
  private static final String SYSTEM_TIME_INFORMIX_QUERY = "SELECT CURRENT from systables where tabid = 1";
  private static final String SYSTEM_TIME_DERBY_QUERY = "SELECT CURRENT_TIMESTAMP FROM sys.systables where tablename='SYSTABLES'";

  private static final String DELETE_ALL_INVALID_SIGNATURES_QUERY = "DELETE from " + TABLE_NAME + " where " + VALIDUNTIL_COLUMN + " < ?";

  // -- internal -----------------------------------------------------------------------

  private static ManagedIdGeneratorSignature createSignature(ResultSet result) throws SQLException {
    // Rows with an id outside 0..1023 are logged and mapped to null; the list finders skip them
    // and findSignatureById returns the null.
    int id = result.getInt(ID_COLUMN);
    if (!isIdValid(id)) {
      logger.warn("illegal signature entry ignored: " + ID_COLUMN + " = " + id);
      return null;
    }
    String owner = result.getString(OWNER_COLUMN);
    long validUntil = result.getLong(VALIDUNTIL_COLUMN);
    long newVersion = result.getLong(VERSION_COLUMN);
    return new ManagedIdGeneratorSignature(id, owner, validUntil, newVersion);
  }

  private static boolean insertSignature(Connection conn, ManagedIdGeneratorSignature signature) throws SQLException {
    PreparedStatement insertStatement = conn.prepareStatement(INSERT_QUERY);
    try {
      insertStatement.setInt(1, signature.getId());
      insertStatement.setString(2, signature.getOwner());
      insertStatement.setLong(3, signature.getValidUntil());
      insertStatement.setLong(4, signature.getVersion());
      // A failure of the insert yields false only if a row with the same id already exists.
      // Any other failure is thrown, as is a failure in prepareStatement.
      try {
        insertStatement.executeUpdate();
        // Sync only after a successful insert, so the last committed values equal the stored row.
        signature.sync();
        return true;
      } catch (SQLException ex) {
        // The lookup runs on the same connection; an existing row means a duplicate id, which the
        // caller sees as false instead of an exception.
        if (findSignatureById(conn, signature.getId()) != null) {
          return false;
        }
        throw ex;
      }
    } finally {
      if (insertStatement != null) {
        try {
          insertStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing INSERT statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static boolean deleteSignature(Connection conn, ManagedIdGeneratorSignature signature) throws SQLException {
    final PreparedStatement deleteStatement = conn.prepareStatement(DELETE_QUERY);
    try {
      deleteStatement.setInt(1, signature.getId());
      deleteStatement.setString(2, signature.getOwner());
      deleteStatement.setLong(3, signature.getVersion());
      // Exactly one deleted row counts as success; zero means the expected owner or version no
      // longer matched.
      return (deleteStatement.executeUpdate() == 1);
    } finally {
      if (deleteStatement != null) {
        try {
          deleteStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing DELETE statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static boolean updateSignature(Connection conn, ManagedIdGeneratorSignature signature) throws SQLException {
    // A null last committed owner marks a signature that was never inserted; since SQL owner =
    // NULL never matches, the update could not succeed anyway.
    if (signature.getLastCommitedOwner() == null) {
      throw new IllegalArgumentException("Cannot update signature before insert! Signature: " + signature);
    }
    PreparedStatement updateStatement = conn.prepareStatement(UPDATE_QUERY);
    try {
      updateStatement.setString(1, signature.getOwner());
      updateStatement.setLong(2, signature.getValidUntil());
      // The stored version becomes the current version plus one. Example: in-memory version 3
      // writes 4, matching only a row still at version 3.
      updateStatement.setLong(3, getNextVersion(signature));

      updateStatement.setInt(4, signature.getId());
      updateStatement.setLong(5, signature.getVersion());
      updateStatement.setString(6, signature.getLastCommitedOwner());

      if (updateStatement.executeUpdate() == 1) {
        // sync runs before setVersion, so the last committed values hold the pre-increment
        // version; setVersion then brings the in-memory version to the value just written, so the
        // next write matches the row. Example: 3 becomes 4 in row and object, lastCommitedVersion
        // stays 3.
        signature.sync();
        signature.setVersion(getNextVersion(signature));
        return true;
      } else {
        return false;
      }
    } finally {
      if (updateStatement != null) {
        try {
          updateStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing UPDATE statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static boolean refreshSignature(Connection conn, ManagedIdGeneratorSignature signature) throws SQLException {
    PreparedStatement refreshUpdateStatement = conn.prepareStatement(REFRESH_QUERY);
    try {
      refreshUpdateStatement.setLong(1, signature.getValidUntil());
      refreshUpdateStatement.setLong(2, getNextVersion(signature));

      refreshUpdateStatement.setInt(3, signature.getId());
      // The current owner, not the last committed one, is matched, so a refresh only succeeds for
      // a signature whose owner was not changed in memory.
      refreshUpdateStatement.setString(4, signature.getOwner());
      refreshUpdateStatement.setLong(5, signature.getVersion());

      if (refreshUpdateStatement.executeUpdate() == 1) {
        signature.sync();
        signature.setVersion(getNextVersion(signature));
        return true;
      } else {
        return false;
      }
    } finally {
      if (refreshUpdateStatement != null) {
        try {
          refreshUpdateStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing REFRESH-UPDATE statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static ManagedIdGeneratorSignature findSignatureById(Connection conn, int id) throws SQLException {
    final PreparedStatement selectStatement = conn.prepareStatement(FIND_BY_ID_QUERY);
    // Stays null if executeQuery fails, so the finally block only closes a result set that exists.
    ResultSet result = null;
    try {
      selectStatement.setInt(1, id);
      result = selectStatement.executeQuery();
      // Only the first matching row is read.
      if (result.next()) {
        return createSignature(result);
      } else {
        return null;
      }
    } finally {
      if (result != null) {
        try {
          result.close();
        } catch (SQLException ignore) {
          logger.warn("error closing FindById resultset due to " + ignore, ignore);
        }
      }
      if (selectStatement != null) {
        try {
          selectStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing FindById statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static Collection<IdGeneratorSignature> findUsedSignatures(Connection conn, long currentTime) throws SQLException {
    final PreparedStatement selectStatement = conn.prepareStatement(FIND_USED_QUERY);
    ResultSet result = null;
    try {
      selectStatement.setLong(1, currentTime);
      result = selectStatement.executeQuery();
      // The LinkedList keeps the database's row order; an empty list is returned when no row
      // qualifies.
      LinkedList<IdGeneratorSignature> usedSignatures = new LinkedList<IdGeneratorSignature>();
      IdGeneratorSignature signature = null;
      while (result.next()) {
        signature = createSignature(result);
        if (signature != null) {
          usedSignatures.add(signature);
        }
      }
      return usedSignatures;
    } finally {
      if (result != null) {
        try {
          result.close();
        } catch (SQLException ignore) {
          logger.warn("error closing findUnusedSignatures resultset due to " + ignore, ignore);
        }
      }
      if (selectStatement != null) {
        try {
          selectStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing findUnusedSignatures statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static Collection<IdGeneratorSignature> findAllSignatures(Connection conn) throws SQLException {
    final PreparedStatement selectStatement = conn.prepareStatement(FIND_ALL_QUERY);
    ResultSet result = null;
    try {
      // No parameters: every row is read, including expired ones, but invalid ids are still
      // dropped by createSignature.
      result = selectStatement.executeQuery();
      LinkedList<IdGeneratorSignature> signatures = new LinkedList<IdGeneratorSignature>();
      IdGeneratorSignature signature = null;
      while (result.next()) {
        signature = createSignature(result);
        if (signature != null) {
          signatures.add(signature);
        }
      }
      return signatures;
    } finally {
      if (result != null) {
        try {
          result.close();
        } catch (SQLException ignore) {
          logger.warn("error closing findUnusedSignatures resultset due to " + ignore, ignore);
        }
      }
      if (selectStatement != null) {
        try {
          selectStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing findUnusedSignatures statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static long readDbSystemTime(Connection conn) throws SQLException {
    // One plain Statement serves whichever dialect query is chosen below.
    Statement selectOracleStatement = conn.createStatement();
    ResultSet result = null;
    try {
      String dbName = conn.getMetaData().getDatabaseProductName();
      // Product names are matched case-insensitively by substring in the order Oracle, Informix,
      // Derby; any other database raises IllegalStateException.
      if (dbName.toLowerCase().indexOf("oracle") >= 0) {
        result = selectOracleStatement.executeQuery(SYSTEM_TIME_ORACLE_QUERY);
      } else if (dbName.toLowerCase().indexOf("informix") >= 0) {
        result = selectOracleStatement.executeQuery(SYSTEM_TIME_INFORMIX_QUERY);
      } else if (dbName.toLowerCase().indexOf("derby") >= 0) {
        result = selectOracleStatement.executeQuery(SYSTEM_TIME_DERBY_QUERY);
      } else {
        throw new IllegalStateException("unknown DB, expected oracle or informix! ");
      }
      if (result.next()) {
        Timestamp systemTimeTimeStamp = result.getTimestamp(1);
        // The first column is read as a Timestamp and converted to epoch milliseconds, the unit
        // used by the clock fields.
        return systemTimeTimeStamp.getTime();
      } else {
        throw new IllegalStateException("unable to retrieve system time from db!");
      }
    } finally {
      if (result != null) {
        try {
          result.close();
        } catch (SQLException ignore) {
          logger.warn("error closing readDbSystemTime resultset due to " + ignore, ignore);
        }
      }
      if (selectOracleStatement != null) {
        try {
          selectOracleStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing readDbSystemTime statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static void deleteInvalidSignatures(Connection conn, long validUntil) throws SQLException {
    final PreparedStatement deleteStatement = conn.prepareStatement(DELETE_ALL_INVALID_SIGNATURES_QUERY);
    try {
      deleteStatement.setLong(1, validUntil);
      // The number of deleted rows is ignored.
      deleteStatement.executeUpdate();
    } finally {
      if (deleteStatement != null) {
        try {
          deleteStatement.close();
        } catch (SQLException ignore) {
          logger.warn("error closing DELETE ALL statement due to " + ignore, ignore);
        }
      }
    }
  }

  private static boolean isIdValid(int id) {
    // Inclusive bounds give 1024 valid ids.
    return (id >= 0) && (id <= 1023);
  }

  private static long getNextVersion(IdGeneratorSignature signature) {
    // Example: version 7 yields 8; the signature itself is not changed here.
    return signature.getVersion() + 1;
  }

  private static void loadKomplexDBDriverClass(String komplexName) {
    final String dbName = MappingProperties.getInstance().getDBName(komplexName);
    final String dbDriverClassName = MappingProperties.getInstance().getDbDriver(dbName);
    try {
      // Loading the class lets DriverManager find the driver later in createConnection; a missing
      // class is wrapped with the komplex name.
      Class.forName(dbDriverClassName);
    } catch (ClassNotFoundException cnfEx) {
      throw new RuntimeException("db driver " + dbDriverClassName + " not found for komplex " + komplexName, cnfEx);
    }
  }

  private static void validateSignature(IdGeneratorSignature signature) {
    // Both checks guard the casts to ManagedIdGeneratorSignature in the public write methods.
    if (signature == null) {
      throw new IllegalArgumentException("signature must not be NULL!");
    } else if (!(signature instanceof ManagedIdGeneratorSignature)) {
      throw new IllegalArgumentException("falscher Signaturtyp! -> " + signature.getClass().getName());
    }
  }

  /**
   * The properties of a {@link IdGeneratorSignature} catched when last updated.
   */
  static class ManagedIdGeneratorSignature extends IdGeneratorSignature {

    /**
     * Snapshot of the values as of construction or the last sync(); updateSignature matches the
     * row on lastCommitedOwner.
     */
    private volatile String lastCommitedOwner;
    private volatile long lastCommitedValidUntil;
    private volatile long lastCommitedVersion;

    public ManagedIdGeneratorSignature(int id, String owner, long validUntil, long version) {
      // The snapshot starts equal to the arguments, so a signature built from a database row
      // counts as committed right away.
      lastCommitedOwner = owner;
      lastCommitedValidUntil = validUntil;
      lastCommitedVersion = version;

      // The visible values go through the base class setters, independent of the snapshot above.
      setId(id);
      setOwner(owner);
      setValidUntil(validUntil);
      setVersion(version);
    }

    String getLastCommitedOwner() {
      return lastCommitedOwner;
    }

    long getLastCommitedValidUntil() {
      return lastCommitedValidUntil;
    }

    long getLastCommitedVersion() {
      return lastCommitedVersion;
    }

    void sync() {
      // Copies the current owner, validUntil and version into the snapshot; callers invoke it only
      // after a write changed exactly one row.
      lastCommitedOwner = getOwner();
      lastCommitedValidUntil = getValidUntil();
      lastCommitedVersion = getVersion();
    }
  }

  public static final String RCS_REVISION = "$Revision: 428299 $";

}
