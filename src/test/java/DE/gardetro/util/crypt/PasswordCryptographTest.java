/*
 * Checks that PasswordCryptograph stores a password in a form different from the plain text. The
 * stored form matches only the same password with the same user name, and decrypt with that user
 * name gives back the plain text.
 */
package DE.gardetro.util.crypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordCryptographTest {

    @Test
    void speichertUndPrueftKennwort() {
        PasswordCryptograph crypt = PasswordCryptograph.instance();
        String gespeichert = crypt.create("geheim42", "meier");
        assertNotEquals("geheim42", gespeichert);
        assertTrue(crypt.isEquals("geheim42", gespeichert, "meier"));
        assertFalse(crypt.isEquals("geheim43", gespeichert, "meier"));
        // The right password with another user name is rejected, so the stored form depends on the
        // user name as well as the password.
        assertFalse(crypt.isEquals("geheim42", gespeichert, "mueller"));
        assertEquals("geheim42", crypt.decrypt(gespeichert, "meier"));
    }
}
