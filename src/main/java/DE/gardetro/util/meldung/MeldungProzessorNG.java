/*
 * Static entry points that deliver the answer through a Reaktion callback instead of a return
 * value. Each call asks a MeldungProzessorSupport, kept once in the DegEnvironment, for an
 * IMeldungProzessor. It then hands that processor the message, the callback and an optional parent
 * window. The showMeldungen variants turn the messages of a CheckResultList into a single
 * ListeMeldung of kind error, warning or info.
 */
package DE.gardetro.util.meldung;

import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.bproxy.CheckResultList;

/**
 * Ablösung für {@link DE.gardetro.util.meldung.MeldungProzessor}
 */
public class MeldungProzessorNG
{
	public static void verarbeiteMeldung(Meldung meldung, Reaktion reaktion)
	{
		verarbeiteMeldung(meldung, reaktion, null);
	}


	public static void verarbeiteMeldung(Meldung meldung, Reaktion reaktion, Object parentWindow)
	{
		// Which processor handles the message is left to the support object, so placing another
		// MeldungProzessorSupport in the environment swaps the whole mechanism.
		IMeldungProzessor prozessor = getSupport().createProzessor(meldung);
		prozessor.verarbeiteMeldung(reaktion, parentWindow);
	}


    public static void info(String text)
    {
        verarbeiteMeldung(Meldung.getInfo(text), null);
    }


    public static void info(String text, Reaktion reaktion)
    {
        verarbeiteMeldung(Meldung.getInfo(text), reaktion);
    }


    public static void warnung(String text)
    {
        verarbeiteMeldung(Meldung.getWarnung(text), null);
    }


    public static void warnung(String text, Reaktion reaktion)
    {
        verarbeiteMeldung(Meldung.getWarnung(text), reaktion);
    }

    
    public static void fehler(String text)
    {
        verarbeiteMeldung(Meldung.getFehler(text), null);
    }

    
    public static void fehler(String text, Reaktion reaktion)
    {
        verarbeiteMeldung(Meldung.getFehler(text), reaktion);
    }
    
    
	public static void frage(String text, Reaktion reaktion)
	{
		verarbeiteMeldung(Meldung.getFrage(text), reaktion);
	}


	public static void frageJaNein(String text, Reaktion reaktion)
	{
		verarbeiteMeldung(Meldung.getFrageJaNein(text), reaktion);
	}


    public static void frageSpeichern(String text, Reaktion reaktion)
	{
		verarbeiteMeldung(Meldung.getFrageSpeichern(text), reaktion);
	}

    
    public static void showMeldungenAlsWarnung(String titel, CheckResultList check, Reaktion onOk)
    {
        verarbeiteMeldung(new ListeMeldung(titel, MeldungArt.WARNUNG, check.getMeldungenAsList()), onOk);
    }
    

    public static void showMeldungenAlsFehler(String titel, CheckResultList check, Reaktion onOk)
    {
        verarbeiteMeldung(new ListeMeldung(titel, MeldungArt.FEHLER, check.getMeldungenAsList()), onOk);
    }
    

    public static void showMeldungenAlsInfo(String titel, CheckResultList check, Reaktion onOk)
    {
        verarbeiteMeldung(new ListeMeldung(titel, MeldungArt.INFO, check.getMeldungenAsList()), onOk);
    }


	public static void showMeldungen(String titel, CheckResultList check, Reaktion onOk)
	{
        // Errors take precedence over warnings. A list with both is shown as FEHLER, and a list
        // with neither is shown as INFO.
        if (check.enthaeltFehler())
        {
            showMeldungenAlsFehler(titel, check, onOk);
        }
        else if (check.enthaeltWarnungen())
        {
            showMeldungenAlsWarnung(titel, check, onOk);
        }
        else
        {
            showMeldungenAlsInfo(titel, check, onOk);
        }
	}


	/**
	 * Synchronized so that two threads calling for the first time do not both register a default
	 * support object.
	 */
	private static synchronized MeldungProzessorSupport getSupport()
	{
		String key = MeldungProzessorSupport.class.getName();
		if (DegEnvironment.getEnv().getEnvObject(key) == null)
		{
			// Registers OldMeldungProzessorSupport only when nothing is stored under the
			// interface's class name yet. An object already stored there is kept as is.
			DegEnvironment.getEnv().addEnvObject(key, new OldMeldungProzessorSupport());
		}
		// An object of another type stored under this key makes the cast throw ClassCastException.
		return (MeldungProzessorSupport)DegEnvironment.getEnv().getEnvObject(key);
	}


	public static final String RCS_REVISION = "$Revision: 200822 $";
}
