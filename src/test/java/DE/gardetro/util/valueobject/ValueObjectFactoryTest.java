/*
 * Turns a business object into a value object through ValueObjectFactory, edits it and writes it
 * back. The VO interface comes from defaultVOInterface, and getter values are copied, including a
 * list whose BusinessObject elements become value objects of their own. call() reaches static
 * handler methods that take the VO as their first argument. update() copies the edits back into
 * the original object graph, nested address included.
 */
package DE.gardetro.util.valueobject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValueObjectFactoryTest {

    public interface AdresseVO extends ValueObject {
        String getOrt();

        void setOrt(String ort);
    }

    public interface KundeVO extends ValueObject {
        /**
         * call() looks for its methods in this class.
         */
        String CALL_HANDLER = "DE.gardetro.util.valueobject.ValueObjectFactoryTest$KundeRegeln";

        String getName();

        void setName(String name);

        Long getNummer();

        /**
         * Raw List: its BusinessObject elements are read back as AdresseVO objects in the test.
         */
        List getAdressen();

        void setAdressen(List adressen);
    }

    /** Business rules a value object reaches through call(). */
    public static class KundeRegeln {
        /**
         * The VO comes first, then the arguments passed to call(), here the greeting.
         */
        public static String gruss(KundeVO kunde, String anrede) {
            return anrede + " " + kunde.getName();
        }
    }

    public static class Adresse implements BusinessObject {
        private String ort;

        public Adresse() {
        }

        Adresse(String ort) {
            this.ort = ort;
        }

        public String getOrt() { return ort; }
        public void setOrt(String ort) { this.ort = ort; }
        public Object getId() { return null; }
        /**
         * Tells the factory which interface the value object for an Adresse implements.
         */
        public Class defaultVOInterface() { return AdresseVO.class; }
        public String getKomplex() { return null; }
        public boolean isPersistentBO() { return false; }
    }

    public static class Kunde implements BusinessObject {
        private String name;
        private List adressen;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        /**
         * Nummer has no setter on either side, so the VO only reads it.
         */
        public Long getNummer() { return 42L; }
        public List getAdressen() { return adressen; }
        public void setAdressen(List adressen) { this.adressen = adressen; }
        public Object getId() { return null; }
        public Class defaultVOInterface() { return KundeVO.class; }
        public String getKomplex() { return null; }
        public boolean isPersistentBO() { return false; }
    }

    @Test
    void geschaeftsobjektAlsWertobjektGeaendertUndZurueckgeschrieben() {
        Kunde kunde = new Kunde();
        kunde.setName("Meier");
        List adressen = new ArrayList();
        adressen.add(new Adresse("Bonn"));
        kunde.setAdressen(adressen);

        // create takes the interface from kunde.defaultVOInterface(), which here is KundeVO.
        KundeVO vo = (KundeVO) ValueObjectFactory.instance().create(kunde);
        assertEquals("Meier", vo.getName());
        assertEquals(42L, vo.getNummer());
        AdresseVO adresse = (AdresseVO) vo.getAdressen().get(0);
        assertEquals("Bonn", adresse.getOrt());

        vo.setName("Schulze");
        adresse.setOrt("K\u00f6ln");
        // gruss sees the edited name: "Hallo" + " " + "Schulze".
        assertEquals("Hallo Schulze", vo.call("gruss", new Object[] {"Hallo"}));
        // An unknown method name raises IllegalCallException.
        assertThrows(IllegalCallException.class, () -> vo.call("gibtsNicht", null));
        // toString lists properties in the form "Name = value".
        assertTrue(vo.toString().contains("Name = Schulze"), vo.toString());

        // update writes both the top-level name and the nested address edit back into the business
        // objects.
        vo.update(kunde);
        assertEquals("Schulze", kunde.getName());
        Adresse zurueck = (Adresse) kunde.getAdressen().get(0);
        assertEquals("K\u00f6ln", zurueck.getOrt());
        // A fresh VO built from the updated Kunde equals the edited one.
        assertEquals(vo, ValueObjectFactory.instance().create(kunde));
    }
}
