// Stand-in for the platform's kd.bos.entity.property.AttachmentProp.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AttachmentProp extends DynamicProperty {
}
