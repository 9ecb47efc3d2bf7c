/*
 * Carries the reference form and entity identifiers of embedded form metadata, plus a container
 * flex number and an embed flag, as a plain mutable holder with getters and setters.
 */
package kd.hdtc.hrbm.business.domain.model.bean;

public class EmbedMetaDataBean {
    String refFormId;
    String refFormNumber;
    String refEntityNumber;
    String refEntityId;
    String containerFlexNumber;
    /**
     * Boxed Boolean, so it stays null until set; both constructors leave it null, and unboxing it
     * then throws NullPointerException.
     */
    Boolean isEmbedForm;

    public EmbedMetaDataBean() {
    }

    /**
     * Takes the entity id before the entity number, the reverse of the field declaration order, so
     * positional calls must follow this signature; containerFlexNumber stays null.
     */
    public EmbedMetaDataBean(String refFormId, String refFormNumber, String refEntityId, String refEntityNumber) {
        this.refFormId = refFormId;
        this.refFormNumber = refFormNumber;
        this.refEntityId = refEntityId;
        this.refEntityNumber = refEntityNumber;
    }

    public String getRefFormId() {
        return this.refFormId;
    }

    public void setRefFormId(String refFormId) {
        this.refFormId = refFormId;
    }

    public String getRefFormNumber() {
        return this.refFormNumber;
    }

    public void setRefFormNumber(String refFormNumber) {
        this.refFormNumber = refFormNumber;
    }

    public String getRefEntityNumber() {
        return this.refEntityNumber;
    }

    public void setRefEntityNumber(String refEntityNumber) {
        this.refEntityNumber = refEntityNumber;
    }

    public String getRefEntityId() {
        return this.refEntityId;
    }

    public void setRefEntityId(String refEntityId) {
        this.refEntityId = refEntityId;
    }

    public Boolean getIsEmbedForm() {
        return this.isEmbedForm;
    }

    public void setIsEmbedForm(Boolean isEmbedForm) {
        this.isEmbedForm = isEmbedForm;
    }

    public String getContainerFlexNumber() {
        return this.containerFlexNumber;
    }

    public void setContainerFlexNumber(String containerFlexNumber) {
        this.containerFlexNumber = containerFlexNumber;
    }

    /**
     * A second accessor pair over the same isEmbedForm field; either pair reads and writes the one
     * value.
     */
    public Boolean getEmbedForm() {
        return this.isEmbedForm;
    }

    public void setEmbedForm(Boolean embedForm) {
        this.isEmbedForm = embedForm;
    }
}
