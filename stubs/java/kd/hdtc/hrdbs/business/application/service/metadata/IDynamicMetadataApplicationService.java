// Stand-in for the sibling module's kd.hdtc.hrdbs.business.application.service.metadata.
// IDynamicMetadataApplicationService: the metadata generator (see DynamicMetadataApplicationService).
package kd.hdtc.hrdbs.business.application.service.metadata;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public interface IDynamicMetadataApplicationService {

    /** Generates or extends the metadata the param describes; a failure is reported in the result, not thrown. */
    MetadataGenResult generate(MetadataGenParam param);

    /** Removes the fields and containers the param names from the metadata BaseParam.metadataNumber. */
    MetadataGenResult deleteMetadataProperty(MetadataGenParam param);

    /** The id of the current developer's extension app of this app, made on first use. */
    String getOrCreateExtIsvAppId(String appId);
}
