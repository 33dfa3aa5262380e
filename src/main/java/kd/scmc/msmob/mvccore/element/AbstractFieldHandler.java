/*
 * Base for handlers that write a page field's reflected value into a model property described by
 * its metadata.
 */
package kd.scmc.msmob.mvccore.element;

import java.lang.reflect.Field;

import kd.bos.dataentity.metadata.IMetadata;
import kd.scmc.msmob.mvccore.IMobileApiPage;

public abstract class AbstractFieldHandler<T extends IMetadata> {

    public abstract <P extends IMobileApiPage> void handle(T fieldProp, P plugin, Field field, Object fildValue);
}
