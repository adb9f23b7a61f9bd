package de.northbit.jfo.env;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a font mapper of the proprietary JFO library de.northbit: it maps the font
 * families of an imported document to those of the output, as jfo-config-deg.xml defines them.
 */
public class FontMapper {

    private final String id;
    private final String defaultFamily;
    private final Map<String, String> families = new HashMap<>();

    FontMapper(String id, String defaultFamily) {
        this.id = id;
        this.defaultFamily = defaultFamily;
    }

    public String getID() {
        return id;
    }

    void put(String from, String to) {
        families.put(from.toLowerCase(), to);
    }

    /** The output family for the family; the default, or the family itself, when none is given. */
    public String map(String family) {
        String to = family == null ? null : families.get(family.toLowerCase());
        if (to != null) {
            return to;
        }
        return defaultFamily != null ? defaultFamily : family;
    }
}
