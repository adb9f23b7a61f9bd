package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Klasse zur Bestimmung der Factories im Server-Umfeld.
 * In der Datei <b>&lt;Klassenname&gt;Konf.properties</b> neben der Default-Factory-Klasse
 * koennen Factories der VariantenId zugeordnet werden.
 */
public class FactoryFinder extends Finder {

    public static final String RCS_REVISION = "$Revision: 200822 $";

   	/**
   	 * Findet die Factory, die der Variante entspricht, die die Property
   	 * <b>DE.gardetro.util.variante</b> vorgibt.
   	 * @param defaultFactoryClass Default-Factory-Klasse.
   	 * @return Factory-Instanz.
   	 */
   	public static Object findFactory(Class defaultFactoryClass) {
   		// Uses the variant from Finder. If no variant is configured, the empty name matches no
   		// entry, so the default class is used.
   		return findFactory(defaultFactoryClass, getVariante() == null ? "" : getVariante());
   	}

   	/**
   	 * Findet die Factroy-Instanz entsprechend der Variante.
   	 * @param defaultFactoryClass Default-Factory-Klasse.
   	 * @param variante Variante
   	 * @return Factory-Instanz.
   	 * @throws IllegalArgumentException
   	 */
   	public static Object findFactory(Class defaultFactoryClass, String variante) throws IllegalArgumentException {

    if (defaultFactoryClass == null || variante == null) {
        throw new IllegalArgumentException("Parameter defaultFactoryClass und/oder variante darf nicht null sein");
    }

		Object factory = null;

        Class factoryClass = defaultFactoryClass;

		String className = null;

		try {

			// The properties map a variant name to a factory class name. A missing file, missing
			// key or empty value keeps the default class.
			Properties props = findPropertiesFor(defaultFactoryClass);

			if (props != null) {
				className = props.getProperty(variante);
				if (className != null && className.length() > 0){
					factoryClass = Class.forName(className);
				}
			}

			// The factory class needs a no-argument constructor. setAccessible allows private
			// constructors, such as those of singleton factories.
			Constructor constructor =
					factoryClass.getDeclaredConstructor(new Class[0]);

			constructor.setAccessible(true);

			factory = constructor.newInstance(new Object[0]);

		}
		catch (IllegalAccessException iae) {
            throw new DegRTException("Exception beim Erstellen der Factory<" + factoryClass.getName() + ">", iae);
		}
		catch (InstantiationException ie) {
			throw new DegRTException("Exception beim Erstellen der Factory<" + factoryClass.getName() + ">", ie);
        }
		catch (ClassNotFoundException cnfe){
			// Only this branch reports className, because factoryClass still holds the default
			// class when the lookup fails.
			throw new DegRTException("Exception beim Erstellen der Factory <" + className + ">", cnfe);
		}
        catch (NoSuchMethodException e) {
            throw new DegRTException("Exception beim Erstellen der Factory <" + factoryClass.getName() + ">", e);
        }
        catch (InvocationTargetException e) {
            throw new DegRTException("Exception beim Erstellen der Factory <" + factoryClass.getName() + ">", e);
        }

		return factory;
	}

	/**
	 * Laedt die Datei &lt;Klassenname&gt;Konf.properties neben der Factory-Klasse.
	 * @param factoryClass Factory-Klasse.
	 * @return Properties oder null, wenn die Datei nicht existiert.
	 */
	protected static Properties findPropertiesFor(Class factoryClass) {
		// Uses the simple class name, e.g. Factory gives FactoryKonf.properties.
		// getResourceAsStream resolves it relative to the class's package.
		String className = factoryClass.getName().substring(
                factoryClass.getName().lastIndexOf(".") + 1
			);
		String propertiesName = className + "Konf.properties";
		InputStream is = factoryClass.getResourceAsStream(propertiesName);
		Properties props = null;

		if (is != null) {
			props = new Properties();
			try {
				props.load(is);
			}
			catch(IOException ioe) {
				throw new DegRTException("IOException beim Laden der Properties-Datei <" + propertiesName + ">", ioe);
			}
			finally {
				try {
					is.close();
				}
				catch(IOException closeEx) {
					// Fehler beim Schliessen wird ignoriert
				}
			}
		}
		return props;
	}
}
