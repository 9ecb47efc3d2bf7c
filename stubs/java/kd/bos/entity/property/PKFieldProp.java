// Stand-in for the platform's kd.bos.entity.property.PKFieldProp: the primary key property; the stand-in's keys are
// long ids, so it is a LongProp.
package kd.bos.entity.property;

public class PKFieldProp extends LongProp {
}
