package DE.gardetro.util.persistence.ejb;

import javax.ejb.EJBObject;

/**
 * Interface for all persistence SessionBeans on vbsf
 * 
 */
public interface PersistenceSession extends EJBObject
{

}
