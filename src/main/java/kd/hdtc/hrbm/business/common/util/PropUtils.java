/*
 * Builds QFilter conditions on the "fieldtype" column. One excludes the basedata-property field
 * type. The other allows only the combo values currently visible on the model's "fieldtype"
 * property.
 */
package kd.hdtc.hrbm.business.common.util;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.ComboProp;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;

public class PropUtils {
    public static QFilter getNoAttAndPropFieldFilter() {
        return new QFilter("fieldtype", "not in", Collections.singletonList(FieldTypeEnum.BASEDATAPROPFIELD.getType()));
    }

    public static QFilter getIncludeFieldTypeFilter(IDataModel model) {
        List<String> includeFieldTypeList = Lists.newArrayListWithExpectedSize(10);
        ComboProp comboProp = (ComboProp) model.getProperty("fieldtype");
        if (comboProp != null) {
            // Only visible combo items count. If the model has no "fieldtype" combo property, the
            // list stays empty and the "in" filter is built from an empty list.
            includeFieldTypeList = comboProp.getComboItems().stream().filter(ValueMapItem::isItemVisible).map(ValueMapItem::getValue).collect(Collectors.toList());
        }
        return new QFilter("fieldtype", "in", includeFieldTypeList);
    }

}
