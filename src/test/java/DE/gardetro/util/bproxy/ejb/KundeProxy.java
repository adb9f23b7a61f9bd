package DE.gardetro.util.bproxy.ejb;

import DE.gardetro.util.bproxy.AbstractProxy;

/** A business object proxy of the library's caller, for the test of EJBProxyManager. */
public class KundeProxy extends AbstractProxy {

    private static final long serialVersionUID = 1L;

    String name;

    public String getBOClassName() {
        return "DE.gardetro.Kunde";
    }
}
