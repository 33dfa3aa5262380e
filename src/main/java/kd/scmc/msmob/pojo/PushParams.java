/*
 * Bundles the inputs for turning a source document into a target document: the source entity key,
 * its main entry key and a QFilter selecting source rows, plus the target entity key and the
 * target mobile form key. It has getters and setters only, with no validation, so each field is
 * null until set. It has no declared serialVersionUID, so the JVM derives one from the class
 * structure.
 */
package kd.scmc.msmob.pojo;

import java.io.Serializable;

import kd.bos.orm.query.QFilter;

public class PushParams implements Serializable { 

	/**
	 * 源单标识
	 */
	private String srcEntityKey;
	/**
	 * 源单主分录标识
	 */
	private String srcMainEntryKey;
	/**
	 * 源单过滤条件
	 */
	private QFilter srcEntityFilter;
	/**
	 * 目标单标识
	 */
	private String targetEntityKey;
	/**
	 * 目标单移动表单
	 */
	private String targetMobFormKey;
	
	
	public String getSrcEntityKey() {
		return srcEntityKey;
	}
	public void setSrcEntityKey(String srcEntityKey) {
		this.srcEntityKey = srcEntityKey;
	}
	public String getSrcMainEntryKey() {
		return srcMainEntryKey;
	}
	public void setSrcMainEntryKey(String srcMainEntryKey) {
		this.srcMainEntryKey = srcMainEntryKey;
	}
	public QFilter getSrcEntityFilter() {
		return srcEntityFilter;
	}
	public void setSrcEntityFilter(QFilter srcEntityFilter) {
		this.srcEntityFilter = srcEntityFilter;
	}
	public String getTargetEntityKey() {
		return targetEntityKey;
	}
	public void setTargetEntityKey(String targetEntityKey) {
		this.targetEntityKey = targetEntityKey;
	}
	public String getTargetMobFormKey() {
		return targetMobFormKey;
	}
	public void setTargetMobFormKey(String targetMobFormKey) {
		this.targetMobFormKey = targetMobFormKey;
	}
	
	
	
	
}
