// Stand-in for the platform's kd.bos.servicehelper.ISVServiceHelper: the current ISV, as ISVService reports it.
package kd.bos.servicehelper;

import kd.bos.isv.ISVInfo;
import kd.bos.isv.ISVService;

public class ISVServiceHelper {

    public static ISVInfo getISVInfo() {
        return ISVService.getISVInfo();
    }
}
