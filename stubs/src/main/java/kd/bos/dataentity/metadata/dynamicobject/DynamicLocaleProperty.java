// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata.dynamicobject;

/**
 * The per-locale rows of multi-language fields.
 */
public class DynamicLocaleProperty extends DynamicCollectionProperty {
}
