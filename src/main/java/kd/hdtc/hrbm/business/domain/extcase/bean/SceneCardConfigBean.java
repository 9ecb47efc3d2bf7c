/*
 * A scene card as the model pages show it: its id (as text), name, number, classification, description,
 * sort index, how a click on it jumps, and whether it needs a logic entity.
 */
package kd.hdtc.hrbm.business.domain.extcase.bean;

/**
 * Plain holder with no logic; each getter returns exactly what its setter stored.
 */
public class SceneCardConfigBean {

    /**
     * The card id kept as text, not as a number.
     */
    private String id;

    /**
     * The name as one plain string, unlike the locale strings of the function bean.
     */
    private String currentName;

    private String number;

    private String cardClassify;

    private String currentDescription;

    /**
     * Sort position; being a primitive it reads 0 until set.
     */
    private int index;

    /**
     * Stored as given; no value is checked here.
     */
    private String cardJumpType;

    /**
     * Primitive, so false until set.
     */
    private boolean needLogicEntity;

    public String getId() {
        return id;
    }

    /**
     * Takes the id already turned into text.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCardClassify() {
        return cardClassify;
    }

    public void setCardClassify(String cardClassify) {
        this.cardClassify = cardClassify;
    }

    public String getCurrentDescription() {
        return currentDescription;
    }

    public void setCurrentDescription(String currentDescription) {
        this.currentDescription = currentDescription;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCardJumpType() {
        return cardJumpType;
    }

    public void setCardJumpType(String cardJumpType) {
        this.cardJumpType = cardJumpType;
    }

    /**
     * Named with is, the bean form for a boolean, so bean readers see a needLogicEntity property.
     */
    public boolean isNeedLogicEntity() {
        return needLogicEntity;
    }

    public void setNeedLogicEntity(boolean needLogicEntity) {
        this.needLogicEntity = needLogicEntity;
    }
}
