// Stand-in for the platform's kd.bos.metadata.entity.EntityMetadata: an entity's design, as a flat list of items
// (the main entity, its entries and their fields).
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.AbstractMetadata;

public class EntityMetadata extends AbstractMetadata {
    private final List<EntityItem<?>> items = new ArrayList<>();

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
