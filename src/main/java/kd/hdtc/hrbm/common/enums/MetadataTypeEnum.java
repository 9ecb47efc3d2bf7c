/*
 * Kind of a metadata result of an operation. No caller names a kind yet: it is only carried by
 * DataResultBo.addMetadataResultBo(..., MetadataTypeEnum) into MetadataDataResultBo.
 */
package kd.hdtc.hrbm.common.enums;

public enum MetadataTypeEnum {
}
