/*
 * Turns the type of a header field (TextField, BasedataField, ...) into the type of the same field
 * placed in an entry, which the metadata generator names by the suffix "Entry" (TextFieldEntry,
 * ComboFieldEntry, ...). A field already of an entry type keeps it.
 */
package kd.hdtc.hrbm.common.utils;

public class EntryFieldTypeUtil {

    private static final String ENTRY_SUFFIX = "Entry";

    private EntryFieldTypeUtil() {
    }

    public static String getEntryFieldTypeByFieldType(String fieldType) {
        if (fieldType == null || fieldType.toLowerCase().endsWith(ENTRY_SUFFIX.toLowerCase())) {
            return fieldType;
        }
        return fieldType + ENTRY_SUFFIX;
    }
}
