// Stand-in for the sibling module's kd.hr.hies.business.export.ExportHeaderWriterFormat: one header block of an export
// sheet (its field keys, a header property per field, the column it starts at, the blocks after it); the field list,
// property map and next list are live, so a caller fills them in place.
package kd.hr.hies.business.export;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportHeaderWriterFormat {
    private final Map<String, Map<String, Object>> properties = new LinkedHashMap<>();
    private final List<ExportHeaderWriterFormat> next = new ArrayList<>();
    private List<String> fields = new ArrayList<>();
    private int startColNumber;

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    /** The header property of each field key. */
    public Map<String, Map<String, Object>> getProperties() {
        return properties;
    }

    /** The header blocks that follow this one (child headers). */
    public List<ExportHeaderWriterFormat> getNext() {
        return next;
    }

    public int getStartColNumber() {
        return startColNumber;
    }

    public void setStartColNumber(int startColNumber) {
        this.startColNumber = startColNumber;
    }
}
