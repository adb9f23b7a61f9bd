/*
 * Lists the five message kinds. Each pairs an int index, equal to the constants in Meldung, with a
 * key. toString returns the key, and Meldung uses it for configuration keys such as
 * "Titel.Warnung".
 */
package DE.gardetro.util.meldung;

/**
 * Typ-sicheres enum fuer Meldungs-Arten
 */
public enum MeldungArt
{
    STANDARD(0,"Standard"), FEHLER(1,"Fehler"), INFO(2,"Info"), WARNUNG(3,"Warnung"), FRAGE(4,"Frage");
    
    
    private MeldungArt(int index, String key)
    {
        this.index = index;
        this.key = key;
    }

    
    public static MeldungArt valueOf(int index)
    {
        // Linear search over the five values, for example index 2 yields INFO.
        for (MeldungArt art : MeldungArt.values())
        {
            if (art.index == index)
            {
                return art;
            }
        }
        
        // Reached for any index outside 0 to 4.
        throw new IllegalArgumentException();
    }
    
    
    public String toString()
    {
        return key;
    }

    
    public int getIndex()
    {
        return index;
    }


    private int index;
    private String key;
    
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
    
    
}
