/*
 * Turns one property row (hrbm_prop: propkey, name, fieldtype, fieldconfig, index, deleted) into the
 * metadata generator's parameters: a field parameter with the rules its configuration gives, and any
 * container the field needs.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

public interface IMetaDataFieldHandle {

    /** The field parameter of the property, not yet placed in a container; null when the property is no field. */
    FieldParam initBaseParam(DynamicObject field);

    /** The field parameter of the property, placed in this container; null when the property is no field. */
    FieldParam initBaseParam(DynamicObject field, String containerNumber);

    /** Adds the containers the property needs to the generation parameter. */
    void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam);

    /** Adds the containers the property needs, with these container rules. */
    void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam, Map<String, Object> map);

    /** The field rules that the property's configuration (fieldconfig) gives, or null for none. */
    Map<String, Object> buildFieldRule();

    /** The parser of the property's configuration text, or null for a type without configuration. */
    IMetaDataFieldParser getMetaDataFieldParser();
}
