// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult: what the metadata
// generator did: success or the failure, and the number, id and version of the metadata.
package kd.hdtc.hrdbs.common.pojo.metadata;

public class MetadataGenResult {
    private boolean success;
    private Throwable throwable;
    private String entityNumber;
    private String entityId;
    private String versionNumber;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
