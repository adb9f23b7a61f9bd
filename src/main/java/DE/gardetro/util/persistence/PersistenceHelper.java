package DE.gardetro.util.persistence;

import DE.gardetro.util.DegProperties;

/**
 * Zum Ermitteln eines Klassennamens etc.
 * 
 */
public class PersistenceHelper {

    /**
     * Paketname der Implementierungen; wird auch dem tiefen Klassennamen nachgestellt.
     */
    private static final String impl = "impl";
    
    /**
     * Versionsnummer.
     */
    public static final String RCS_REVISION = "$Revision: 200822 $";

    /**
     * Liefert zum übergebenen Interface den vollqualifizierten Klassennamen der Impl-Klasse.
     * 
     * @param interfaceName Interface
     * @return qualifizierter Name der konkreten Klasse
     */    
    public static String getPersistentClassName(String interfaceName) {
        // Example: "a.b.Foo" with product "xyz" gives "a.b.impl.FooImplXyz". Unlike
        // PersistenceFactoryFinder, the product case is normalized and no system property is read.
        String packageName = interfaceName.substring(0, interfaceName.lastIndexOf("."));
        String stammName = interfaceName.substring(interfaceName.lastIndexOf(".", interfaceName.length()));
        StringBuilder className = 
                new StringBuilder().append(packageName).append(".")
                                   .append(impl).append(stammName)
                                		  .append(firstToUpper(impl))
                                          .append(firstToUpper(DegProperties.getInstance().getProperty("persistence.product")));
        return className.toString();
    }

    /**
     * Liefert zur übergebenen AbstractFactory den vollqualifizierten Klassennamen der Implementierenden Factory.
     * 
     * @param abstractFactoryName abstrakte Factory
     * @return qualifizierter Name der konkreten Factory
     */  
    public static String getConcreteFactoryName(String abstractFactoryName) {
        String packageName = abstractFactoryName.substring(0, abstractFactoryName.lastIndexOf("."));
        String stammName = abstractFactoryName.substring(abstractFactoryName.lastIndexOf(".", abstractFactoryName.length()));
        // Example: "a.b.FooFactory" gives "a.b.impl.FooFactory", with no product suffix.
        StringBuilder className = new StringBuilder().append(packageName).append(".").append(impl).append(stammName);
        
        return className.toString();        
    }

    /**
     * Wandelt den ersten Buchstaben in den Grossbuchstaben um, den Rest in Kleinbuchstaben.
     * 
     * @param str String.
     * @return das Ergebnis
     */
    private static String firstToUpper(String str) {
        // A null value yields "", so a missing product property leaves the suffix off. An empty
        // string throws in substring(0, 1).
        if (str == null) {
            return "";
        }
        String prae = str.substring(0, 1).toUpperCase();
        String suff = str.substring(1, str.length()).toLowerCase();
        return prae + suff;
    }


}
