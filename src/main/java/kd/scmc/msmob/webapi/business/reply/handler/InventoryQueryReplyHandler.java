/*
 * Answers an inventory question by treating the cleaned reply text as a material name and querying
 * the real-time balance for that name within the prompt's organisation. The reply is then
 * rewritten as JSON quantities or as a not-found message.
 */
package kd.scmc.msmob.webapi.business.reply.handler;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.common.consts.EntityMobConst;
import kd.scmc.msmob.webapi.business.reply.AbstractReplyHandler;
import kd.scmc.msmob.webapi.enums.QuestionType;
import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.Reply;

/**
 * @desc 库存查询回复处理
 */
public class InventoryQueryReplyHandler extends AbstractReplyHandler {
    @Override
    public void processText(PromptParams promptParams, Reply reply) {
        String orgId = promptParams.getOrgId();
        String materialName = reply.getText();
        QFilter qFilter = new QFilter("material.name", "=", materialName);
        // The organisation id must be numeric text; Long.valueOf throws NumberFormatException on
        // null or non-numeric values.
        qFilter.and("org", "=", Long.valueOf(orgId));
        // The trailing 1 caps the result at one row, so a name shared by several balance records
        // reports only one of them; try-with-resources closes the data set.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), EntityMobConst.IM_INV_REALBALANCE, "baseqty,avbbaseqty,lockbaseqty,baseunit.name", qFilter.toArray(), null, 1)) {
            processMaterialInfoReply(reply, dataSet);
        }
    }

    private void processMaterialInfoReply(Reply reply, DataSet dataSet) {
        if (dataSet.hasNext()) {
            Row row = dataSet.next();
            Map<String, Object> materialMap = new HashMap<>(4);
            // Quantities are written with toPlainString, so 1E+3 becomes "1000"; a null quantity
            // stays null, and fastjson omits such keys by default.
            materialMap.put("baseqty", row.getBigDecimal("baseqty") != null ? row.getBigDecimal("baseqty").toPlainString() : null);
            materialMap.put("lockbaseqty", row.getBigDecimal("lockbaseqty") != null ? row.getBigDecimal("lockbaseqty").toPlainString() : null);
            materialMap.put("avbbaseqty", row.getBigDecimal("avbbaseqty") != null ? row.getBigDecimal("avbbaseqty").toPlainString() : null);
            materialMap.put("baseunit", row.getString("baseunit.name"));
            reply.setText(JSON.toJSONString(materialMap));
        } else {
            // The reply text still holds the material name here because setText has not run yet;
            // the question type is set only on this not-found branch.
            reply.setQuestionType(QuestionType.INVENTORY_QUERY.getCode());
            String text = String.format(ResManager.loadKDString("找不到物料名为%s的物料。",
                    "InventoryQueryReplyHandler_0", "scmc-msmob-form", new Object[0]), reply.getText());
            reply.setText(text);
        }
    }
}
