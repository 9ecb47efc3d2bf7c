// Stand-in for the sibling module's kd.hr.hbp.business.servicehelper.HRMServiceHelper: a call to another HR app's
// service. No such app runs here: each call is recorded in Store.log (read back with getCalls) and answered with
// null.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.standin.Store;

public final class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeHRService(String appId, String serviceName, String methodName, Object... params) {
        Store.log("invokeHRService").add(new Call(appId, serviceName, methodName, params));
        return null;
    }

    /** Stand-in accessor: the calls made since the store was last reset, in order. */
    @SuppressWarnings("unchecked")
    public static List<Call> getCalls() {
        return new ArrayList<>((List<Call>) (List<?>) Store.log("invokeHRService"));
    }

    /** One recorded call: the app, service and method called and the parameters passed. */
    public static final class Call {
        public final String appId;
        public final String serviceName;
        public final String methodName;
        public final List<Object> params;

        Call(String appId, String serviceName, String methodName, Object[] params) {
            this.appId = appId;
            this.serviceName = serviceName;
            this.methodName = methodName;
            this.params = params == null ? List.of() : Arrays.asList(params);
        }

        @Override
        public String toString() {
            return appId + "/" + serviceName + "/" + methodName + params;
        }
    }
}
