// Stand-in for the sibling module's kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum: what the generator does with an
// existing node (field or container) of the metadata; none means add or replace it.
package kd.hdtc.hrdbs.common.enums;

public enum NodeHandleTypeEnum {
    ADD, DELETE, UPDATE
}
