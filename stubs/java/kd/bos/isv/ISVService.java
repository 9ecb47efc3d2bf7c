// Stand-in for the platform's kd.bos.isv.ISVService: the current ISV (developer), whose id comes from system
// property standin.isv (default "standin").
package kd.bos.isv;

public class ISVService {

    public static ISVInfo getISVInfo() {
        return new ISVInfo(System.getProperty("standin.isv", "standin"));
    }
}
