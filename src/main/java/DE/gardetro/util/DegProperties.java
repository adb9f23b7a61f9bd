/*
 * Gives process-wide access to deployment settings: plain key lookup in the "deg" configuration
 * plus three derived settings, namely client/server mode, system organisation and system level.
 * Each derived setting can be overridden in memory through a setter and cleared with its reset
 * method, after which the configured value applies again. DegEnvironment.isSessionOffline relies
 * on isStandalone.
 */
package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class DegProperties {

  private DegProperties() {
    initProperties();
  }

  /**
   * Lazily creates the shared instance, reading the deg configuration once at construction;
   * setInstance can replace it, and setting null makes the next call build a fresh one.
   */
  public static DegProperties getInstance() {
    if (instance == null) {
      setInstance(new DegProperties());
    }
    return instance;
  }

  public static final String RCS_REVISION = "$Revision: 274889 $";

  /**
   * Ist Property nicht bekannt, so wird null zurückgegeben.
   */
  public String getProperty(String key) {
    return konfig.hasParam(key) ? konfig.getParam(key) : null;
  }

  /**
   * Im Gegensatz zu getProperty() wird false zurückgegeben, wenn die Property nicht bekannt/definiert ist.
   * Dadurch werden zusätzliche null-Abfragen vermieden.
   */
  public boolean hasProperty(String key) {
    return konfig.hasParam(key);
  }

  public boolean isStandalone() {
    // The comparison is exact and case-sensitive; getCSMode trims the value but does not change
    // case, so "Standalone" in the file matches none of the three modes.
    return CS_MODE_STANDALONE.equals(getCSMode());
  }

  public boolean isClient() {
    return CS_MODE_CLIENT.equals(getCSMode());
  }

  public boolean isServer() {
    return CS_MODE_SERVER.equals(getCSMode());
  }

  public void setServer() {
    // The mode setters override the file for this instance only; resetCSMode drops the override so
    // the properties file is read again.
    this.csMode = CS_MODE_SERVER;
  }

  public void setClient() {
    this.csMode = CS_MODE_CLIENT;
  }

  public void setStandalone() {
    this.csMode = CS_MODE_STANDALONE;
  }

  public void resetCSMode() {
    this.csMode = null;
  }

  public void setDezentral() {
    this.sysOrg = SYS_ORG_DEZENTRAL;
  }

  public void setZentral() {
    this.sysOrg = SYS_ORG_ZENTRAL;
  }

  public void setAmtEbene() {
    this.sysEbene = SYS_EBENE_AMT;
  }

  public void setLandEbene() {
    this.sysEbene = SYS_EBENE_LAND;
  }

  public void resetSysArt() {
    this.sysArt = null;
  }

  public void resetSysEbene() {
    // Clearing the cache makes the next getSysEbene re-read System.Ebene from the configuration.
    this.sysEbene = null;
  }

  public void resetSysOrg() {
    this.sysOrg = null;
  }

  public boolean isLand() {
    return SYS_EBENE_LAND.equals(getSysEbene());
  }

  public boolean isAmt() {
    return SYS_EBENE_AMT.equals(getSysEbene());
  }

  public boolean isDezentral() {
    return SYS_ORG_DEZENTRAL.equals(getSysOrganisation());
  }

  public boolean isZentral() {
    return SYS_ORG_ZENTRAL.equals(getSysOrganisation());
  }

  public String getZentralNummer() {
    return konfig.getParam(SYS_ZENTRALE);
  }

  private void initProperties() {
    konfig = KonfigFactory.getKonfig(getPropertiesName());
  }

  private String getPropertiesName() {
    return PROPERTIES_NAME;
  }

  static void setInstance(DegProperties instance) {
    DegProperties.instance = instance;
  }

  private String getCSMode() {
    // Without an override the mode is read from the deg.properties resource on every call, not
    // cached, so each isStandalone, isClient or isServer opens the file. A missing
    // clientServerMode key throws MissingResourceException, and I/O failures become
    // RuntimeException. The finally block closes the stream even when reading fails.
    if (this.csMode != null) {
      return this.csMode;
    }
    InputStream inputStream = null;
    try {
      inputStream = ResourceLoader.getResource("deg.properties").openStream();
      String mode = new PropertyResourceBundle(inputStream).getString(CS_MODE);
      return mode.trim();
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
          throw new RuntimeException(e);
      }
    }
  }

  private String getSysOrganisation() {
    // bei null immer dezentral
    if (sysOrg == null) {
      // The configured value is cached untrimmed and trimmed on each return; a missing parameter
      // caches "dezentral", so with no System.Organisation isDezentral is true and isZentral
      // false.
      sysOrg = getProperty(SYS_ORG);
      if (sysOrg==null) {
        sysOrg = SYS_ORG_DEZENTRAL;
        return SYS_ORG_DEZENTRAL;
      }
    }
    return sysOrg.trim();
  }

  private String getSysEbene() {
    // bei null immer amt
    if (sysEbene == null) {
      // Same scheme with default "amt": a configured " land " is cached as is and returned as
      // "land", so isLand holds.
      sysEbene = getProperty(SYS_EBENE);
      if (sysEbene == null) {
        sysEbene = SYS_EBENE_AMT;
        return SYS_EBENE_AMT;
      }
    }
    return sysEbene.trim();
  }

  private static DegProperties instance;
  /**
   * Name of the configuration handed to KonfigFactory in initProperties.
   */
  private static String PROPERTIES_NAME = "deg";

  private static final String CS_MODE = "clientServerMode";
  private static final String CS_MODE_STANDALONE = "standalone";
  private static final String CS_MODE_CLIENT = "client";
  private static final String CS_MODE_SERVER = "server";
  private static final String SYS_ORG = "System.Organisation";
  private static final String SYS_ORG_DEZENTRAL = "dezentral";
  private static final String SYS_ORG_ZENTRAL = "zentral";
  private static final String SYS_EBENE = "System.Ebene";
  private static final String SYS_EBENE_LAND = "land";
  private static final String SYS_EBENE_AMT = "amt";
  private static final String SYS_ZENTRALE = "System.Zentrale";
  private Konfig konfig;
  /**
   * Null means no in-memory override; only the setters fill it, never the file.
   */
  private String csMode;
  private String sysArt;
  private String sysOrg;
  private String sysEbene;
}
