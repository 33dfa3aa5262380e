/*
 * Implements the form-mapping extension point by rejecting every call. It loads a localized
 * message stating that mobile form relationships cannot be extended and throws it as a business
 * exception, leaving the list unchanged.
 */
package kd.scmc.msmob.common.design.factory.extension.impl;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scmc.msmob.common.design.factory.extension.IFormFactory;
import kd.scmc.msmob.pojo.FormMappingRelationship;

public class FormFactoryImpl implements IFormFactory {

	@Override
	public void afterSetFormMappingRelationships(List<FormMappingRelationship> formMappingRelationships) {
		String errMsg = ResManager.loadKDString("移动表单关系暂不支持扩展。", "FormFactoryImpl_0", "scmc-msmob-form");
		throw new KDBizException(errMsg);
	}

}
