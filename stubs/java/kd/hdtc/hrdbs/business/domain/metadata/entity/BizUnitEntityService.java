// Stand-in for the sibling module's IBizUnitEntityService implementation: the function group is the metadata's
// "bizunitId" (schema key, see kd.bos.standin.Schemas), else that of the metadata it extends; the stand-in keeps one
// function group per metadata, whatever the app asked for.
package kd.hdtc.hrdbs.business.domain.metadata.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kd.bos.standin.Designs;

public class BizUnitEntityService implements IBizUnitEntityService {

    @Override
    public Optional<String> getMetadataBizUnit(String metadataId, String bizAppId) {
        String number = Designs.number(metadataId);
        if (number == null) {
            return Optional.empty();
        }
        List<String> numbers = new ArrayList<>();
        numbers.add(number);
        numbers.addAll(Designs.ancestors(number));
        return numbers.stream().map(n -> Designs.attribute(n, "bizunitId")).filter(unit -> unit != null).findFirst();
    }
}
