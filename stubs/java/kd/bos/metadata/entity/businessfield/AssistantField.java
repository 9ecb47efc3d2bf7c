// Stand-in for the platform's kd.bos.metadata.entity.businessfield.AssistantField: a value of an assistant data
// group.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;

public class AssistantField extends Field<Object> {

    public String getAsstTypeId() {
        return stringAttribute("asstTypeId");
    }
}
