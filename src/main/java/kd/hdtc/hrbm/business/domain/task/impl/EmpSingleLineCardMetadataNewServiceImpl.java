/*
 * Configures how the single-line personal-info form metadata is generated, following the same hook
 * pattern as the multi-line class. fillMetadataGenParam adds the form plugin, one save button,
 * list info, a permission dimension and a container setting, and then calls the parent
 * implementation. The metadata entity number is the source number with "_e" appended, and the
 * context key is "empSingleEntityNumber".
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.hdtc.hrbm.business.domain.task.tools.impl.NumberGenerateDomainServiceImpl;
import kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * description:个人信息单据
 */
public class EmpSingleLineCardMetadataNewServiceImpl extends PersonInfoMetadataNewServiceImpl {
    private static final String PLUGIN = "kd.sdk.hr.hspm.formplugin.reform.employee.pc.MyFileCommonAttPlugin";

    @Override
    protected String getBizUnitId() {
        return "2MG4CM82QBD9";
    }

    @Override
    protected String getAddContextKey() {
        return "empSingleEntityNumber";
    }

    /**
     * 获取对应的元数据实体编码
     *
     * @param entityNumber 非元数据实体编码
     */
    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        // The generator is keyed by the empty string in both getMulFunc and the final lookup. For
        // a source number "abc", the rule produces "abc" + "_e", which is "abc_e".
        Map<String, String> map =
            new NumberGenerateDomainServiceImpl() {

                @Override
                protected Map<String, Function<String, String>> getMulFunc() {
                    return Collections.singletonMap("", number -> number + "_e");
                }
            }.generateMulBySourceNumber(Collections.singleton(entityNumber))
                .get(entityNumber);
        return map.get("");
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam) {
        // All subclass settings are placed on the param before super.fillMetadataGenParam runs, so
        // the parent always sees them.
        addFormPlugin(metadataGenParam);
        addButtonParam(metadataGenParam);
        addListInfo(metadataGenParam);
        addPermission(metadataGenParam);
        handleContainer(metadataGenParam);
        super.fillMetadataGenParam(metadataGenParam);
    }

    private void addButtonParam(MetadataGenParam metadataGenParam) {
        List<ButtonParam> buttonParams = Lists.newArrayListWithExpectedSize(10);
        // This is the only button added; unlike the multi-line class, no custom operation list is
        // set here.
        buttonParams.add(initButtonParam("bar_save", "saveatt", SAVE_OP_NAME, "save", "init,new,edit"));
        metadataGenParam.setButtonParamList(buttonParams);
    }

    /**
     * Sets a single container override: the container keyed "fs_baseinfo" gets Collapsible set to
     * false. Any other container is left without an entry in this map.
     */
    private void handleContainer(MetadataGenParam metadataGenParam) {
        Map<String, Map<String, Object>> containerHandleMap = Maps.newHashMapWithExpectedSize(16);
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
        paramMap.put("Collapsible", false);
        containerHandleMap.put("fs_baseinfo", paramMap);
        metadataGenParam.setContainerHandleMap(containerHandleMap);
    }


    private void addFormPlugin(MetadataGenParam metadataGenParam) {
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        // A one-element loop that registers PLUGIN as an enabled form plugin, using the class name
        // as its description.
        for (String plugin : Lists.newArrayList(PLUGIN)) {
            FormPluginParam formPluginParam = new FormPluginParam();
            formPluginParam.setClassName(plugin);
            formPluginParam.setDescription(plugin);
            formPluginParam.setEnable(Boolean.TRUE);
            formPluginParamList.add(formPluginParam);
        }
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }

    private void addPermission(MetadataGenParam metadataGenParam) {
        Map<String, Object> permissionDimension = Maps.newHashMapWithExpectedSize(16);
        // The PublishApps value is a JSON array string, identical to the one used for the
        // multi-line form.
        permissionDimension.put("PublishApps",
            "[\"2ZK3NJ2OQYKX\",\"4NM1LD1FM+OC\"]");
        metadataGenParam.setPermissionDimension(permissionDimension);
    }

}
