/*
 * Opens browser-based help in the desktop browser, either online from a configured HTTP base or
 * offline from a local folder, depending on DegProperties' standalone flag. The no-argument
 * openHelpBroker opens the entry page default.htm. The two-argument form first builds a map from
 * page file name to URL with ersterHilfeaufruf, which parses context.xml. It then picks the most
 * specific page and falls back to the entry page. Every open goes through openUrlInBrowser, which
 * checks that the target is available first and shows a warning if it is not. URI and I/O failures
 * become HilfeNichtGefundenException, which the public methods turn into a warning, a log entry
 * and the result false.
 */
package DE.gardetro.util.help;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ParamSourceNotFoundException;
import DE.gardetro.util.DegProperties;
import DE.gardetro.util.Log;
import DE.gardetro.util.io.HttpConnector;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

/**
 * getInstance runs initKonfig when it creates the instance, so getKonfig returns the loaded Konfig.
 */
public class HelpSystem
{
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static HelpSystem   _helpSystem;
    private Konfig              _konfig;

    private HelpSystem()
    {
    }

    public static HelpSystem getInstance()
    {
        if (_helpSystem == null)
        {
            _helpSystem = new HelpSystem();
            _helpSystem.initKonfig();
        }
        return _helpSystem;
    }

    public boolean openHelpBroker()
    {
        try
        {
            //Online-Handling:
            if (DegProperties.getInstance().isStandalone() == false)
            {
                openUrlInBrowser (new URL (getKonfig().getParam ("http.NetHelpOnline")
                        + "/default.htm"));
                return true;
            }
            else
            {
                //Offline-Handling:
                if (new File (getKonfig().getParam ("Pfad.OfflineDokumente").concat ("profilcs-Hilfe-Offline"))
                        .exists() == true)
                {
                    openUrlInBrowser (new File (getKonfig().getParam ("Pfad.OfflineDokumente")
                            + "profilcs-Hilfe-Offline" + "/default.htm").toURI().toURL());
                    return true;
                }
                else
                {
                    // A missing offline folder only shows a warning; true is still returned
                    // because the case has been handled.
                    MeldungProzessorNG
                            .warnung (getKonfig().getParam ("NetHelp.NichtVerfuegbar"));
                    return true;
                }
            }
        }
        //Diese Ausnahme tritt nur auf, wenn ein fataler Fehler durch Falschkonfiguration vorliegt
        catch (MalformedURLException ex)
        {
            throw new RuntimeException (ex);
        }
        catch (HilfeNichtGefundenException ex2)
        {
            MeldungProzessorNG
                    .warnung (getKonfig().getParam ("NetHelp.FehlerAufruf"));
            Log.logger().warn ("HilfeNichtGefundenException", ex2);
        }
        // Reached only after HilfeNichtGefundenException; every other path returns true or throws.
        return false;
    }

    //Handling: 2 Parameter erhoeht Komplehit der Hilfe-Seite
    public boolean openHelpBroker(String toolName, String dokArt)
    {
        try
        {
            // The map stays null until a first load succeeds, so a failed load is tried again on
            // the next call.
            if (this.helpUrlMap == null)
            {
                if (ersterHilfeaufruf() == true)
                {
                    //Bei erfoldreichem Fall gehts zur weiteren Verarb.
                }
                else
                {
                    return false;
                }
            }

            // Lookup order, for example toolName "Kunde" and dokArt "Info": first
            // "Kunde.Info.htm", then "Kunde.htm", otherwise the entry page. A null dokArt skips
            // the first step.
            if (dokArt != null
                && helpUrlMap.containsKey (toolName + "." + dokArt + ".htm") == true)
            {
                openUrlInBrowser (helpUrlMap.get (toolName + "." + dokArt + ".htm"));
                return true;
            }
            else if (helpUrlMap.containsKey (toolName + ".htm") == true)
            {
                openUrlInBrowser (helpUrlMap.get (toolName + ".htm"));
                return true;
            }
            else //Wenn gesuchte HelpPage nicht vorhanden: Gehe zu Verzeichnis-
            {    //Eintrag
                // The result of the fallback is ignored and true is returned in every case.
                openHelpBroker();
                return true;
            }
        }
        catch (HilfeNichtGefundenException ex)
        {
            MeldungProzessorNG
                    .warnung (getKonfig().getParam ("NetHelp.FehlerAufruf"));
            Log.logger().warn ("HilfeNichtGefundenException", ex);
        }
        return false;
    }

    /**
     * Loads the resource bundle, adds the local "config.ProfilCS" source and then tries the
     * central server source. If the server source is missing, only the local sources are used.
     */
    public void initKonfig()
    {
        this._konfig = KonfigFactory.getKonfig ("DE.gardetro.util.help.HelpSystemRes");

        _konfig.addParamSource ("config.ProfilCS");
        //Nun noch den optionalen Zugriff auf die zentrale Konfiguration
        try
        {
            _konfig.addRemoteParamSource ("config.Server");
        }
        catch (ParamSourceNotFoundException ex1)
        {
            //Wir duerfen scheitern
        }

    }

    protected Konfig getKonfig()
    {
        return _konfig;
    }

    /**
     * Never throws for an unreachable page: in that case it only warns and returns normally.
     * Online URLs are checked with an HTTP request, offline URLs with a file existence check.
     */
    private void openUrlInBrowser(URL helpURL) throws HilfeNichtGefundenException
    {
        //(1.) Zugriff erfolgt auf Internet-Url;Check soll nur bei online-Zugriff
        //erfolgen
        //Offline-Zuriff prüft auf die Existenz der Datei ohne http-Request

        try
        {
            if (DegProperties.getInstance().isStandalone() == false)
            {
                if (HttpConnector.pruefeHttpRessource (helpURL) == true)
                {
                    Desktop.getDesktop().browse (helpURL.toURI());
                }
                else
                {
                    MeldungProzessorNG
                            .warnung (getKonfig().getParam ("NetHelp.NichtVerfuegbar"));
                }
            }
            else //(1a.) LocalZugriff: File-Objekt
            {
                if (DegProperties.getInstance().isStandalone() == true
                    && new File (helpURL.toURI()).exists() == true) //Kein expliziter Check auf Netz
                {
                    Desktop.getDesktop().browse (helpURL.toURI());
                }
                else
                {
                    MeldungProzessorNG
                            .warnung (getKonfig().getParam ("NetHelp.NichtVerfuegbar"));
                }
            }
        }
        catch (URISyntaxException ex)
        {
            // Syntax and I/O errors, including a desktop browse failure, both reach the caller as
            // HilfeNichtGefundenException.
            throw new HilfeNichtGefundenException (ex);
        }
        catch (IOException ex)
        {
            throw new HilfeNichtGefundenException (ex);
        }
    }

    /**
     * Returns true once helpUrlMap is filled, and false after warning that the help is
     * unavailable.
     */
    private boolean ersterHilfeaufruf() throws HilfeNichtGefundenException
    {
        try
        {
            //(1.) Zugriff erfolgt auf Internet-Url;Check soll nur bei online-Zugriff
            //erfolgen
            //Offline-Zuriff prüft auf die Existenz der Datei ohne http-Request
            if (DegProperties.getInstance().isStandalone() == false)
            {
                _projekt = getKonfig().getParam ("http.NetHelpOnline");
                // The downloaded context.xml is stored under "App.Home" and parsed from there as a
                // file: URL. It is deleted only after the parse has finished.
                _tmp = new File (getKonfig().getParam ("App.Home") + "/context.tmp");
                //Erster Prüfprozess: liegt xml-File auf Server? Wenn Nein, dann abb.
                if (HttpConnector.pruefeHttpRessource (new URL (_projekt + "/context.xml")) == true)
                {
                    //download von context.xml
                    HttpConnector.downloadFile (new URL (_projekt + "/context.xml"), _tmp);
                    //2. URL-Projekt  benötigt Projekt gemäß Parameter-Vorgaben
                    URL context = _tmp.toURI().toURL();
                    // The online base is passed along, so the map's URLs point to the server and
                    // not to the temporary file.
                    helpUrlMap = parser.parseContextXML (context, _projekt);
                    _tmp.delete();
                }
                else
                {
                    MeldungProzessorNG
                            .warnung (getKonfig().getParam ("NetHelp.NichtVerfuegbar"));
                    return false;
                }
            }
            else
            {
                _projekt = getKonfig().getParam ("Pfad.OfflineDokumente")
                           + "profilcs-Hilfe-Offline";
                if (new File (_projekt).exists() == true)
                {
                    // toURI escapes spaces and uses "/" as separator; a folder's URI ends with "/".
                    String basis = new File (_projekt).toURI().toString().replaceAll ("/$", "");
                    URL context = new URL (basis + "/context.xml");
                    // The offline file is parsed in place, and the base is in URI form. The page
                    // URLs are therefore file: URLs, which openUrlInBrowser can turn back into
                    // File objects.
                    helpUrlMap = parser.parseContextXML (context, basis);
                }
                else //Datei nicht vorhanden
                {
                    MeldungProzessorNG
                            .warnung (getKonfig().getParam ("NetHelp.NichtVerfuegbar"));
                    return false;
                }
            }
        }
        catch (MalformedURLException ex)
        {
            throw new HilfeNichtGefundenException (ex);
        }
        return true;
    }

    //Attributes
    private HashMap<String, URL>    helpUrlMap      = null;
    HelpContextParser               parser          = new HelpContextParser();
    /**
     * Holds the base used for the last load, either the online URL or the offline folder path.
     */
    public  String                  _projekt;
    /**
     * Temporary copy of the online context.xml; it is set only by online loads.
     */
    public  File                    _tmp;
    public  URL                     url;

    public static final String RCS_REVISION = "$Revision: 436275 $";
}
