// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * onPreparePropertys argument: the (mutable) list of field keys the operation loads; entry fields as
 * "entry.field".
 */
public class PreparePropertysEventArgs {
    private final List<String> fieldKeys;

    public PreparePropertysEventArgs() {
        this(new ArrayList<>());
    }

    public PreparePropertysEventArgs(List<String> fieldKeys) {
        this.fieldKeys = fieldKeys;
    }

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
