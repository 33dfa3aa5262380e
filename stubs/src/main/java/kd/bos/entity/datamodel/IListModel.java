// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel;

/**
 * The model of a list form.
 */
public interface IListModel {

    /** Key of the entity the list shows. */
    String getEntityId();
}
