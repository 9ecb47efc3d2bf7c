/*
 * Generates the multi-line collection form by registering one form plugin and then running the
 * parent's vector field, permission and operation steps. This replaces the parent's own fill
 * sequence.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;

import java.util.List;

import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * <p>多行时创建一个魔方</p>
 *
 */
public class MulLineCollectHomMetaDataNewServiceImpl extends SingleCollectHomMetaDataNewServiceImpl {


    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam,String metaDataName) {
        // The plugin list is set before the inherited steps run on the same request.
        addFormInfo(metadataGenParam);
        super.addVectorField(metadataGenParam);
        super.addPermissionControl(metadataGenParam);
        super.addOperationParams(metadataGenParam);
    }
    private void addFormInfo(MetadataGenParam metadataGenParam) {
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        FormPluginParam formPluginParam = new FormPluginParam();
        // The plugin class name doubles as its description, and the request's plugin list is
        // replaced by this one-entry list.
        formPluginParam.setClassName("kd.sdk.hr.hom.formplugin.CollectMultiDataEdit");
        formPluginParam.setDescription("kd.sdk.hr.hom.formplugin.CollectMultiDataEdit");
        formPluginParam.setEnable(Boolean.TRUE);
        formPluginParamList.add(formPluginParam);
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }
}
