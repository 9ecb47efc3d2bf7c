// Stand-in for the platform's kd.bos.metadata.entity.businessfield.MasterIdField: the id of the row's master data.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.BigIntField;

public class MasterIdField extends BigIntField {
}
