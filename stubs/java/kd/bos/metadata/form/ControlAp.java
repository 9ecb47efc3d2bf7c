// Stand-in for the platform's kd.bos.metadata.form.ControlAp: one control of a form's design.
package kd.bos.metadata.form;

public class ControlAp {
    private String id;
    private String key;
    private String parentId;
    private int index;

    public void init(String id, String key, String parentId, int index) {
        this.id = id;
        this.key = key;
        this.parentId = parentId;
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /** The id of the control this one sits in. */
    public String getParentId() {
        return parentId;
    }

    /** The position among the controls of the same parent. */
    public int getIndex() {
        return index;
    }
}
