// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The variables handed to an operation (name to text value).
 */
public class OperateOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    /** The value of a variable, null when it was not set. */
    public String getVariableValue(String name) {
        return variables.get(name);
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    /** Puts the variable's value into {@code value} and tells whether the variable was set. */
    public boolean tryGetVariableValue(String name, RefObject<String> value) {
        if (!variables.containsKey(name)) {
            return false;
        }
        value.setValue(variables.get(name));
        return true;
    }

    public void removeVariable(String name) {
        variables.remove(name);
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public OperateOption copy() {
        OperateOption copy = new OperateOption();
        copy.variables.putAll(variables);
        return copy;
    }
}
