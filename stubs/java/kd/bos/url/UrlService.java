// Stand-in for the platform's kd.bos.url.UrlService: the server's address, from system property standin.domain.
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("standin.domain", "http://localhost:8080/ierp");
    }
}
