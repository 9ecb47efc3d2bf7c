// Stand-in for the platform's kd.bos.metadata.entity.EntryEntity: an entry (child rows) of an entity's design.
package kd.bos.metadata.entity;

public class EntryEntity extends EntityItem<Object> {
}
