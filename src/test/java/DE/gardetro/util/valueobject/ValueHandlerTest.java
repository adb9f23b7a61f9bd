/*
 * Checks how call() on a value object picks among the handler classes named in CALL_HANDLER. Both
 * classes offer rabatt with the same first two parameters, so only the third parameter type
 * decides.
 */
package DE.gardetro.util.valueobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ValueHandlerTest {

    public interface PostenVO extends ValueObject {
        /**
         * Handler classes are separated by a space and given in binary form, with $ before the
         * nested class name.
         */
        String CALL_HANDLER = "DE.gardetro.util.valueobject.ValueHandlerTest$TextRegeln"
            + " DE.gardetro.util.valueobject.ValueHandlerTest$ZahlRegeln";
    }

    public static class TextRegeln {
        public static String rabatt(PostenVO posten, int prozent, String grund) {
            return "text";
        }
    }

    public static class ZahlRegeln {
        public static String rabatt(PostenVO posten, int prozent, Integer menge) {
            return "zahl";
        }
    }

    @Test
    void spaetereUeberladungMitGleichemPrimitivenParameterWirdGefunden() {
        PostenVO posten = (PostenVO) ValueObjectFactory.instance().create(PostenVO.class);
        // 5 and 7 arrive as Integer objects; 7 fits the Integer parameter of ZahlRegeln but not
        // the String parameter of TextRegeln, so the second handler is chosen.
        assertEquals("zahl", posten.call("rabatt", new Object[] {5, 7}));
    }
}
