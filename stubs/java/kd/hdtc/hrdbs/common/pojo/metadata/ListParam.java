// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.ListParam: the list form of a generated form.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.List;

public class ListParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String listFormId;
    private List<ListOperationColItemParam> listOperationColItemParamList;
    private List<ButtonParam> listButtonParamList;
    private List<FormPluginParam> listPluginParamList;
    private List<List<MergeListColumnParam>> mergeListColumnList;

    public void setListFormId(String listFormId) {
        this.listFormId = listFormId;
    }

    public void setListOperationColItemParamList(List<ListOperationColItemParam> listOperationColItemParamList) {
        this.listOperationColItemParamList = listOperationColItemParamList;
    }

    public void setListButtonParamList(List<ButtonParam> listButtonParamList) {
        this.listButtonParamList = listButtonParamList;
    }

    public void setListPluginParamList(List<FormPluginParam> listPluginParamList) {
        this.listPluginParamList = listPluginParamList;
    }

    public void setMergeListColumnList(List<List<MergeListColumnParam>> mergeListColumnList) {
        this.mergeListColumnList = mergeListColumnList;
    }
}
