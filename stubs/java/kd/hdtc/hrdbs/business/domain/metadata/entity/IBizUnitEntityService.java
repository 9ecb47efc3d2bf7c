// Stand-in for the sibling module's kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService: the
// function group (biz unit) a design metadata is placed in.
package kd.hdtc.hrdbs.business.domain.metadata.entity;

import java.util.Optional;

public interface IBizUnitEntityService {

    Optional<String> getMetadataBizUnit(String metadataId, String bizAppId);
}
