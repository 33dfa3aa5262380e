/*
 * Field-picker dialog that shows a tree deserialized from a JSON string in the form's custom
 * parameters and returns the chosen nodes to the parent as a JSON array. SelectParams is built
 * lazily and decides single or multi selection: multi mode uses checkboxes and hides the filter
 * panel, while single mode returns the focused node. OK collects node ids from the tree state,
 * re-parses the tree to look each one up, and returns id, text, type and any length and entry
 * details; Cancel just closes. Search steps through matching nodes one per Enter press, keeping
 * the matches and the position in page-id-prefixed page-cache keys.
 */
package kd.scmc.msmob.plugin.form.baseset;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.common.consts.DataSourceConfigConst;
import kd.scmc.msmob.pojo.SelectParams;

import org.apache.commons.lang3.StringUtils;

/**
 * 字段树选择
 */
public class ColsTreeSelectPlugin extends AbstractFormPlugin implements TreeNodeClickListener, TreeNodeCheckListener, SearchEnterListener {

	private static final Log log = LogFactory.getLog(ColsTreeSelectPlugin.class);

	/**
	 * Page-cache key that treeNodeClick writes with the last clicked node id in single mode.
	 */
	private static final String CACHE_SELECTED_NODE_IDS = "selectedNodeIds";

	private static final String BT_CANCEL = "cancel";

	private static final String BT_OK = "ok";

	private static final String C_TREE = "tree";

	private static final String C_SEARCH = "search";

	private static final String AP_FILTER = "filterap";

	/**
	 * Read only through getParams, which creates it on first use.
	 */
	private SelectParams params;

	/**
	 * The first call builds the parameters from the form's custom params; later calls reuse that
	 * object.
	 */
	private SelectParams getParams() {
		if(this.params == null) {
			this.params = new SelectParams();
			this.params.fillByFormShowParameter(this.getView().getFormShowParameter().getCustomParams());
		}
		return this.params;
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// The OK and cancel buttons, the search box and the tree all route their events back to
		// this plugin.
		this.addClickListeners(BT_CANCEL, BT_OK);
		Search search = this.getControl(C_SEARCH);
		search.addEnterListener(this);
		// 字段树
		TreeView tree = this.getControl(C_TREE);
		tree.addTreeNodeClickListener(this);
		tree.addTreeNodeCheckListener(this);
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		this.bindTree();
	}

	private void bindTree() {
		IFormView view = this.getView();

		// 解析树
		TreeNode rootNode = this.parseTree();
		// 设置树的属性以及树形的显示方式
		TreeView tree = view.getControl(C_TREE);
		tree.addNode(rootNode);
		// Multi mode enables tree checkboxes; the filter panel is shown and enabled only in single
		// mode.
		boolean isMulti = this.getParams().isMulti();
		tree.setMulti(isMulti);
		view.setEnable(!isMulti, new String[] {AP_FILTER});
		view.setVisible(!isMulti, new String[] {AP_FILTER});
	}

	/**
	 * 解析树
	 */
	private TreeNode parseTree() {
		// A blank tree string or a failed deserialization yields a single placeholder node with id
		// "0" whose text explains the problem, so the dialog still binds a node.
		String treeStr = this.getParams().getJsonTree();
		if(StringUtils.isBlank(treeStr)) {
			return new TreeNode("", "0", ResManager.loadKDString("没有指定实体对象。", "ColsTreeSelectPlugin_0", "scmc-msmob-form"));
		}

		TreeNode rootNode = null;

		try {
			rootNode = SerializationUtils.fromJsonString(treeStr, TreeNode.class);
		} catch (Exception e) {
			// Logs the raw JSON together with the exception; the user sees only the placeholder
			// text.
			rootNode = new TreeNode("", "0", ResManager.loadKDString("字段树解析失败。", "ColsTreeSelectPlugin_1", "scmc-msmob-form"));
			log.error(String.format("字段树解析失败:jsonTree[%s]。", treeStr), e);
		}

		return rootNode;
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);

		String key = ((Control)evt.getSource()).getKey();
		switch (key) {
		case BT_CANCEL:
			this.clickCancel(evt);
			break;
		case BT_OK:
			this.clickOK(evt);
			break;
		default:
			break;
		}
	}

	/**
	 * 单击取消
	 */
	private void clickCancel(EventObject evt) {
		this.getView().close();
	}

	/**
	 * 单击确定
	 */
	private void clickOK(EventObject evt) {
		IFormView view = this.getView();
		List<String> ids = this.getSelectedNodeId();
		JSONArray returnInfo = this.getReturnInfo(ids);
		// The parent receives the array as a JSON string, which is "[]" when nothing resolves.
		view.returnDataToParent(returnInfo.toJSONString());
		view.close();
	}

	@Override
	public void treeNodeCheck(TreeNodeCheckEvent treeNodeCheckEvent) {
	}

	@Override
	public void treeNodeClick(TreeNodeEvent e) {
		// In multi mode clicks do not change the selection, because checked nodes are read from
		// the tree state instead.
		if(this.getParams().isMulti()) {
			return;
		}

		String currNodeId = (String)e.getNodeId();
		// A blank node id is stored as an empty string.
		if(StringUtils.isBlank(currNodeId)) {
			currNodeId = "";
		}

		this.getPageCache().put(CACHE_SELECTED_NODE_IDS, currNodeId);
	}

	/**
	 *获取选择的节点id
	 */
	private List<String> getSelectedNodeId() {
		TreeView tree = this.getControl(C_TREE);
		TreeView.TreeState treeState = tree.getTreeState();

		// Multi mode returns the checked ids; single mode wraps the focused node id in a
		// one-element list.
		if(this.getParams().isMulti()) {
			return treeState.getCheckedNodeIds();
		}

		List<String> ids = new ArrayList<>();
		String nodeId = treeState.getFocusNodeId();
		ids.add(nodeId);

		return ids;
	}

	/**
	 * 获取返回值
	 * @param ids 选择节点Id
	 */
	private JSONArray getReturnInfo(List<String> ids) {

		JSONArray infos = new JSONArray();

		// A null id list returns an empty array without parsing the tree.
		if(ids == null) {
			return infos;
		}

		// The tree is re-deserialized from the parameter JSON so that lookups see full node data.
		// Id "0", the id given to placeholder nodes, is skipped.
		TreeNode tree = this.parseTree();
		TreeNode node = null;
		for(String id : ids) {
			if("0".equals(id)) {
				continue;
			}

			// The lookup searches down to PORPERTY_MAX_LEVEL levels, and ids not found are left
			// out of the result.
			node = tree.getTreeNode(id, DataSourceConfigConst.PORPERTY_MAX_LEVEL);
			if(node != null) {
				// Capacity 2 is only a sizing hint; the object holds three keys, or seven when the
				// node carries map data.
				JSONObject info = new JSONObject(2);
				info.put("id", node.getId());
				info.put("text", node.getText());
				info.put("type", node.getType());

				Object data = node.getData();
				if(data instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> fieldLenMap = (Map<String, Object>)data;
					Integer minLen = (Integer)fieldLenMap.get("minlength");
					Integer maxLen = (Integer)fieldLenMap.get("maxlength");
					String entryKey = (String)fieldLenMap.get("entrykey");
					String entryName = (String)fieldLenMap.get("entryname");
					// Missing length values become 0, while a missing entry key or name stays
					// null. For example, data {maxlength=20} gives minlength 0 and maxlength 20.
					int minLength = minLen == null ? 0 : minLen;
					int maxLength = maxLen == null ? 0 : maxLen;
					info.put("minlength", minLength);
					info.put("maxlength", maxLength);
					info.put("entrykey", entryKey);
					info.put("entryname", entryName);
				}

				infos.add(info);
			}
		}

		return infos;
	}

	@Override
	public void search(SearchEnterEvent e) {
		String searchText = e.getText();
		TreeNode rootNode = this.parseTree();

		IPageCache pageCache = this.getPageCache();
		String pageId = this.getView().getPageId();
		String searchNodesCacheKey = pageId + "_searchNodes";
		String matchNodesCacheKey = pageId + "_matchNodes";
		String oldSearchTextCacheKey = pageId + "_oldSearchText";
		String searchIndexCacheKey = pageId + "_searchIndex";
		// The previous text is read before the new one is stored, so the comparison below sees the
		// text from the prior Enter.
		String oldSearchText = pageCache.get(oldSearchTextCacheKey);
		pageCache.put(oldSearchTextCacheKey, searchText);
		List<TreeNode> treeNodes;
		String matchNodesCache = pageCache.get(matchNodesCacheKey);
		// 1、如果没有匹配节点，直接进行匹配
		//  2、如果已有匹配节点，第一次点击，直接定位第1条；如果再次点击，需要获得后续的
		//  3、如果本次搜索跟上次的搜索词不一样，还是要重新搜索
		if((oldSearchText != null && !oldSearchText.equals(searchText)) || StringUtils.isBlank(matchNodesCache)) {
			// Recomputing resets the index to 0, so a new term starts from its first match; the
			// first search always lands here because nothing is cached yet.
			treeNodes = rootNode.getTreeNodeListByText(new LinkedList<>(), searchText, DataSourceConfigConst.PORPERTY_MAX_LEVEL);
			pageCache.put(matchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
			pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
			pageCache.put(searchIndexCacheKey, String.valueOf(0));
		} else {
			String searchNodesCache = pageCache.get(searchNodesCacheKey);
			if(StringUtils.isBlank(searchNodesCache)) {
				treeNodes = SerializationUtils.fromJsonStringToList(matchNodesCache, TreeNode.class);
			} else {
				treeNodes = SerializationUtils.fromJsonStringToList(searchNodesCache, TreeNode.class);
			}
		}
		// A cached empty list is recomputed once more, so a term that had no matches is retried
		// against the freshly parsed tree.
		if(treeNodes.isEmpty()) {
			// 如果无匹配节点，直接查找
			treeNodes = rootNode.getTreeNodeListByText(new LinkedList<>(), searchText, DataSourceConfigConst.PORPERTY_MAX_LEVEL);
			pageCache.put(matchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
			pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
			pageCache.put(searchIndexCacheKey, String.valueOf(0));
			this.getView().showTipNotification(ResManager.loadKDString("已完成搜索,没有找到搜索项。", "ColsTreeSelectPlugin_2", "scmc-msmob-form"));
		} else {
			TreeView treeView = this.getView().getControl(C_TREE);
			// Each Enter focuses the match at the stored index and advances it. For example, with
			// 3 matches the first three presses focus matches 0, 1 and 2, the fourth shows the
			// finished tip and resets the index to 0, and the fifth starts again at match 0.
			if(StringUtils.isNotEmpty(pageCache.get(searchIndexCacheKey))) {
				int indexCache = Integer.parseInt(pageCache.get(searchIndexCacheKey));
				if(indexCache < treeNodes.size()) {
					// Clicks the match under its parent id, shows the parent and focuses the node,
					// so the match is displayed and selected.
					treeView.treeNodeClick(treeNodes.get(indexCache).getParentid(), treeNodes.get(indexCache).getId());
					treeView.showNode(treeNodes.get(indexCache).getParentid());
					treeView.focusNode(treeNodes.get(indexCache));
					indexCache++;
					pageCache.put(searchIndexCacheKey, String.valueOf(indexCache));
				} else {
					this.getView().showTipNotification(ResManager.loadKDString("已完成搜索。", "ColsTreeSelectPlugin_3", "scmc-msmob-form"));
					pageCache.put(searchIndexCacheKey, String.valueOf(0));
				}
			} else {
				// Without a stored index the first match is focused but the index stays 0, so the
				// next press focuses that same match again.
				treeView.treeNodeClick(treeNodes.get(0).getParentid(), treeNodes.get(0).getId());
				treeView.showNode(treeNodes.get(0).getParentid());
				treeView.focusNode(treeNodes.get(0));
				pageCache.put(searchIndexCacheKey, String.valueOf(0));
			}
			// The list is written back on every press, so the next Enter reads the same matches
			// from the search-nodes key.
			pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
		}
	}
}
