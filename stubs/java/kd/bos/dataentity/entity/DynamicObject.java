// Platform stand-in: data object, named values.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

public class DynamicObject implements Serializable {

    private final HashMap<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The key is read from the value named id, whatever the entity's key field is.
     */
    public Object getPkValue() {
        return get("id");
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public String getString(String name) {
        return Objects.toString(get(name), null);
    }

    public long getLong(String name) {
        return ((Number) get(name)).longValue();
    }
}
