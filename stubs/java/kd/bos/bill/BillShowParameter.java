// Stand-in for the platform's kd.bos.bill.BillShowParameter: the show parameter of a bill form, with the primary
// key of the bill shown (null for a new bill).
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    /** Stand-in accessor: sets the primary key of the bill to show. */
    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
