/*
 * Moves an entry edit page to the previous or next row of its parent's entry, within the entry's
 * row count. On success it records the new index in the plugin's page cache; on failure it leaves
 * the cache unchanged.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.IEntryPage;

public class FormPluginHelper {
	/**
	 * Returns -1 for any other key, or after showing a message at a boundary. For example, with 3
	 * rows, moving next from row 2 gives 3, which equals the row count, so the result is -1.
	 * Moving previous from row 0 gives -1 as well.
	 */
	public static <T extends AbstractFormPlugin & IEntryPage> int goPreviousOrGoNext(T plugin, String key) {
		if (!"godownuo".equals(key) && !"goupop".equals(key)) {
			return -1;
		}
		IDataModel parentModel = plugin.getView().getParentView().getModel();
		int rowCount = parentModel.getEntryRowCount(plugin.getEntryEntity());
		IPageCache pageCache = plugin.getPageCache();
		int currentRow = Integer.parseInt(pageCache.get("row"));
		int newRowIndex;
		if ("godownuo".equals(key)) {
			newRowIndex = currentRow + 1;
			if (isEndRowIndex(plugin, rowCount, newRowIndex)) {
				return -1;
			}
		} else {
			newRowIndex = currentRow - 1;
			if (isFirstRowIndex(plugin, newRowIndex)) {
				return -1;
			}
		}
		pageCache.put("row", String.valueOf(newRowIndex));
		return newRowIndex;
	}

	private static <T extends AbstractFormPlugin & IEntryPage> boolean isFirstRowIndex(T plugin, int row) {
		if (row < 0) {
			String upMsg = String.format(ResManager.loadKDString("已经是第一个。",
					"EntryEditTplPlugin_1", "scmc-msmob-form", new Object[0]));
			plugin.getView().showMessage(upMsg);
			return true;
		}
		return false;
	}

	private static <T extends AbstractFormPlugin & IEntryPage> boolean isEndRowIndex(T plugin, int rowCount,
			int row) {
		// Only exact equality with the row count stops the move, which relies on the cached row
		// never exceeding the last index.
		if (row == rowCount) {
			String downMsg = String.format(ResManager.loadKDString("已经是最后一个。",
					"EntryEditTplPlugin_0", "scmc-msmob-form", new Object[0]));
			plugin.getView().showMessage(downMsg);
			return true;
		}
		return false;
	}
}
