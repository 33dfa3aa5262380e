/*
 * Shows BOTP track-down results on a mobile form as one tab per target table. After binding, the
 * base64-serialised list of link-down nodes in the TRACK_DOWN_RESULT_PARAM custom parameter is
 * expanded to its child nodes. Their bill ids are grouped by main table id in first-seen order.
 * For each group the table definition is loaded and cached per instance, and a tab page is
 * inserted into "tabap". A mobile list for the table's entity, or a tips form when none exists, is
 * then opened into that tab with the bill ids as parameters.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.botp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.scmc.msmob.common.design.MobileFormFactory;
import kd.scmc.msmob.mvccore.JsonUtils;

import org.apache.commons.lang3.StringUtils;

public class BotpTrackDownResultPlugin extends AbstractMobFormPlugin implements TreeNodeClickListener
{
    /**
     * Holds table definitions already loaded, keyed by table id, for the life of this plugin
     * instance.
     */
    private Map<Long , TableDefine> tableDefines = new HashMap<Long , TableDefine>();
    private static final String KEY_TABAP = "tabap";
    private static final String KEY_PRE_TARGETKEY = "tabbills";
    /**
     * Custom parameter key under which the caller passes the serialised link-down nodes.
     */
    public static final String TRACK_DOWN_RESULT_PARAM = "TRACK_DOWN_RESULT_PARAM";

    @Override
    public void afterBindData(EventObject e)
    {
        super.afterBindData(e);
        showTrackDownResults();
    }

    /**
     * 把联查结果按单据类型分页签显示
     */
    private void showTrackDownResults()
    {
        Map<Long , HashSet<Long>> mainTableIdMap = findLookDownMainTableIds();
        // i advances once per group, including groups that showList skips, and serves as both the
        // tab position and the suffix of the tab's target key.
        int i = 0;
        for (Map.Entry<Long , HashSet<Long>> entry: mainTableIdMap.entrySet()) {
            Long mainTableId = entry.getKey();
            HashSet<Long> billIds = entry.getValue();
            showList(mainTableId , billIds , i++);
        }
    }

    private TableDefine loadTableDefine(Long tableId){
        TableDefine tableDefine = tableDefines.get(tableId);
        // Only definitions that are found get cached, so a missing one is requested again on each
        // call.
        if(tableDefine == null){
            tableDefine = ConvertMetaServiceHelper.loadTableDefine(tableId);
            if(tableDefine != null){
                tableDefines.put(tableId , tableDefine);
            }
        }
        return tableDefine;
    }

    private void showList(Long mainTableId , HashSet<Long> billIds , int index){
        TableDefine tableDefine = loadTableDefine(mainTableId);
        if(tableDefine == null){
            return;
        }
        String entityNumber = tableDefine.getEntityNumber();
        if(billIds == null || billIds.isEmpty()){
            return;
        }

        final FormShowParameter showParameter = this.createShowParameter(entityNumber , billIds , index);
        // The null check lets an override of createShowParameter return null so that no form is
        // opened.
        if(showParameter != null) {
            this.getView().showForm(showParameter);
        }
    }

    protected FormShowParameter createShowParameter(String pcEntityNumber , HashSet<Long> billIds , Integer index) {
        final MobileFormFactory mobileFormFactory = new MobileFormFactory();
        String mobileListPage = mobileFormFactory.getMobileListKey(pcEntityNumber);
        boolean existsInMobile = StringUtils.isNotBlank(mobileListPage);
        final MobileFormShowParameter mobileListShowParameter = new MobileFormShowParameter();

        // A PC entity with no mobile list key gets the "msmob_botp_trackdown_tips" form instead.
        mobileListShowParameter.setFormId(existsInMobile ? mobileListPage : "msmob_botp_trackdown_tips");
        mobileListShowParameter.getOpenStyle().setShowType(ShowType.NewTabPage);
        mobileListShowParameter.getOpenStyle().setTargetKey(KEY_PRE_TARGETKEY + index);
        mobileListShowParameter.setShowTitle(false);

        MainEntityType mainType = EntityMetadataCache.getDataEntityType(pcEntityNumber);
        // The caption is the entity's display name followed by the bill count; for example, 3 ids
        // give "Name（3）".
        String tabTitle = String.format(ResManager.loadKDString("%1$s（%2$s）", "BotpHelper_trackDown_label", "scmc-msmob-form"), mainType.getDisplayName().toString(), billIds.size());
        mobileListShowParameter.setCaption(tabTitle);

        // The tab page is created with the same key the form targets, before showList calls
        // showForm.
        this.createTabPage(index , KEY_PRE_TARGETKEY + index, new LocaleString(mobileListShowParameter.getCaption()));

        mobileListShowParameter.setHasRight(true);
        // 添加联查参数以示区分
        mobileListShowParameter.setCustomParam("isFromTrackDown" , "true");
        // The bill ids are passed as a JSON string, along with the entity number under two keys
        // and the tab key.
        mobileListShowParameter.setCustomParam("specifiedBillId" , JsonUtils.serialize(billIds));
        mobileListShowParameter.setCustomParam("PC_ENTITY_PARAM_KEY" , pcEntityNumber);
        mobileListShowParameter.setCustomParam("tabKey" , KEY_PRE_TARGETKEY + index);
        mobileListShowParameter.setCustomParam("pcEntityNumber" , pcEntityNumber);
        return mobileListShowParameter;
    }

    private void createTabPage(Integer index , String key, LocaleString name){
        Tab tab = this.getView().getControl(KEY_TABAP);
        TabPageAp tabPageAp = new TabPageAp();
        tabPageAp.setKey(key);
        tabPageAp.setName(name);
        tab.insertControls(index , Collections.singletonList(tabPageAp.createControl()));
    }

    /**
     * 查询生成的树结构
     *
     * @return 按主表分组的单据ID <k=主表ID,v=单据ID集合>
     */
    private Map<Long , HashSet<Long>> findLookDownMainTableIds()
    {
        final List<BFRowLinkDownNode> linkDownNodes =
                (List<BFRowLinkDownNode>)SerializationUtils.deSerializeFromBase64((String)getView().getFormShowParameter().getCustomParam(TRACK_DOWN_RESULT_PARAM));
        List<BFRowLinkDownNode> targetNodes = new ArrayList<BFRowLinkDownNode>();
        for (BFRowLinkDownNode node: linkDownNodes) {
            // Only the nodes returned by findAllChildNodes are gathered; the top-level nodes
            // themselves are not added.
            targetNodes.addAll(node.findAllChildNodes());
        }

        // LinkedHashMap keeps the first-seen order of tables, and that order sets the tab order.
        Map<Long , HashSet<Long>> targetTableIds = new LinkedHashMap<Long , HashSet<Long>>();
        for (BFRowLinkDownNode targetNode: targetNodes) {
            BFRowId rowId = targetNode.getRowId();
            addTableBillId(targetTableIds , rowId);
        }

        return targetTableIds;
    }

    private void addTableBillId(Map<Long , HashSet<Long>> allTableBillIds , BFRowId rowId)
    {
        Long mainTableId = rowId.getMainTableId();
        Long billId = rowId.getBillId();
        // A set per table drops repeated bill ids: rows (table 5, bill 100), (table 5, bill 100)
        // and (table 5, bill 101) give {5: [100, 101]}.
        HashSet<Long> billIds = allTableBillIds.computeIfAbsent(mainTableId , k -> new HashSet<Long>());
        billIds.add(billId);
    }

}
