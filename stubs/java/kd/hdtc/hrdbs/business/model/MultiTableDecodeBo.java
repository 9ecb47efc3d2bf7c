// Stand-in for the sibling module's kd.hdtc.hrdbs.business.model.MultiTableDecodeBo: the main table(s) of an entity
// as table descriptors (MetaDataConfigBo); the stand-in keeps an entity's header fields in one table.
package kd.hdtc.hrdbs.business.model;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MultiTableDecodeBo {
    private final List<MetaDataConfigBo> metaList;

    public MultiTableDecodeBo(List<MetaDataConfigBo> metaList) {
        this.metaList = metaList;
    }

    /** Adds the descriptors of the main entity's tables (of this table group, null for all) to the list. */
    public static void addMetaDataConfig(MetaDataConfigBo mainConfig, List<MetaDataConfigBo> metaList, String tableGroup) {
        if (tableGroup == null || tableGroup.equals(mainConfig.getTableGroup())) {
            metaList.add(mainConfig);
        }
    }

    /** Reads the main table's key and properties into its descriptor; adds it to the list only when it is missing. */
    public void parseMainMetaData(MetaDataConfigBo mainConfig) {
        mainConfig.parse();
        if (!metaList.contains(mainConfig)) {
            metaList.add(mainConfig);
        }
    }

    /** Whether the entity has properties of the sample's kind (e.g. entries); deep looks into the entries too. */
    public boolean isContainMulTab(MetaDataConfigBo config, IDataEntityProperty sample, boolean deep) {
        return contains(config.getType().getProperties(), sample, deep);
    }

    private static boolean contains(Iterable<IDataEntityProperty> properties, IDataEntityProperty sample, boolean deep) {
        for (IDataEntityProperty property : properties) {
            if (sample.getClass().isInstance(property)) {
                return true;
            }
            if (deep && property instanceof EntryProp
                && contains(((EntryProp) property).getDynamicCollectionItemPropertyType().getProperties(), sample, true)) {
                return true;
            }
        }
        return false;
    }
}
