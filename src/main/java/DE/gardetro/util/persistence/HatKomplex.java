/*
 * Lets an object report the komplex name it belongs to.
 */
package DE.gardetro.util.persistence;

public interface HatKomplex {

    
    String getKomplex();

}
