/*
 * Checks how PersistenceFactoryFinder picks the implementation class of an abstract factory for
 * the configured persistence product. It also checks the naming rules PersistenceHelper applies:
 * an impl subpackage, plus an ImplVbsf suffix for persistent classes. The product comes from
 * deg.properties unless the system property persistence.product overrides it.
 */
package DE.gardetro.util.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.impl.TestFabrikVbsf;

import org.junit.jupiter.api.Test;

class PersistenceFactoryFinderTest {

    @Test
    void implementationClassForTheProduct() {
        assertTrue(PersistenceFactoryFinder.findPersistenceFactory(TestFabrik.class) instanceof TestFabrikVbsf);
        assertEquals("a.b.impl.FooImplVbsf", PersistenceHelper.getPersistentClassName("a.b.Foo"));
        assertEquals("a.b.impl.FooFactory", PersistenceHelper.getConcreteFactoryName("a.b.FooFactory"));

        // a system property overrides deg.properties
        System.setProperty("persistence.product", "Anders");
        try {
            // No implementation exists for the product Anders, so the lookup throws.
            assertThrows(DegRTException.class, () -> PersistenceFactoryFinder.findPersistenceFactory(TestFabrik.class));
        } finally {
            // The property is cleared in finally, so later tests see the product from
            // deg.properties again.
            System.clearProperty("persistence.product");
        }
    }
}
