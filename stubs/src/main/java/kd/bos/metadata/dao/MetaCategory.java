// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.metadata.dao;

/** The kinds of metadata MetadataDao keeps. */
public enum MetaCategory {
    Form,
    Entity
}
