/*
 * Checks that ValidatingCSVReader requires each row to have the given number of columns and passes
 * each field through the validator set for its column. BooleanValidator turns the texts into
 * Boolean values, and DomainValueValidator turns a code into a domain value or, with false, keeps
 * the text after checking it. A null validator lets the text through. A rejected field raises
 * IllegalFieldException with its position, and a row of the wrong width raises
 * IllegalColumnCountException.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import DE.gardetro.util.csv.validators.BooleanValidator;
import DE.gardetro.util.csv.validators.DomainValueValidator;
import de.jwam.lang.domainvalue.DomainValue;

/** Fields converted per column; bad fields and bad column counts raise their exceptions. */
class ValidatingCSVReaderTest {

  /** A domain of the two-letter country codes DE and AT. */
  private static class Land implements DomainValue {
    final String code;
    Land(String code) { this.code = code; }
  }

  /**
   * isValid accepts exactly "DE" and "AT"; value wraps the text in a Land, whose code the first
   * row's assertion reads back.
   */
  private static final DomainValue.Factory LAENDER = new DomainValue.Factory() {
    public boolean isValid(String text) { return text.equals("DE") || text.equals("AT"); }
    public Object value(String text) { return new Land(text); }
  };

  @Test
  void convertsAndRejects() throws Exception {
    ValidatingCSVReader reader = new ValidatingCSVReader(CSVReaderFactory.instance()
        .createReader(new StringReader("ja; DE ;x\n0;AT;y\n1;FR;z\n1;DE\n")), 3);
    reader.setValidator(0, new BooleanValidator());
    reader.setValidator(1, new DomainValueValidator(LAENDER));
    reader.setValidator(2, null);

    Object[] first = reader.nextLine();
    assertEquals(Boolean.TRUE, first[0]);
    assertEquals("DE", ((Land) first[1]).code);
    assertEquals("x", first[2]);

    // Validators can be replaced between rows; with false the domain validator still checks the
    // code but leaves the field as its text.
    reader.setValidator(1, new DomainValueValidator(LAENDER, false));
    assertArrayEquals(new Object[] {Boolean.FALSE, "AT", "y"}, reader.nextLine());

    IllegalFieldException bad = assertThrows(IllegalFieldException.class, reader::nextLine);
    // "FR" sits at column index 1 of the third line, so columns count from 0 and lines from 1.
    assertEquals(1, bad.getField().getColumnNumber());
    assertEquals(3, bad.getField().getLineNumber());
    assertEquals(4, assertThrows(IllegalColumnCountException.class, reader::nextLine).getLineIndex());
  }
}
