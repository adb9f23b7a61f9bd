package DE.gardetro.util.persistence;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.degexception.DegRTException;

/**
 * Verwaltungsklasse, um jeweils das /konfigurationsspezifische/ Gegenstück zu
 * laden. Es wird dazu der Parameter persistence.product verwendet (als
 * System-Property oder aus den DegProperties), sowie java.lang.Class.forName()
 * zum Laden der Klasse.
 *
 */
public class PersistenceFactoryFinder {

    private static final String PRODUCT_PROPERTY_NAME = "persistence.product";
    private static final String IMPL = ".impl";

    /**
     * Verwaltungsklasse, um jeweils das passende Gegenstück in der Tiefe zu
     * laden.
     * 
     * Wenn Sie eine Persistenz-Abstraktion benötigen, bieten wir hier Hilfe
     * an. Nehmen wir an, Sie möchten eine Session-Facade, für die jeweils
     * eine Impl-Klasse gefunden werden soll.
     <pre>
      public static void main(String[] args) {
    
        SessionFacadeBid aSessionFacade = SessionFacadeBidFactory.findSessionFactory().create();
      }
      </pre>
     *   
     * @param persistenceFactoryClass Klasse, für die eine Impl-Klasse gesucht wird.
     * @return passende Konkretisierung; ist keine vorhanden, wird eine DegRTException geworfen.
     */
    public static Object findPersistenceFactory(Class persistenceFactoryClass) {
        
        if (persistenceFactoryClass == null) {
            throw new IllegalArgumentException("Parameter persistenceFactoryClass darf nicht null sein");
        }
        
        Object factory = null;
        /* Klassennamen */
        Class factoryClass = persistenceFactoryClass;
        String className = factoryClass.getName();
        // The class must be in a named package, otherwise lastIndexOf gives -1 and substring
        // throws. Example: "a.b.FooFactory" gives package "a.b" and stem ".FooFactory", the stem
        // keeping its leading dot.
        String packageName = className.substring(0, className.lastIndexOf("."));
        String stammName = className.substring(className.lastIndexOf(".", className.length()));
        // Example: "a.b.FooFactory" becomes "a.b.impl.FooFactory".
        className = packageName + IMPL + stammName;

        try {
            String variante = getVariante();
            // A missing property is raised as NullPointerException so the catch below turns it
            // into a DegRTException naming the property.
            if (variante == null) {
                throw new NullPointerException("Property nicht gefunden");
            }
            // The product value is appended verbatim, so its case must match the class name; "X"
            // gives "a.b.impl.FooFactoryX".
            className = className + variante;

            // Wenn Klassenname ermittelt, versuche Factory anzulegen
            if ((className != null) && (className.length()>0)) {
                factoryClass = Class.forName(className);
            }  
            // The implementation class needs an accessible no-argument constructor, otherwise a
            // DegRTException is thrown.
            factory = factoryClass.newInstance();

        } catch (java.lang.IllegalAccessException iae) {
            throw new DegRTException("Exception beim Erstellen der Default-Factory", iae);
        } catch (java.lang.InstantiationException ie) {
            throw new DegRTException("Exception beim Erstellen der Default-Factory", ie);
        } catch (ClassNotFoundException cnfe){
            throw new DegRTException("Exception beim Erstellen der Factory <"+className+">", cnfe);
        } catch (NullPointerException npe){
            throw new DegRTException("Property " + PRODUCT_PROPERTY_NAME + 
                                     "=<produkt> nicht vollständig eingetragen", npe);
        }

        return factory;
    }

    /**
     * 
     * @return konfigurations-Variante
     */
    private static String getVariante() {
        String variante = null;
        // A system property takes precedence over the DegProperties entry.
        variante = System.getProperty(PRODUCT_PROPERTY_NAME);
        
        if (variante == null) {
            variante = DegProperties.getInstance().getProperty(PRODUCT_PROPERTY_NAME);
        }

        return variante;
    }
    
    /**
     * Version angeben.
     */
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
