// Stand-in for the platform's kd.bos.servicehelper.AttDto: one file to bind to a bill's attachment panel.
package kd.bos.servicehelper;

public class AttDto {
    String attKey;
    String path;
    long size;

    public void setAttKey(String attKey) {
        this.attKey = attKey;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
