// Stand-in for the sibling module's IMetadataEntityService implementation: the current developer's metadata for a
// metadata id is the metadata itself when the developer owns it ("isv"), else the developer's extension of it (a
// metadata whose "parent" it is), else none.
package kd.hdtc.hrdbs.business.domain.metadata.entity;

import java.util.Optional;

import kd.bos.standin.Designs;
import kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo;
import kd.hdtc.hrdbs.common.util.IsvUtils;

public class MetadataEntityService implements IMetadataEntityService {

    @Override
    public Optional<MetadataBo> getIsvMetadataBo(String metadataId) {
        String number = Designs.number(metadataId);
        if (number == null) {
            return Optional.empty();
        }
        if (IsvUtils.isCurrentIsv(Designs.attribute(number, "isv"))) {
            return Optional.of(new MetadataBo(number));
        }
        return Designs.extensions(number).stream().filter(n -> IsvUtils.isCurrentIsv(Designs.attribute(n, "isv")))
            .findFirst().map(MetadataBo::new);
    }
}
