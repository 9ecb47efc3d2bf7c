// Stand-in for the platform's kd.bos.metadata.entity.MainEntity: the main entity item of an entity's design.
package kd.bos.metadata.entity;

public class MainEntity extends EntityItem<Object> {
}
