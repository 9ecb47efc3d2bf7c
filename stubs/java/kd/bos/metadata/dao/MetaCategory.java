// Stand-in for the platform's kd.bos.metadata.dao.MetaCategory: the kinds of design metadata MetadataDao reads.
package kd.bos.metadata.dao;

public final class MetaCategory {
    public static final String Entity = "Entity";
    public static final String Form = "Form";

    private MetaCategory() {
    }
}
