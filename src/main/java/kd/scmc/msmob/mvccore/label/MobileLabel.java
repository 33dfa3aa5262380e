/*
 * Runtime-visible field annotation whose value is an enum class, defaulting to DefaultMobileLabel.
 * Two optional strings name a PC bill entity and a combo field, and both are empty by default.
 */
package kd.scmc.msmob.mvccore.label;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MobileLabel {

    Class<? extends Enum> value() default DefaultMobileLabel.class;

    /**
     * @return PC单据实体id
     */
    String pcEntity() default "";

    String pcComboField() default "";

}
