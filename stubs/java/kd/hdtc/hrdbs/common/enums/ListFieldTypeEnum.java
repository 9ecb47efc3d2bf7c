// Stand-in for the sibling module's kd.hdtc.hrdbs.common.enums.ListFieldTypeEnum: the list column control type of
// the field types whose list column is not the plain ListColumnAp.
package kd.hdtc.hrdbs.common.enums;

public enum ListFieldTypeEnum {
    COMBO("ComboField", "ComboListColumnAp"), MULCOMBO("MulComboField", "ComboListColumnAp"),
    DECIMAL("DecimalField", "DecimalListColumnAp"), AMOUNT("AmountField", "DecimalListColumnAp"),
    DATE("DateField", "DateListColumnAp"), DATETIME("DateTimeField", "DateListColumnAp");

    private final String fieldType;
    private final String listColumnAp;

    ListFieldTypeEnum(String fieldType, String listColumnAp) {
        this.fieldType = fieldType;
        this.listColumnAp = listColumnAp;
    }

    /** The constant of this field type, or null when its list column is the plain one. */
    public static ListFieldTypeEnum getFieldType(String fieldType) {
        for (ListFieldTypeEnum value : values()) {
            if (value.fieldType.equals(fieldType)) {
                return value;
            }
        }
        return null;
    }

    public String getListColumnAp() {
        return listColumnAp;
    }
}
