package DE.gardetro.util.persistence.vbsfevents.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * DE.gardetro.util.persistence.vbsfevents.xml package.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The
 * Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema
 * type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * DE.gardetro.util.persistence.vbsfevents.xml
	 * 
	 */
	public ObjectFactory()
	{
	}

	/**
	 * Create an instance of {@link Listeners }
	 * 
	 */
	public Listeners createListeners()
	{
		// Each method returns a new, empty instance. JAXBContext.newInstance with this package
		// name finds the element classes through this @XmlRegistry class, so a new element class
		// needs a factory method here.
		return new Listeners();
	}

	/**
	 * Create an instance of {@link Listener }
	 * 
	 */
	public Listener createListener()
	{
		return new Listener();
	}

	/**
	 * Create an instance of {@link Entities }
	 * 
	 */
	public Entities createEntities()
	{
		return new Entities();
	}

	/**
	 * Create an instance of {@link Entity }
	 * 
	 */
	public Entity createEntity()
	{
		return new Entity();
	}

	/**
	 * Create an instance of {@link Vbsfevents }
	 * 
	 */
	public Vbsfevents createVbsfevents()
	{
		return new Vbsfevents();
	}

	/**
	 * Create an instance of {@link Vbsfevent }
	 * 
	 */
	public Vbsfevent createVbsfevent()
	{
		return new Vbsfevent();
	}

}
