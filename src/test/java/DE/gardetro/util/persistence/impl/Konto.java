package DE.gardetro.util.persistence.impl;

import com.objectmatter.bsf.OCollection;

/** Persistent test class of TestSchema.xml. */
public class Konto {
    long id;
    String name;
    long betrag;
    OCollection buchungen = new OCollection();
}
