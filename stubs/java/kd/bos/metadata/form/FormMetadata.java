// Stand-in for the platform's kd.bos.metadata.form.FormMetadata: a form's design, as a flat list of controls (one per
// field, entry and declared control), and the entity whose data the form shows.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.AbstractMetadata;

public class FormMetadata extends AbstractMetadata {
    private final List<ControlAp> items = new ArrayList<>();
    private String entityId;
    private String bizappNumber;

    public void setEntity(String entityId, String bizappNumber) {
        this.entityId = entityId;
        this.bizappNumber = bizappNumber;
    }

    public List<ControlAp> getItems() {
        return items;
    }

    /** The metadata id of the entity whose data the form shows (its own id when it has its own entity). */
    public String getEntityId() {
        return entityId;
    }

    public String getBizappNumber() {
        return bizappNumber;
    }
}
