/*
 * Contract for label enums: an enum's own name() satisfies it, and the defaults return empty
 * custom properties and use the name as the field value.
 */
package kd.scmc.msmob.mvccore.label;

import java.util.HashMap;
import java.util.Map;

public interface ILabelInterface {

    /**
     * @return 枚举的name
     */
     String name();

     default Map<String,Object> getCustomProperties(){
         return new HashMap<>();
     }

    default String getFieldValue(){
        return name();
    }
}
