// Stand-in for the sibling module's kd.hr.hies.api.dto.TplSimpleInfos: the templates of an entity and of its entries
// to change; the getters are stand-in accessors.
package kd.hr.hies.api.dto;

import java.util.List;

public class TplSimpleInfos {
    private List<TplSimpleInfo> entityTpls;
    private List<TplSimpleInfo> entryTpls;

    public void setEntityTpls(List<TplSimpleInfo> entityTpls) {
        this.entityTpls = entityTpls;
    }

    public void setEntryTpls(List<TplSimpleInfo> entryTpls) {
        this.entryTpls = entryTpls;
    }

    public List<TplSimpleInfo> getEntityTpls() {
        return entityTpls;
    }

    public List<TplSimpleInfo> getEntryTpls() {
        return entryTpls;
    }
}
