/*
 * Every other field type: a plain field without configuration, so without rules.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.Map;

import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;

public class CommonMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        return null;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        return null;
    }
}
