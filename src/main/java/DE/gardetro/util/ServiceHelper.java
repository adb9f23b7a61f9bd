package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.konfig.ParamSource;
import DE.gardetro.allg.konfig.PropertyParamSource;
import DE.gardetro.util.degexception.DegRTException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a helper to handle multiple running services.
 * The services are read from the configuration <tt>config.Services</tt>;
 * each key there maps to the class name of a service.
 * Every installed service should implement one of the following methods or both:<br/>
 * <code>public static Service getInstance()</code><br/>
 * or<br/>
 * <code>public Service()</code><br/>
 * <p>
 * To start all configured services call the method:
 * <code>ServiceHelper.instance().startServices()</code>
 * </p>
 */
public class ServiceHelper
{

// --- Attribute ------------------------------------------------------
	
	/** used for singleton pattern */
	public static ServiceHelper instance = null;
	
	/**
	 * the list of the running services
	 */
	private Map<Class<Service>, Service> services;

	/**
	 * the configuration for the services
	 */
	private static Konfig konfig;

// --- Konstanten -----------------------------------------------------
	
	public static final String RCS_REVISION = "$Revision: 483171 $";
	
// --- Konstruktoren --------------------------------------------------
	
	/** singleton pattern */
	private ServiceHelper() {}
	
	/**
	 * returns the static object of this helper (singleton)
	 * @return static instance of ServiceHelper
	 */
	public static ServiceHelper instance()
	{
		if (instance == null)
		{
			instance = new ServiceHelper();
		} 
		return instance;
	}

// --- Public Methoden ------------------------------------------------
	
	/**
	 * initialize the servers
	 * has the same effect as calling a startService() of every service given
	 * in the list. 
	 */
	public void startServices()
	{
		Iterator<ParamSource> i = konfig().getParamSources();
        // Only the first parameter source is read; with no source configured, no service is
        // started.
        if (!i.hasNext()) return;
        PropertyParamSource paramSource = (PropertyParamSource)i.next();
        Enumeration<?> e = paramSource.getKeys();
        while (e.hasMoreElements()) 
        {
			try
			{
				// Each key's value in config.Services is taken as a class name. An unknown class
				// aborts the loop as a DegRTException, and the services started before it keep
				// running.
				Class<Service> serviceKey = getClazzFor((String) e.nextElement());
				
				startService(serviceKey);
			}
			catch (Exception ex)
			{
				throw new DegRTException(ex);
			}		
        }
	}
	
	/**
	 * stops all running services
	 */
	public synchronized void stopServices()
	{
		Iterator<Class<Service>> iter = getServices().keySet().iterator();
		
		while (iter.hasNext())
		{
			Class<Service> clazz = iter.next();
			// stoppingService does not change the map, so iterating over its key set here is
			// allowed. The map is emptied only after every service has been stopped.
			stoppingService(clazz);
		}
		
		
		removeServices();
	}
	
	/**
	 * initialize a additinional service
	 * @param serviceKey is a key for a service that is not running at the moment
	 */
	public synchronized void startService(Class<Service> serviceKey)
	{
		if (serviceKey == null) return;
		
		Service service = null;
		if (!getServices().containsKey(serviceKey))
		{
			try
			{
				try
				{
					// A static getInstance() is preferred. The public no-argument constructor is
					// used only when the class has no such method.
					Method method = serviceKey.getMethod("getInstance", (Class[])null);
					service = (Service)method.invoke(null, (Object[])null);
				}
				catch (NoSuchMethodException e)
				{
					service = serviceKey.newInstance();
				}
			} 
			catch (Exception ex)
			{
				// Any failure while creating the service is only logged. The service is then
				// neither started nor registered.
				Log.logger().info("can't start service for "+serviceKey.getName()+", "+ex.getMessage());
				return;
			}
		} 
		else 
		{
			// An already registered service is started again instead of being replaced by a new
			// instance.
			service = (Service)getServices().get(serviceKey);
		}
		service.start();
		// The service is registered only after start() returns, so a service whose start() throws
		// is not recorded.
		if (!getServices().containsKey(serviceKey))
		{
			getServices().put(serviceKey, service);
		}
		Log.logger().info("Starting service for "+serviceKey.getName());
	}

	/**
	 * stop the running service for a given class.<br>
	 * The service is also removed from the list of running services.
	 * @param serviceKey is the key for the service to be stopped
	 */
	public synchronized void stopService(Class<Service> serviceKey)
	{
		stoppingService(serviceKey);
		getServices().remove(serviceKey);
	}

	private void stoppingService(Class<Service> serviceKey)
	{
		if (serviceKey==null) return;
		if (getServices().containsKey(serviceKey))
		{
			Service service = (Service)getServices().get(serviceKey);
			// The map entry is not removed here; stopService and stopServices remove entries
			// themselves.
			service.stop();
			Log.logger().info("Stopping service for "+serviceKey.getName());
			return;
		}
	}
	
// --- Private Methoden -----------------------------------------------
	   
	private Class<Service> getClazzFor(String clazzKey) throws ClassNotFoundException
	{
		String clazzName = konfig().getParam(clazzKey);
		return (Class<Service>)Class.forName(clazzName);
	}
	   
	/**
	 * clean the class object
	 */
	private synchronized void removeServices()
	{
		services = null;
		services = new HashMap<Class<Service>, Service>();
	}
	
	/**
	 * lazily creates the map of running services
	 * @return map of running services
	 */
	private Map<Class<Service>, Service> getServices ()
	{
		if (services == null)
		{
			services = new HashMap<Class<Service>, Service> ();
		}
		return services;
	}
	
	/**
	 * Get all services for this SH.
	 * @return The services.
	 */
	public List<Service> getAllServices()
	{
		// The values are copied into a new list, so changing the returned list does not affect the
		// registered services.
		return new ArrayList<Service>(getServices().values());
	}
	
	/**
	 * access to the config object
	 * @return static Konfig object
	 */
	
    private static Konfig konfig() 
    {
        // The configuration is loaded once and then kept for the lifetime of the class.
        if (konfig == null) konfig = KonfigFactory.getKonfig("config.Services");
        return konfig;
    }

} // end class ServiceHelper
