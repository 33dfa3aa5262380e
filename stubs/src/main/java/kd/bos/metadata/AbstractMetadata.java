// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata;

/** A piece of runtime metadata read by MetadataDao (e.g. a FormMetadata). */
public abstract class AbstractMetadata {
}
