package org.exolab.castor.mapping.loader;

/**
 * Stand-in for Castor's ObjectFactory of the mapping loader, a class that no Castor served on
 * Maven Central has (castor:castor:0.9.5.4 in the build has only the unrelated
 * org.exolab.castor.util.ObjectFactory interface). It is the base class of
 * DE.gardetro.util.persistence.ContextManagerWrapper: a factory that creates the objects of a
 * class and looks them up by their identity. The served Castor's XML Unmarshaller takes no such
 * factory, so the Importeur never hands its objects to one.
 */
public abstract class ObjectFactory {

    /** Creates a new object of the class. */
    public abstract Object create(Class clazz);

    /** Looks up the object of the class with the given identity. */
    public abstract Object lookup(Class clazz, Object id);
}
