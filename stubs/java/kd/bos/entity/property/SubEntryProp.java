// Stand-in for the platform's kd.bos.entity.property.SubEntryProp: an entry inside an entry.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
