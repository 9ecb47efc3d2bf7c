// Stand-in for the platform's kd.bos.entity.property.PKFieldProp: the primary key property (a long or, for
// "pk": "text", a text id).
package kd.bos.entity.property;

public class PKFieldProp extends LongProp {
}
