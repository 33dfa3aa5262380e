// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A data entity whose shape is given by its {@link DynamicObjectType}: a bill, a base data, an entry
 * row or a query row. Values are kept by property; a name that is not a property of the type but
 * holds dots ("material.name") is read by walking the referenced objects.
 */
public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final DynamicObjectType type;
    private Object[] values;
    private final DataEntityState state = new DataEntityState(this);
    private transient Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        List<DynamicProperty> props = type.getPropertyList();
        this.values = new Object[props.size()];
        for (DynamicProperty p : props) {
            values[p.getOrdinal()] = p.createDefaultValue(this);
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    /** The object holding this one (the bill of an entry row), null at the root. */
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public boolean containsProperty(String name) {
        return type.getProperties().containsKey(name);
    }

    public Object getPkValue() {
        ISimpleProperty pk = type.getPrimaryKey();
        return pk == null ? null : pk.getValue(this);
    }

    // ---- raw access used by the properties ----

    public Object getRawValue(DynamicProperty property) {
        int i = property.getOrdinal();
        return i < values.length ? values[i] : null;
    }

    public void setRawValue(DynamicProperty property, Object value) {
        int i = property.getOrdinal();
        if (i >= values.length) {
            Object[] grown = new Object[type.getPropertyList().size()];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
        }
        Object old = values[i];
        values[i] = value;
        if (old == null ? value != null : !old.equals(value)) {
            state.markChanged(property);
        }
    }

    // ---- by name ----

    private DynamicProperty property(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException("No property " + name + " in " + type.getName());
        }
        return p;
    }

    public Object get(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            return p.getValue(this);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            if (head == null) {
                return null;
            }
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
        }
        throw new IllegalArgumentException("No property " + name + " in " + type.getName());
    }

    public Object get(int index) {
        return type.getPropertyList().get(index).getValue(this);
    }

    public void set(String name, Object value) {
        property(name).setValue(this, value);
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        Object v = get(name);
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return Integer.parseInt(v.toString().trim());
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        return new BigDecimal(v.toString().trim());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObject getDynamicObject(int index) {
        return (DynamicObject) get(index);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        if (v == null || v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        return new LocaleString(v.toString());
    }

    static long toLong(Object v) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0L : Long.parseLong(s);
    }

    @Override
    public String toString() {
        return type.getName() + "#" + getPkValue();
    }
}
