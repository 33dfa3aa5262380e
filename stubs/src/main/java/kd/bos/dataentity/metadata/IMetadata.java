// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.metadata;

/**
 * Any piece of metadata: an entity type or a property.
 */
public interface IMetadata {
    String getName();
}
