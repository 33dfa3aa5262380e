/*
 * Extension point that MobileFormFactory calls after building its mapping list, receiving that
 * same list so it can be modified in place.
 */
package kd.scmc.msmob.common.design.factory.extension;

import java.util.List;

import kd.scmc.msmob.pojo.FormMappingRelationship;

/**
 * @description 表单关系接口，用于扩展自定义
 */
public interface IFormFactory {

	void afterSetFormMappingRelationships(List<FormMappingRelationship> formMappingRelationships);
}
