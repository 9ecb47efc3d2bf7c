// Stand-in for the sibling module's kd.hr.hies.api.dto.TplSimpleInfo: an import/export template by number with the
// field numbers to add to it (the field numbers to delete are taken and dropped); getAddFieldNumbers is a stand-in
// accessor.
package kd.hr.hies.api.dto;

import java.util.List;

public class TplSimpleInfo {
    private String number;
    private List<String> addFieldNumbers;

    /** The tree passes placeholders (null, null, false) and sets the values after; only the number is kept. */
    public TplSimpleInfo(String number, String name, boolean entry) {
        this.number = number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAddFieldNumbers(List<String> addFieldNumbers) {
        this.addFieldNumbers = addFieldNumbers;
    }

    public void setDeleteFieldNumbers(List<String> deleteFieldNumbers) {
    }

    public String getNumber() {
        return number;
    }

    public List<String> getAddFieldNumbers() {
        return addFieldNumbers;
    }
}
