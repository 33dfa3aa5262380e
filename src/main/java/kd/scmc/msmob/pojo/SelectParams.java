/*
 * Carries the options for a tree selection form: the tree as JSON, the multi-select flag, whether
 * results keep full multi-level names, and the preselected node ids. These options move through a
 * string map. toMap writes them under the p_ keys, with booleans written as "true" or "false".
 * fillByFormShowParameter reads the same keys back, so a map from toMap fed into a fresh instance
 * restores the same values.
 */
package kd.scmc.msmob.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * @decription 参数配置
 */
public class SelectParams{

    /**
     * 所有树 json 格式
     */
    private String jsonTree;

    /**
     * 是否为多选
     */
    private boolean isMulti;

    /**
     * 返回结果是否保留多级级联
     */
    private boolean isReturnFullName = true;

    /**
     * 默认选中的节点id
     */
    private String selectedNodeIds;

    /**
     * Parameter names shared by toMap and fillByFormShowParameter; renaming one on only one side
     * breaks the round trip between them.
     */
    private static final String P_JSONTREE = "p_jsontree";
    private static final String P_ISMULTI = "p_ismulti";
    private static final String P_ISRETURNFULLNAME = "p_isreturnfullname";
    private static final String P_SELECTEDNODEIDS = "p_selectednodeids";

    private static final String TRUE = "true";

    public SelectParams() {
    }

    public String getJsonTree() {
        return jsonTree;
    }

    public void setJsonTree(String jsonTree) {
        this.jsonTree = jsonTree;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public boolean isReturnFullName() {
        return isReturnFullName;
    }

    public void setReturnFullName(boolean returnFullName) {
        isReturnFullName = returnFullName;
    }

    public String getSelectedNodeIds() {
        return selectedNodeIds;
    }

    public void setSelectedNodeIds(String selectedNodeIds) {
        this.selectedNodeIds = selectedNodeIds;
    }

    /**
     * 转成 map 格式
     */
    public Map<String, String> toMap(){       
        // A null jsonTree or selectedNodeIds is stored as a null value, which HashMap permits.
        Map<String, String> param = new HashMap<>(4);

        param.put(P_JSONTREE, jsonTree);
        param.put(P_ISMULTI, String.valueOf(isMulti));
        param.put(P_ISRETURNFULLNAME, String.valueOf(isReturnFullName));
        param.put(P_SELECTEDNODEIDS, selectedNodeIds);

        return param;
    }

    /**
     * 通过 showForm 的参数 map，填充 selectParams
     */
    public void fillByFormShowParameter(Map<String, Object> params){
        // A missing or null entry leaves the current field untouched, so isReturnFullName keeps
        // its default true unless the map supplies a value.
        Object value = params.get(P_JSONTREE);
        if(value != null){
            this.jsonTree = value.toString();
        }
        
        value = params.get(P_SELECTEDNODEIDS);
        if(value != null){
            this.selectedNodeIds = value.toString();
        }
        
        value = params.get(P_ISMULTI);
        if(value != null){
            // Only text equal to "true" sets the flag: Boolean.TRUE and "true" give true, while
            // "TRUE" or "1" give false.
            this.isMulti = TRUE.equals(value.toString());
        }
        
        value = params.get(P_ISRETURNFULLNAME);
        if(value != null){
            this.isReturnFullName = TRUE.equals(value.toString());
        }       
    }
}
