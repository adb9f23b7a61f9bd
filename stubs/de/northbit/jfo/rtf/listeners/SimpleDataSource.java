package de.northbit.jfo.rtf.listeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the simple data source of the proprietary JFO library de.northbit, from which a
 * document template takes its values: values by key, each with its type (TYPE_VALUE for a plain
 * value, TYPE_LIST for a list of rows).
 */
public class SimpleDataSource {

    public static final int TYPE_VALUE = 0;
    public static final int TYPE_LIST = 1;

    /** A value with its type. */
    public static class ValueDescriptor {
        private final int type;
        private final Object value;

        public ValueDescriptor(int type, Object value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }

    private final Map<String, ValueDescriptor> values = new HashMap<>();

    public void setValue(String key, Object value) {
        setValue(key, value, TYPE_VALUE);
    }

    public void setValue(String key, Object value, int type) {
        values.put(key, new ValueDescriptor(type, value));
    }

    /** The value of the key, or null. */
    public ValueDescriptor getValue(String key) {
        return values.get(key);
    }
}
