/*
 * Keeps a store of session objects and cached server facts, such as application years and the Land
 * number, reached through the static getEnv. getEnv prefers a process-wide instance set by
 * setSingleDegEnvironment; otherwise it uses an InheritableThreadLocal, creating and registering a
 * fresh instance the first time a thread asks. Cached values are fetched once from a remote
 * ServerEnvironmentEJB obtained through getBean and then kept in the instance's map until a key is
 * removed. Session mode and host details are worked out on each call from DegProperties and the
 * local network lookup.
 */
package DE.gardetro.util;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.ejb.ServerEnvironmentEJB;
import DE.gardetro.util.ejb.ServerEnvironmentEJBHome;

import de.jwam.handling.accesscontrol.dvUserIdentificator;
import de.jwam.lang.contract.Contract;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds the DegEnvironment for the local server Session
 */
public class DegEnvironment {

  /**
   * Lookup order: the single instance if set, else this thread's value. A new instance created
   * here is stored for the current thread only, so child threads started afterwards inherit the
   * same object while unrelated threads get their own.
   */
  public static synchronized DegEnvironment getEnv() {
    DegEnvironment env = (null!=singleInstance) ? singleInstance : degEnvironment.get();
    if (env==null) {
      DegEnvironment.setDegEnvironment(new DegEnvironment());
      env = degEnvironment.get();
    }
    Contract.ensureNotNull(env, "DegEnvironment");
    return env;
  }

  /**
   * Setzt das DegEnvironment des aktuellen Threads.
   */
  public static synchronized void setDegEnvironment(DegEnvironment env) {
    degEnvironment.set(env);
  }

  /**
   * Entfernt das DegEnvironment des aktuellen Threads.
   */
  public static synchronized void removeDegEnvironment() {
    degEnvironment.remove();
  }

  /**
   * Diese Methode sollte nur verwendet werden, wenn nachweißlich kein InheritableThreadLocal verwendet werden muss.
   */
  public static synchronized void setSingleDegEnvironment(DegEnvironment env) {
    // While this is set, every thread shares one object and the thread-local values are ignored;
    // passing null switches getEnv back to per-thread instances.
    DegEnvironment.singleInstance = env;
  }

  /**
   * Holds both user objects and cached values; every access in this class runs inside a
   * synchronized instance method, so the map is guarded by this object's monitor.
   */
  private final HashMap<Object,Object> envMap = new HashMap<Object,Object>();
  private static DegEnvironment singleInstance = null;

  /**
   * Child threads inherit the parent's reference, not a copy, so a parent and its children share
   * one map.
   */
  private static InheritableThreadLocal<DegEnvironment> degEnvironment =
    new InheritableThreadLocal<DegEnvironment>();

  public synchronized Object getEnvObject(String key) {
    return envMap.get(key);
  }


  public static final int ONLINE = 0;
  public static final int OFFLINE = 1;
  public static final String LAND = "land";

  public DegEnvironment() {
  }

  @SuppressWarnings("unchecked")
  public synchronized Set<Integer> getAntragsJahreFromKomplexe() {
    // Loaded once per instance: the remote set is wrapped in a synchronized set and cached, and
    // removeEnvKey with this key forces a reload on the next call. Any failure, including the bean
    // lookup, becomes a DegRTException.
    if (!this.envMap.containsKey("AntragsJahreFromKomplexe")) {
      try {
        this.envMap.put("AntragsJahreFromKomplexe", Collections.synchronizedSet(getBean()
            .getAntragsJahreFromKomplexe()));
      } catch (Exception ex) {
        throw new DegRTException(ex);
      }
    }
    return (Set<Integer>) this.envMap.get("AntragsJahreFromKomplexe");
  }

  public void addEnvObject(Object envObject) {
    // The key is the runtime class name, so a subclass instance is stored under the subclass's
    // name and is not found by a lookup that uses the superclass name, as getAktuellenNutzer does.
    addEnvObject(envObject.getClass().getName(), envObject);
  }

  public synchronized void addEnvObject(String key, Object envObject) {
    if (envObject == null) {
      throw new DegRTException("Das envObject darf nicht null sein.");
    }
    this.envMap.put(key, envObject);
  }

  public synchronized void removeEnvObject(Object envObject) {
    if (envObject == null) {
      throw new DegRTException("Das envObject darf nicht null sein.");
    }
    // Removes whatever is stored under the argument's class name, which need not be the object
    // passed in.
    this.envMap.remove(envObject.getClass().getName());
  }

  public synchronized void removeEnvKey(String key) {
    if (key == null) {
      throw new DegRTException("Key darf nicht null sein.");
    }
    this.envMap.remove(key);
  }

  /**
   * @return ip-adresse
   */
  public String getLocalIPAddress() {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      throw new DegRTException("Die IP-Adresse konnte nicht bestimmt werden!",e);
    }
  }

  public String getLocalHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      throw new DegRTException("Der Hostname konnte nicht bestimmt werden!",e);
    }
  }

  /**
   * Returns the family of the operating system,
   * for example 'windows', 'linux'
   */
  public static final String getOperatingSystem() {
    // Takes the first whitespace-separated word of os.name, e.g. "Windows 10" gives "windows".
    return new StringTokenizer(System.getProperty("os.name")).nextToken().
        toLowerCase();
  }

  public synchronized Long getLandesNummer() {
    // The first call tries the remote bean; on any exception it falls back to the Land.Nummer
    // parameter of config.KundenParameter, where a non-numeric value makes Long.valueOf throw
    // NumberFormatException. The result is cached under the "land" key.
    if (!envMap.containsKey(LAND)) {
      try {
       this. envMap.put(LAND, getBean().getLandesNummer());
      }
      catch (Exception ex) {
        this.envMap.put(LAND,Long.valueOf(KonfigFactory.getKonfig(
            "config.KundenParameter").getParam("Land.Nummer")));
      }
    }
    return (Long) envMap.get(LAND);
  }

  public dvUserIdentificator getAktuellenNutzer() {
    // Returns null unless an object was stored under the exact class name of dvUserIdentificator.
    dvUserIdentificator usr = (dvUserIdentificator) getEnvObject(
        dvUserIdentificator.class.getName());
    return usr;
  }

  public boolean isSessionOffline() {
    return DegProperties.getInstance().isStandalone();
  }

  /**
   * Bitte: Besonders in Test-Umgebungen ist das Abhängen von isSessionOffline bzw.
   * getSessionMode an Stellen, die dann in der Produktion was anderes machen,
   * zu vermeiden.
   */
  public int getSessionMode() {
    // Only standalone mode counts as offline; client and server modes both report ONLINE.
    if (this.isSessionOffline()) {
      return OFFLINE;
    }
    else {
      return ONLINE;
    }
  }

  public ServerEnvironmentEJB getBean() throws Exception {
    // Each call looks up the home under the configured ejb.beanHomeName and creates a new bean;
    // nothing is cached here, so the getters above cache the results themselves.
    ServerEnvironmentEJBHome home = (ServerEnvironmentEJBHome) EjbHelper.getInstance()
        .
        findRemoteObject(KonfigFactory.getKonfig(getBeanProperty()).getParam(
        "ejb.beanHomeName"));
    return home.create();
  }

  private String getBeanProperty() {
    return "DE.gardetro.util.ejb.ServerEnvironmentEJB";
  }

  public static final String RCS_REVISION = "$Revision: 331918 $";

}
