// Stand-in for the platform's kd.bos.entity.devportal.AppMenuElement: one menu of an app (a row of
// bos_devportal_appmenu in the stand-in).
package kd.bos.entity.devportal;

import kd.bos.dataentity.entity.LocaleString;

public class AppMenuElement {
    private String id;
    private LocaleString name;
    private String number;
    private String menuType;
    private String formId;
    private String formNumber;
    private String formName;
    private String parentId;
    private Short seq;
    private String vectorImage;
    private String iconShortcut;
    private LocaleString description;
    private String openType;
    private String permission;
    private String visible;
    private String parameterType;
    private LocaleString caption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Short getSeq() {
        return seq;
    }

    public void setSeq(Short seq) {
        this.seq = seq;
    }

    public void setVectorImage(String vectorImage) {
        this.vectorImage = vectorImage;
    }

    public void setIconShortcut(String iconShortcut) {
        this.iconShortcut = iconShortcut;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
