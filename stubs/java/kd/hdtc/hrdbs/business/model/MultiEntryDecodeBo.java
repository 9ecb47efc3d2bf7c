// Stand-in for the sibling module's kd.hdtc.hrdbs.business.model.MultiEntryDecodeBo: the child tables of an entity
// (entries, their entries, multi-select link tables) as table descriptors (MetaDataConfigBo), each after its parent,
// each selecting the rows of its parent's rows.
package kd.hdtc.hrdbs.business.model;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public class MultiEntryDecodeBo {
    private final List<MetaDataConfigBo> metaList;

    public MultiEntryDecodeBo(List<MetaDataConfigBo> metaList) {
        this.metaList = metaList;
    }

    /** Adds the descriptors of all child tables of the entity. */
    public void addMetaData(MetaDataConfigBo mainConfig) {
        addChildren(mainConfig, null);
    }

    /**
     * Adds the descriptors of the entries named in the map (entry key -> where of its rows) and of their child tables;
     * other entries are left out.
     */
    public void addMetaDataOnlyWithFilter(MetaDataConfigBo mainConfig, Map<String, String> entryFilter) {
        addChildren(mainConfig, entryFilter);
    }

    private void addChildren(MetaDataConfigBo config, Map<String, String> entryFilter) {
        for (IDataEntityProperty property : config.getType().getProperties()) {
            if (entryFilter != null && !(property instanceof EntryProp && entryFilter.containsKey(property.getName()))) {
                continue;
            }
            MetaDataConfigBo child;
            if (property instanceof EntryProp) {
                child = new MetaDataConfigBo(((EntryProp) property).getDynamicCollectionItemPropertyType(), config);
            } else if (property instanceof MulBasedataProp) {
                child = new MetaDataConfigBo(((MulBasedataProp) property).getItemType(), config);
            } else {
                continue;
            }
            child.parse();
            if (entryFilter != null) {
                child.setWhere(entryFilter.get(property.getName()));
            }
            metaList.add(child);
            addChildren(child, null);
        }
    }
}
