/*
 * Holds a four-part service address (cloud id, app id, service name and method name), set only
 * through the constructor since there are no setters. It classifies the address by how much of it
 * is filled. StringUtils blank checks count null and whitespace-only parts as empty.
 */
package kd.scmc.msmob.pojo;

import kd.bos.dataentity.utils.StringUtils;

public class ServiceAddressPojo {

	private String cloudId;
	private String appId;
	private String serviceName;
	private String methodName;
	
	public String getCloudId() {
		return cloudId;
	}

	public String getAppId() {
		return appId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getMethodName() {
		return methodName;
	}
	
	public ServiceAddressPojo(String cloudId, String appId, String serviceName, String methodName) {
		this.cloudId = cloudId;
		this.appId = appId;
		this.serviceName = serviceName;
		this.methodName = methodName;	
	}
	
	public boolean isComplete() {
		return StringUtils.isNotBlank(cloudId) 
				&& StringUtils.isNotBlank(appId) 
				&& StringUtils.isNotBlank(serviceName) 
				&& StringUtils.isNotBlank(methodName);
	}
	
	public boolean isAllBlank() {
		return StringUtils.isBlank(cloudId) 
				&& StringUtils.isBlank(appId) 
				&& StringUtils.isBlank(serviceName) 
				&& StringUtils.isBlank(methodName);
	}	
	
	/**
	 * 是否部分填写（既非全空也非完整）
	 */
	public boolean isIrregularity() {
		// True when some parts are filled but not all four; for example, cloudId and appId set
		// with serviceName blank gives true, while all blank or all filled gives false.
		return !isAllBlank() && !isComplete();
	}
	
}
