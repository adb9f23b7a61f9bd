package DE.gardetro.util.appserver;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.appserver.ejb.ServerInfoEJB;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.jarinit.ClassPathAnalyzer;
import DE.gardetro.util.jarinit.JarFileAttribute;
import DE.gardetro.util.meldung.ListeMeldung;
import DE.gardetro.util.meldung.Meldung;
import DE.gardetro.util.meldung.MeldungArt;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import de.jwam.lang.contract.Contract;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Vergleicht die Versionen der Bausteine des Application-Servers und des Clients.
 *
 */
public class VersionsAbgleich {

    private Konfig konfig;

    public static final String RCS_REVISION = "$Revision: 393195 $";

    /**
     * Compares client and server component versions. On any difference it shows the error list and
     * ends the VM with status 1, so it returns only when everything matches.
     */
    public void ausfuehren() {
        // The client's component names serve as the reference list, so components present only on
        // the server are never checked.
        List<String> fehlerList = vergleicheVersionen(getClientBausteinVersionen(), getServerBausteinVersionen(), getClientBausteinVersionen().
                keySet());
        if (fehlerList == null || fehlerList.size() == 0) {
            return;
        }
        else
        {
        MeldungProzessorNG.verarbeiteMeldung(
                new ListeMeldung(getKonfig().getParam("Meldung.Text"), MeldungArt.FEHLER,
                                 getKonfig().getParam("Meldung.Fenstertitel"),
                                 Meldung.OK_ZWISCHENABLAGE, fehlerList), null);
        // Ends the whole VM after the message. Code after this call does not run.
        System.exit(1);
        return;
        }
    }

    /**
     * Vergleicht die Versionen; es werden genau die in der referenzList angegebenen Bausteine verglichen.
     * Die Versionen der Clients werden mit den Versionen der Server-Bausteine verglichen.
     * Bausteine mit der konfigurierten Zip-Dateiendung werden uebersprungen.
     * @param clientMap Versionen der Client-Bausteine.
     * @param serverMap Versionen der Server-Bausteine.
     * @param referenzList Liste der zu betrachtenden Bausteine.
     * @return Liste der Fehlermeldungen.
     */
    public List<String> vergleicheVersionen(Map<String, JarFileAttribute> clientMap,
            Map<String, JarFileAttribute> serverMap, Collection<String> referenzList) {
        Contract.requireNotNull(clientMap, "clientMap");
        Contract.requireNotNull(serverMap, "serverMap");
        Contract.requireNotNull(referenzList, "referenzList");
        List<String> result = new ArrayList<>();
        for (Iterator<String> it = referenzList.iterator(); it.hasNext(); ) {
            String bausteinName = it.next();
            // Names with the configured zip suffix are skipped before any check.
            if (bausteinName.endsWith(getKonfig().getParam("Zip.Dateiendung"))) continue;
            if (!clientMap.containsKey(bausteinName)) {
                result.add(getKonfig().getParam("Fehler.Client",
                                         new String[] {bausteinName}));
            }
            // A name missing on the server produces no error. After a communication failure the
            // server map is empty, so this check adds nothing.
            if (serverMap.containsKey(bausteinName) && clientMap.containsKey(bausteinName)) {
                String serverVersion = serverMap.get(bausteinName).getJarFileVersion();
                String clientVersion = clientMap.get(bausteinName).getJarFileVersion();
                // Versions must match as exact strings.
                if (!serverVersion.equals(clientVersion)) {
                    result.add(getKonfig().getParam("Fehler.Versionsunterschied",
                                             new String[] {bausteinName, serverVersion, clientVersion}));
                }
            }
        }
        return result;
    }

    /**
     * Called from a finally block, so a failure here, wrapped as DegRTException, replaces the
     * returned map or an earlier exception.
     */
    private void removeBean(ServerInfoEJB bean) {
        try {
            if (bean != null) {
                bean.remove();
            }
        } catch (Exception e) {
            throw new DegRTException("Fehler beim Entfernen der Bean ServerInfoEJB", e);
        }
    }

    /**
     * Server-Bausteine Versionen werden in einem Map zurueckgegeben.
     * Die Schluessel der Map enthalten die Bausteinnamen und die Elemente die Jar-Attribute
     * der Bausteine. Bei einem Kommunikationsfehler wird eine leere Map geliefert.
     * @return Map von Bausteine auf Versionen.
     */
    private Map<String, JarFileAttribute> getServerBausteinVersionen() {
        // Stays null if getBean() throws, and removeBean skips null.
        ServerInfoEJB bean = null;
        try {
            bean = getBean();
            return bean.getBausteinVersionen();
        } catch (RemoteException e) {
            // An unreachable server yields an empty map instead of an exception.
            return new HashMap<>();
        } finally {
            removeBean(bean);
        }
    }

    /**
     * Client-Bausteine Versionen werden in einem Map zurueckgegeben.
     * Die Schluessel der Map enthalten die Bausteinnamen und die Elemente die Jar-Attribute
     * der Bausteine.
     * @return Map von Bausteine auf Versionen.
     */
    private Map<String, JarFileAttribute> getClientBausteinVersionen() {
        ClassPathAnalyzer analyzer = ClassPathAnalyzer.getInstance();
        return analyzer.getBausteinVersionen();
    }

    private Konfig getKonfig() {
        // Loaded on first use and reused for all later messages.
        if (konfig == null) {
            konfig = KonfigFactory.getKonfig(
                new String[] {"DE.gardetro.util.WebStart",
	                          "DE.gardetro.util.appserver.VersionsAbgleichRes"});
        }
        return konfig;
    }

    private ServerInfoEJB getBean() {
        return (ServerInfoEJB) EjbHelper.getInstance().createSessionBean(ServerInfoEJB.class);
    }

}
