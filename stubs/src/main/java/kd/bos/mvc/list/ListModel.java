// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.IListModel;

/** The model of a list form: the entity whose rows it lists. */
public class ListModel implements IListModel {
    private final String entityId;

    public ListModel(String entityId) {
        this.entityId = entityId;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }
}
