package DE.gardetro.util.persistence.impl;

/** Persistent test class of TestSchema.xml. */
public class Buchung {
    long id;
    String text;
}
