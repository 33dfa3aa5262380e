/*
 * Base for handlers that write a page field's reflected value into a form control, given the entry
 * row index.
 */
package kd.scmc.msmob.mvccore.element;

import java.lang.reflect.Field;

import kd.bos.form.control.Control;
import kd.scmc.msmob.mvccore.IMobileApiPage;

public abstract class AbstractElementHandler<T extends Control> {

    public abstract <P extends IMobileApiPage> void handle(T control, P plugin, Field field, Object fieldValue, int entryIndex);
}
