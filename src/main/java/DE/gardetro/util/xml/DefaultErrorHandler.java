package DE.gardetro.util.xml;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Realisiert einen ErrorHandler fuer den Gebrauch durch JAXP. Die Meldungen werden gesammelt und koennen spaeter
 * ueber die Methode {@link #print(PrintStream) print} auf einen uebergebenen Stream ausgegeben werden.
 */
public class DefaultErrorHandler implements ErrorHandler {
    public static final String RCS_REVISION = "$Revision: 260272 $";

    /** Gesammelte Meldungen je Kategorie. */
    private List errors, warnings, fatalErrors;

    /** Konstruiert einen neuen DefaultErrorHandler */
    public DefaultErrorHandler() {
        errors = new ArrayList();
        warnings = new ArrayList();
        fatalErrors = new ArrayList();

        assert errors != null && warnings != null && fatalErrors != null : "problem lists not null";
    }

    public void error(SAXParseException exception) throws SAXException {
        // None of the callbacks rethrows, so this handler never aborts a parse; it only records.
        append(errors, exception);
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        append(fatalErrors, exception);
    }

    public void warning(SAXParseException exception) throws SAXException {
        append(warnings, exception);
    }

    /** Liefert die Anzahl der Warnungen seit der Konstruktion. */
    public long countWarnings() {
        return warnings.size();
    }

    /** Liefert die Anzahl der Fehler seit der Konstruktion. */
    public long countErrors() {
        // Fatal errors count as errors here, so the result is errors plus fatalErrors.
        return errors.size() + fatalErrors.size();
    }

    /** Liefert die Gesamtanzahl der Fehler & Warnungen seit der Konstruktion. */
    public long count() {
        return countWarnings() + countErrors();
    }

    /** Die Zusammenfassung der im Moment akkumulierten Fehler-Eintraege. */
    public List getErrors() {
        // Returns the live list, not a copy; later callbacks keep appending to it.
        return errors;
    }
    
    /** Die Zusammenfassung der im Moment akkumulierten fatalen Fehler-Eintraege. */
    public List getFatalErrors() {
        return fatalErrors;
    }
    
    /**
     * Die Zusammenfassung der im Moment akkumulierten Warnungen.
     * @return aktuelle Liste aller Warnungen.
     */
    public List getWarnings() {
    	return warnings;
    }

    /** Schreibe alle im Moment gesammelten Fehler, fatalen Fehler und Warnungen auf den uebergebenen Stream aus. */
    public void print(PrintStream s) {
        assert s != null : "s not null";

        // Output order is fatal errors, errors, warnings. An empty category prints nothing, not
        // even its header.
        printMessages(s, fatalErrors, "FATAL ERRORS:");
        printMessages(s, errors, "ERRORS:");
        printMessages(s, warnings, "WARNINGS:");
    }

    /** Drucke alle Elemente einer uebergebenen Liste auf einem Stream aus. */
    private void printMessages(PrintStream s, List problems, String prefix) {
        if (problems.size() <= 0) return;

        s.println(prefix);
        Iterator i = problems.iterator();
        while (i.hasNext()) {
            s.print("\t");
            // The cast holds because append only ever adds Strings.
            s.println((String) i.next());
        }

    }

    /** Ergaenze die Liste um eine festgestellte Fehlermeldung. */
    private void append(List problems, SAXParseException exception) {
        // Entry format is "(line,column): message", e.g. "(12,5): ..."; line or column is -1 when
        // the parser cannot tell it.
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(exception.getLineNumber());
        buf.append(",");
        buf.append(exception.getColumnNumber());
        buf.append("): ");
        buf.append(exception.getMessage());

        problems.add(buf.toString());
    }
}
