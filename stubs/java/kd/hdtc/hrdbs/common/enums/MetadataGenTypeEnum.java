// Stand-in for the sibling module's kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum: what kind of metadata the
// generator makes: new metadata, an extension (of a form or of its entries), or a mobile or PC layout.
package kd.hdtc.hrdbs.common.enums;

public enum MetadataGenTypeEnum {
    NORMAL_METADATA, EXTEND_METADATA, EXTEND_ENTRY_METADATA, MOBILE_LAYOUT_METADATA, EXTEND_MOBILE_LAYOUT_METADATA,
    PC_LAYOUT_METADATA
}
