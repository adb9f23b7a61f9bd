/*
 * Defines how the help is opened: either the entry page or a page for an ID and document kind.
 */
package DE.gardetro.util.help;

public interface HelpSupport
{
    void openHelpBroker();
    void openHelpBroker(String helpID, String dokArt);

    public static final String RCS_REVISION = "$Revision: 436097 $";
}
