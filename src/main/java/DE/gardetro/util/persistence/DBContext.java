/*
 * Abstract handle on one named database that each persistence product implements, covering CRUD,
 * transactions and row counts. worksFor matches the name against the database configured for a
 * komplex. updateFromDiffList applies a DifferenceList through the protected add, remove and
 * update hooks.
 */
package DE.gardetro.util.persistence;

import DE.gardetro.util.DifferenceList;

import de.jwam.handling.accesscontrol.dvUserIdentificator;
import de.jwam.lang.contract.Contract;

import java.util.Iterator;
import java.util.List;

public abstract class DBContext {

    private String name;

    /**
     * Null until a subclass calls setUser.
     */
    private dvUserIdentificator user;


    /**
     * The name must be non-null and non-empty; it identifies the database and never changes
     * afterwards.
     */
    protected DBContext(String name) {
        Contract.requireNotNull(name, "name");
        Contract.require(name.length() > 0, "name nicht leer");
        this.name = name;
    }

    public abstract void open() ;

    public abstract void discardAll();

    public abstract Object create(Class clazz);


    public abstract Object lookup(Class clazz, long id);

    public abstract Object lookup(Class clazz, Object id);

    public abstract boolean update(Object o);

    public abstract boolean delete(Object o);

    public abstract boolean discard(Object base);


    public abstract Object refresh(Object o);


    public abstract boolean undoAllChanges(Object base);


    public abstract boolean isNew(Object o);


    public abstract List getAll(Class clazz);


    public abstract List getAll(Object object, String refProperty);


    public abstract boolean isTransPending();

    public abstract void startTrans();

    public abstract void commit();

    public abstract void rollback();


    public abstract Long getRowCount(String tableName);

    // Applies all added, removed and updated entries; true only if every single step succeeded.
    public boolean updateFromDiffList(DifferenceList diffList, Object sessionOrEM) throws Exception {
        // Each call runs before the && with the running flag, so a false result never skips later
        // entries. For example, add returning false and remove returning true still runs remove,
        // and the result is false. An exception from add or update stops processing and
        // propagates.
        boolean isCompleteUpdate = true;

        for (Iterator iterator = diffList.getAdded().iterator(); iterator.hasNext();) {
            isCompleteUpdate = add(sessionOrEM, iterator.next()) && isCompleteUpdate;

        }
        // Applies entries in the order added, removed, updated.
        for (Iterator iterator = diffList.getRemoved().iterator(); iterator.hasNext();) {
            isCompleteUpdate = remove(sessionOrEM,iterator.next()) && isCompleteUpdate;

        }
        for (Iterator iterator = diffList.getUpdated().iterator(); iterator.hasNext();) {
            isCompleteUpdate = update(sessionOrEM,iterator.next()) && isCompleteUpdate;
        }

        return isCompleteUpdate;
    }

    protected abstract boolean add(Object sessionOrEM, Object obj) throws Exception;

    protected abstract boolean remove(Object sessionOrEM, Object obj);

    protected abstract boolean update(Object sessionOrEM, Object obj) throws Exception;

    protected boolean worksFor(String komplex) {
        // Compares against the "DBConfigName.<komplex>" value. A komplex without that entry makes
        // getDBName throw DegRTException.
        return name.equals(MappingProperties.getInstance().getDBName(komplex));
    }

    protected dvUserIdentificator getUser() {
        return user;
    }

    protected void setUser(dvUserIdentificator user) {
        this.user = user;
    }

    public String getName() {return name;}


    public static final String RCS_REVISION = "$Revision: 260272 $";
}
