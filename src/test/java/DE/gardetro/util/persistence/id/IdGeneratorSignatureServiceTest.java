/*
 * Tests IdGeneratorSignatureService against the UTIL_IDGENSIGNATURE table in the database that
 * MappingProperties assigns to the Komplex Nuve. onStart leases a free slot row holding owner,
 * validUntil and version, and IdGenerator then carries the slot number in the top 10 bits of each
 * id. setValidityPeriod renews the lease by raising validUntil and the version. onStop deletes the
 * row and falls back to IdGeneratorSignature.DEFAULT. After onStop, a new validity period leases
 * nothing.
 */
package DE.gardetro.util.persistence.id;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.persistence.MappingProperties;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class IdGeneratorSignatureServiceTest {

    private static Connection connect() throws Exception {
        MappingProperties mp = MappingProperties.getInstance();
        String db = mp.getDBName("Nuve");
        // The driver class is loaded explicitly before DriverManager is asked for a connection.
        Class.forName(mp.getDbDriver(db));
        return DriverManager.getConnection(mp.getURL(db), mp.getUserName(db), mp.getPassword(db));
    }

    /** Creates the table from the DDL shipped with the main code, empty. */
    private static void createTable(Connection con) throws Exception {
        String ddl;
        try (InputStream in = IdGeneratorSignatureJdbcDAO.class.getResourceAsStream("UTIL_IDGENSIGNATURE.sql")) {
            // The shipped file's -- comment lines are blanked in multiline mode, so the rest runs
            // as a single statement.
            ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        try (Statement st = con.createStatement()) {
            try {
                st.executeUpdate(ddl);
            } catch (SQLException exists) {
                st.executeUpdate("delete from UTIL_IDGENSIGNATURE");
            }
        }
    }

    private static String[] row(Connection con, int id) throws SQLException {
        try (PreparedStatement st = con.prepareStatement("select owner, validUntil, version from UTIL_IDGENSIGNATURE where id = ?")) {
            st.setInt(1, id);
            try (ResultSet rs = st.executeQuery()) {
                // The method returns null when no row has that id, which shows that a slot was
                // released.
                return rs.next() ? new String[] {rs.getString(1), rs.getString(2), rs.getString(3)} : null;
            }
        }
    }

    @Test
    void onStartLeasesSlotRefreshesAndOnStopReleasesIt() throws Exception {
        try (Connection con = connect()) {
            createTable(con);
            // another server holds the default slot: the highest free slot is taken instead
            int fremd = IdGeneratorSignature.DEFAULT.getId();
            try (PreparedStatement st = con.prepareStatement("insert into UTIL_IDGENSIGNATURE values (?, 'fremd', ?, 1)")) {
                st.setInt(1, fremd);
                st.setLong(2, System.currentTimeMillis() + 600000);
                st.executeUpdate();
            }
            // 1023 is the largest value in the 10 bits left by >>> 54; when DEFAULT already holds
            // 1023, the next lower slot is expected.
            int erwartet = fremd == 1023 ? 1022 : 1023;

            IdGeneratorSignatureService service = new IdGeneratorSignatureService();
            service.onStart();
            try {
                IdGeneratorSignature signature = service.getSignature();
                assertEquals(erwartet, signature.getId());
                assertSame(signature, service.getUsedSignature());
                String[] geleast = row(con, erwartet);
                assertEquals(signature.getOwner(), geleast[0]);

                long id = IdGenerator.getInstance().createID();
                // Shifting the 64-bit id right by 54 leaves its top 10 bits, which must equal the
                // leased slot.
                assertEquals(erwartet, id >>> 54);
                assertTrue(IdGenerator.getInstance().createID() != id);

                // a new validity period refreshes the lease at once
                service.setValidityPeriod(720000);
                String[] erneuert = row(con, erwartet);
                // Renewal adds one to the version and moves validUntil later.
                assertEquals(Long.parseLong(geleast[2]) + 1, Long.parseLong(erneuert[2]));
                assertTrue(Long.parseLong(erneuert[1]) > Long.parseLong(geleast[1]));
            } finally {
                service.onStop();
            }
            // onStop deletes its own row but leaves the foreign one in place.
            assertEquals(null, row(con, erwartet));
            assertEquals("fremd", row(con, fremd)[0]);
            assertSame(IdGeneratorSignature.DEFAULT, service.getUsedSignature());
            // After the stop, new ids no longer carry the released slot.
            assertNotEquals(erwartet, IdGenerator.getInstance().createID() >>> 54);
            // The listing no longer holds the slot, checked as its number followed by a comma.
            assertFalse(service.listAllSignatures().contains(String.valueOf(erwartet) + ","));
        }
    }

    @Test
    void stoppedServiceClaimsNoSlotAndListsSignaturesOfEqualExpiry() throws Exception {
        try (Connection con = connect()) {
            createTable(con);
            IdGeneratorSignatureService service = new IdGeneratorSignatureService();
            service.onStart();
            // Starting and then stopping at once leaves no slot leased.
            service.onStop();
            // a new validity period after the stop leases no slot
            service.setValidityPeriod(720000);
            assertSame(IdGeneratorSignature.DEFAULT, service.getUsedSignature());
            try (Statement st = con.createStatement()) {
                // Zero deleted rows show that onStop removed the lease and that the later
                // setValidityPeriod added none.
                assertEquals(0, st.executeUpdate("delete from UTIL_IDGENSIGNATURE"));
                // Both rows share the same validUntil, so the listing must show entries with equal
                // expiry side by side.
                st.executeUpdate("insert into UTIL_IDGENSIGNATURE values (3, 'a', 4102444800000, 1)");
                st.executeUpdate("insert into UTIL_IDGENSIGNATURE values (4, 'b', 4102444800000, 1)");
            }
            String liste = service.listAllSignatures();
            assertTrue(liste.contains("[3, a,") && liste.contains("[4, b,"), liste);
        }
    }
}
