/*
 * Castor ObjectFactory that sends object creation and lookup to the DBContext of the komplex on
 * top of the calling thread's KomplexStack. A komplex must therefore be pushed before Castor calls
 * create or lookup. When lookup returns null, the value is resolved by reflection through a nested
 * factory class of the requested type. Database errors are printed and rethrown as DegRTException.
 */
package DE.gardetro.util.persistence;

import DE.gardetro.util.degexception.DegRTException;

import com.objectmatter.bsf.BODBException;

import java.lang.reflect.Method;
import java.util.Stack;

import org.exolab.castor.mapping.loader.ObjectFactory;

public class ContextManagerWrapper extends ObjectFactory
{
    public Object create(Class clazz)
    {
        try
        {
            // The komplex comes from peek, so an empty stack for this thread throws
            // EmptyStackException before any database call.
            return ContextManager.getInstance().getDBContext(
                    (KomplexStack.instance().peek())).create(clazz);
        }
        catch (BODBException ex)
        {
            DegRTException e = new DegRTException(ex);
            e.printStackTrace();
            throw e;
        }
    }

    public Object lookup(Class clazz, Object id)
    {
        Object obj;
        try
        {
            obj = ContextManager.getInstance().getDBContext(
                    (KomplexStack.instance().peek())).lookup(clazz, id);
        }
        catch (BODBException ex)
        {
            DegRTException e = new DegRTException(ex);
            e.printStackTrace();
            throw e;
        }
        // A null from the database triggers the factory fallback; a found object is returned
        // unchanged.
        if (obj == null)
        {
            return getCodesetEntryWithFactory(clazz, id);
        }else{
            return obj;
        }
    }

    // Resolves the value through the nested *Factory class of the given class.
    public Object getCodesetEntryWithFactory(Class clazz, Object id)
    {
        // The first declared member class whose name ends in "Factory" is taken.
        Class factoryClazz = null;
        Class[] facClazzes = clazz.getDeclaredClasses();
        for (int classIndex = 0; classIndex < facClazzes.length; classIndex++)
        {
            if (facClazzes[classIndex].getName().endsWith("Factory"))
            {
                factoryClazz = facClazzes[classIndex];
                break;
            }
        }
        Method getFactoryMethod = null;
        // Tries "instance" before "getInstance"; the first public no-arg method found wins, and
        // lookup failures are ignored.
        String[] getFactoryMethodNames = {"instance", "getInstance"};
        for (int methodIndex = 0;
             methodIndex < getFactoryMethodNames.length; methodIndex++)
        {
            try
            {
                getFactoryMethod = factoryClazz.getMethod(
                        getFactoryMethodNames[methodIndex], null);
                break;
            }
            catch (Exception e)
            {
                continue;
            }
        }
        if (getFactoryMethod == null)
        {
            throw new IllegalStateException("Factory-Methode nicht bestimmbar f\u00fcr: " + clazz.getName());
        }
        Object factory = null;
        try
        {
            // Invoked with a null target, so the accessor must be static; any failure is wrapped
            // in DegRTException.
            factory = getFactoryMethod.invoke(null, null);
        }
        catch (Exception e)
        {
            throw new DegRTException(e);
        }
        Object arg = null;
        Method valueMethod = null;
        // For each type in the order Long, String, Object, the code tries "value" and then
        // "valueOf". The first match fixes both the method and the argument type. For example, a
        // factory that declares only valueOf(String) and value(Object) gets valueOf(String) with
        // id.toString(). Only methods declared on the factory's own class are found.
        Class[] valueTypes = {Long.class, String.class, Object.class};
        for (int typeIndex = 0; typeIndex < valueTypes.length; typeIndex++)
        {
            String[] valueMethodNames = {"value", "valueOf"};
            for (int nameIndex = 0;
                 nameIndex < valueMethodNames.length; nameIndex++)
            {
                try
                {
                    valueMethod = factory.getClass().getDeclaredMethod(
                            valueMethodNames[nameIndex], new Class[]{valueTypes[typeIndex]});
                    break;
                }
                catch (Exception e)
                {
                    continue;
                }
            }
            if (valueMethod != null)
            {
                // Converts id to the parameter type of the method that was found.
                arg = getArg(valueTypes[typeIndex], id);
                break;
            }
        }
        if (valueMethod == null)
        {
            throw new IllegalStateException("Value-Methode nicht bestimmbar f\u00fcr: " + clazz.getName());
        }
        // arg can be null only when the Object variant was chosen and id is null.
        if (arg == null)
        {
            throw new IllegalStateException("Argument f\u00fcr: " + clazz.getName() +"."+valueMethod.getName()+
                " nicht bestimmbar");
        }
        Object dv = null;
        try
        {
            dv = valueMethod.invoke(factory,new Object[]{arg});
            return dv;
        }
        catch (Exception e)
        {
            throw new DegRTException(e);
        }

    }
    
    /**
     * For Long, id "42" becomes 42L, while a non-numeric id throws NumberFormatException out of
     * getCodesetEntryWithFactory. Any other type yields null.
     */
    private Object getArg(Class type, Object id)
    {
        if (type == Long.class)
        {
            return new Long(id.toString());
        }
        else if (type == String.class)
        {
            return id.toString();
        }
        else if (type == Object.class)
        {
            return id;
        }
        return null;
    }

    /**
     * A stack of komplex names for each thread, created lazily, so imports on different threads
     * keep their own komplex. peek or pop on an empty stack throws EmptyStackException.
     */
    public static class KomplexStack
    {
        /**
         * Single shared handle. It holds no stack itself; all data lives in the ThreadLocal.
         */
        private static KomplexStack stack;
        /**
         * Each thread gets its own empty Stack on first access; raw types make pop and peek cast
         * to String.
         */
        private static final ThreadLocal komplexStack = ThreadLocal.withInitial(Stack::new);

        private KomplexStack()
        {
        }

        /**
         * Every thread receives the same handle, but each operation works on the calling thread's
         * own stack.
         */
        public static KomplexStack instance()
        {
            if (stack == null)
            {
                stack = new KomplexStack();
            }
            return stack;
        }

        public void push(String komplex)
        {
            getKomplexStack().push(komplex);
        }

        public String pop()
        {
            return (String) getKomplexStack().pop();
        }

        public String peek()
        {
            return (String) getKomplexStack().peek();
        }

        private Stack getKomplexStack()
        {
            return (Stack) komplexStack.get();
        }
        
    }

    public static final String RCS_REVISION = "$Revision: 260272 $";
}
