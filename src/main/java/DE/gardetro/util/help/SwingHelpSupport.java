/*
 * Implements HelpSupport by handing both calls to the HelpSystem singleton; the boolean results
 * are discarded.
 */
package DE.gardetro.util.help;

public class SwingHelpSupport implements HelpSupport
{

    /**
     * @see DE.gardetro.util.help.HelpSupport#openHelpBroker()
     */
    public void openHelpBroker()
    {
        HelpSystem.getInstance().openHelpBroker();
    }

    /**
     * @see DE.gardetro.util.help.HelpSupport#openHelpBroker(String, String)
     */
    public void openHelpBroker(String helpID, String dokArt)
    {
        // helpID is used as the tool name for the page lookup.
        HelpSystem.getInstance().openHelpBroker(helpID, dokArt);
    }

    public static final String RCS_REVISION = "$Revision: 436097 $";
}
