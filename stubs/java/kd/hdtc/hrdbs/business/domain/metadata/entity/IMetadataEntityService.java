// Stand-in for the sibling module's kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataEntityService: design
// metadata lookups.
package kd.hdtc.hrdbs.business.domain.metadata.entity;

import java.util.Optional;

import kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo;

public interface IMetadataEntityService {

    Optional<MetadataBo> getIsvMetadataBo(String metadataId);
}
