package DE.gardetro.util.persistence.impl;

import DE.gardetro.util.persistence.TestFabrik;

/** The VBSF implementation of the test factory. */
public class TestFabrikVbsf extends TestFabrik {
}
