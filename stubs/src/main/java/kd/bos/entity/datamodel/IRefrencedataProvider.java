// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * Fills the referenced (base data) objects of freshly built data entities.
 */
public interface IRefrencedataProvider {

    void fillReferenceData(Object[] dataEntitys, IDataEntityType dataEntityType);
}
