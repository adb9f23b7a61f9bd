package de.northbit.jfo.flow;

import de.northbit.xml.DefaultNode;

/**
 * Stand-in for fo:instream-foreign-object of the proprietary JFO library de.northbit: its
 * children are the foreign XML.
 */
public class InstreamForeignObject extends DefaultNode {

    public InstreamForeignObject() {
        super("fo:instream-foreign-object");
    }
}
