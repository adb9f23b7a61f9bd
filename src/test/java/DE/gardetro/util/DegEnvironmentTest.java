/*
 * Checks that DegEnvironment keeps one environment per thread. An object added on the test thread
 * is found again through getEnv, while an environment set in another thread doesn't replace it. It
 * also checks host name, IP address, the operating system name and the Landesnummer.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DegEnvironmentTest {

    @Test
    void umgebungJeThreadUndLandesnummerAusKundenParametern() throws Exception {
        DegEnvironment env = DegEnvironment.getEnv();
        env.addEnvObject("schluessel", "wert");
        assertSame("wert", DegEnvironment.getEnv().getEnvObject("schluessel"));
        DegEnvironment[] andere = new DegEnvironment[1];
        // The new thread sets its own environment; after join the test thread must still see its
        // original one.
        Thread thread = new Thread(() -> {
            DegEnvironment.setDegEnvironment(new DegEnvironment());
            andere[0] = DegEnvironment.getEnv();
        });
        thread.start();
        thread.join();
        assertNotSame(env, andere[0]);
        assertSame(env, DegEnvironment.getEnv());
        assertNotNull(env.getLocalHostName());
        assertNotNull(env.getLocalIPAddress());
        // Expected is the first word of os.name in lower case, so "Windows 10" gives "windows".
        assertEquals(System.getProperty("os.name").split(" ")[0].toLowerCase(), DegEnvironment.getOperatingSystem());
        // 0 matches Land.Nummer "0" in config.KundenParameter when no variant is set.
        assertEquals(Long.valueOf(0), env.getLandesNummer());
    }
}
