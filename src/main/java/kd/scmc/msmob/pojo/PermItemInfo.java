/*
 * Pairs an entity key with a list of permission item ids; the constructor and setter store the
 * given list reference itself, so later changes to that list show through getPermItemIds.
 */
package kd.scmc.msmob.pojo;

import java.util.List;

public class PermItemInfo {

	private String entityKey;
	private List<String> permItemIds;

	public PermItemInfo(String entityKey, List<String> permItemIds) {
		this.entityKey = entityKey;
		this.permItemIds = permItemIds;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public List<String> getPermItemIds() {
		return permItemIds;
	}

	public void setPermItemIds(List<String> permItemIds) {
		this.permItemIds = permItemIds;
	}
}
