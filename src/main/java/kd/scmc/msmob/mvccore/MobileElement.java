/*
 * Gives a view-object field a mobile page name (blank means the Java field name) or excludes it
 * through ignored, and is read at runtime.
 */
package kd.scmc.msmob.mvccore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface MobileElement {
    String value() default "";
    boolean ignored() default false;
}
