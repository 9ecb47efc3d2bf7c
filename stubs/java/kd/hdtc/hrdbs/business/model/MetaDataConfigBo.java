// Stand-in for the sibling module's kd.hdtc.hrdbs.business.model.MetaDataConfigBo: one table of an entity's data
// (the main table, an entry's or a multi-select field's link table) described for raw SQL: its name (alias), the
// entity's app id and route, its primary key and stored properties (a child table's also holds its parent id column
// and fseq), where it refers to its parent's key (referenceMap: "<table>.<parent id column>" ->
// "<APPID>.<parent table>.<parent key column>") and the filter for its rows (where).
package kd.hdtc.hrdbs.business.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;

public class MetaDataConfigBo {
    private final DynamicObjectType type;
    private final MetaDataConfigBo parent;
    private final List<IDataEntityProperty> pkList = new ArrayList<>();
    private final List<IDataEntityProperty> propList = new ArrayList<>();
    private final Map<String, String> referenceMap = new LinkedHashMap<>();
    private String where;

    /** The table of this type; parent is the descriptor of the table whose rows this one's rows belong to, or null. */
    public MetaDataConfigBo(DynamicObjectType type, MetaDataConfigBo parent) {
        this.type = type;
        this.parent = parent;
    }

    /** Reads the table's key and properties from its type; a child table also gets its parent id, seq and reference. */
    void parse() {
        pkList.clear();
        propList.clear();
        referenceMap.clear();
        pkList.add(type.getPrimaryKey());
        propList.addAll(type.getProperties());
        if (parent != null) {
            DynamicProperty parentId = new LongProp();
            parentId.init(type.getParentColumn(), type.getParentColumn(), type.getParentColumn(), DynamicProperty.LONG, null);
            DynamicProperty seq = new DynamicProperty();
            seq.init("fseq", "fseq", "fseq", DynamicProperty.INT, null);
            propList.add(parentId);
            propList.add(seq);
            referenceMap.put(getAlias() + "." + type.getParentColumn(),
                getAppId() + "." + parent.getAlias() + "." + parent.getPkList().get(0).getAlias());
        }
    }

    DynamicObjectType getType() {
        return type;
    }

    private MainEntityType mainType() {
        DynamicObjectType main = type;
        while (main.getParent() != null) {
            main = main.getParent();
        }
        return main instanceof MainEntityType ? (MainEntityType) main : null;
    }

    public String getAlias() {
        return type.getAlias();
    }

    public String getAppId() {
        MainEntityType main = mainType();
        return main == null ? "" : main.getAppId();
    }

    public String getDbRouteKey() {
        MainEntityType main = mainType();
        return main == null ? "" : main.getBizAppNumber();
    }

    /** The table group of a split table; the stand-in keeps each entity's fields in one table, so always empty. */
    public String getTableGroup() {
        return "";
    }

    public List<IDataEntityProperty> getPkList() {
        return pkList;
    }

    public List<IDataEntityProperty> getPropList() {
        return propList;
    }

    public Map<String, String> getReferenceMap() {
        return Collections.unmodifiableMap(referenceMap);
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }
}
