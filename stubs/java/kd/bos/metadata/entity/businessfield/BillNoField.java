// Stand-in for the platform's kd.bos.metadata.entity.businessfield.BillNoField: a bill number field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.TextField;

public class BillNoField extends TextField {
}
