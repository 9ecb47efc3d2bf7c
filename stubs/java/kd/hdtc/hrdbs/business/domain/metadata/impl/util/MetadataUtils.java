// Stand-in for the sibling module's kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils: entity types,
// designer metadata, metadata ids and extension apps (kd.bos.standin.Schemas, Designs).
package kd.hdtc.hrdbs.business.domain.metadata.impl.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Designs;
import kd.bos.standin.Orm;
import kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo;

public final class MetadataUtils {
    private MetadataUtils() {
    }

    /** The fields of the entity that a query can select. */
    public static List<String> getQueryFieldNumberList(String entityNumber) {
        return Orm.type(entityNumber).getProperties().stream().map(IDataEntityProperty::getName)
            .collect(Collectors.toList());
    }

    public static MainEntityType getMainEntityType(String entityNumber) {
        return Orm.type(entityNumber);
    }

    /** The designer metadata of this number ({"formmeta": {...}}), or null when there is none. */
    public static Map<String, Object> getDesignerMetadata(String number) {
        String id = MetadataDao.getIdByNumber(number, MetaCategory.Form);
        return id == null ? null : MetadataDao.loadDesignerMetadata(id);
    }

    /** The ids of the extension apps (bos_devportal_bizapp rows whose parentid is one of the apps) of these apps. */
    public static Set<String> getExtAppInfoByAppIds(Set<String> appIds) {
        return Orm.query("bos_devportal_bizapp", new QFilter[] {new QFilter("parentid", "in", appIds)}, "id").stream()
            .map(app -> String.valueOf(app.getPkValue())).collect(Collectors.toSet());
    }

    /** The metadata of these numbers that exist, keyed by metadata id. */
    public static Map<String, MetadataBo> getMetadataBoByNumberMap(Set<String> numbers) {
        Map<String, MetadataBo> result = new LinkedHashMap<>();
        for (String number : numbers) {
            String id = Designs.id(number);
            if (id != null) {
                result.put(id, new MetadataBo(number));
            }
        }
        return result;
    }
}
