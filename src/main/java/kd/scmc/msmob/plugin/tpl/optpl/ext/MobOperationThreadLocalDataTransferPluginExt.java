/*
 * Supplies the entity for a mobile operation by returning whatever
 * EntityCacheHelper.getCurrentEntity holds, ignoring the operation key, PC entity key and mobile
 * entity passed in.
 */
package kd.scmc.msmob.plugin.tpl.optpl.ext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.sdk.mpscmm.msmob.expoint.IMobOperationDataTransferPlugin;

public class MobOperationThreadLocalDataTransferPluginExt implements IMobOperationDataTransferPlugin {

    @Override
    public DynamicObject executeWithEntity(String operationKey, String pcEntityKey, DynamicObject mobDataEntity) {
        return EntityCacheHelper.getCurrentEntity();
    }

}
