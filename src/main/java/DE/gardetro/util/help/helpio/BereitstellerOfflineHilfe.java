/*
 * Installs the offline help: it downloads a ZIP from "http.NetHelpOffline" and unpacks it into the
 * offline documents folder, replacing "profilcs-Hilfe-Offline". The old folder is renamed to a
 * ".alt" backup before unpacking. The backup is put back if unpacking throws, and deleted after a
 * successful unpack. The Konfig is created on first use and then shared by all calls.
 */
package DE.gardetro.util.help.helpio;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.io.HttpConnector;
import DE.gardetro.util.io.UnZip;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class BereitstellerOfflineHilfe
{

    private static Konfig   konfig;

    public static void bereitstellenOfflineHilfe() throws IOException
    {
        URL inFile = new URL (getKonfig().getParam ("http.NetHelpOffline"));
        // Paths are joined without a separator, so "Pfad.OfflineDokumente" must end with one.
        File projekt = new File (
                getKonfig().getParam ("Pfad.OfflineDokumente")
                + "profilcs-Hilfe-Offline");

        // If the ZIP cannot be reached, only an information message is shown and the installed
        // help stays as it is.
        if (HttpConnector.pruefeHttpRessource (inFile) == true)
        {
            //(1.)download der ZIP-Datei
            File tmpfile = new File (getKonfig().getParam ("Pfad.OfflineDokumente") + "tmp.zip");
            HttpConnector.downloadFile (inFile, tmpfile);

            //(2.) nach dem Download bestehendes Verzeichnis beiseite legen
            // The old folder is kept aside until the unzip has succeeded and restored otherwise.
            File sicherung = new File (projekt.getPath() + ".alt");
            if (projekt.exists() == true)
            {
                if (sicherung.exists() == true)
                {
                    entferneVerzeichnis (sicherung);
                }
                // If the rename fails, the old folder is deleted without a backup, so a later
                // unpack failure leaves no help folder.
                if (projekt.renameTo (sicherung) == false)
                {
                    entferneVerzeichnis (projekt);
                }
            }

            //(3.) entpacken:
            boolean entpackt = false;
            try
            {
                // The archive is unpacked into the parent folder, so "profilcs-Hilfe-Offline" is
                // recreated only from entries inside the archive.
                UnZip.zipDateiEntpacken (tmpfile, new File (
                        getKonfig().getParam ("Pfad.OfflineDokumente")));
                entpackt = true;
            }
            finally
            {
                // The partly unpacked folder is removed before the backup is renamed back. The
                // unpack exception then still propagates to the caller.
                if (entpackt == false && sicherung.exists() == true)
                {
                    entferneVerzeichnis (projekt);
                    sicherung.renameTo (projekt);
                }
            }
            // After a successful unpack the backup is no longer needed; after a restore it usually
            // no longer exists.
            if (sicherung.exists() == true)
            {
                entferneVerzeichnis (sicherung);
            }

            //(4.) Falls alles erfolgreich
            tmpfile.delete();
        }
        else
        {
            MeldungProzessorNG
                    .info ("Die Browser-basierte Hilfe für den Offline-Client "
                           + "steht momentan nicht zum Download bereit.");
        }
    }


    /**
     * Deletes depth-first, since a directory can only be deleted once it is empty. Returns whether
     * the top entry itself was deleted.
     */
    protected static boolean entferneVerzeichnis(File dir)
    {
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            for (File aktFile : files)
            {
                entferneVerzeichnis (aktFile);
            }
        }
        return dir.delete();
    }



    private static Konfig getKonfig()
    {
        if (BereitstellerOfflineHilfe.konfig == null)
        {
            BereitstellerOfflineHilfe.konfig = KonfigFactory.getKonfig();
            BereitstellerOfflineHilfe.konfig.addParamSource ("config.ProfilCS");

            BereitstellerOfflineHilfe.konfig.addRemoteParamSource("config.Server");
        }
        return BereitstellerOfflineHilfe.konfig;
    }

    public static final String RCS_REVISION = "$Revision: 428299 $";
}
