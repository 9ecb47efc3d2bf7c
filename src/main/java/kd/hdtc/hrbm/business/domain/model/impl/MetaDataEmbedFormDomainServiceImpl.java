/*
 * Reads a form's designer metadata and collects its embedded-form controls (items of type
 * EmbedFormAp) as EmbedMetaDataBean objects holding the referenced entity, form and container key.
 * getEmbedFormMetaDataList does this extraction. getEmbedFormMetaDataMap then checks each found
 * entity's inheritance path against one logic entity and fills a single result bean from a match.
 * All metadata reads go through formMetaMap, which returns the "formmeta" section or an empty map.
 * No state is shared between calls; the result bean is created per call and filled as a side
 * effect of the match check.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.model.IMetaDataEmbedFormDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;
import kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;

/**
 * 描述：元数据视图实现类
 */
public class MetaDataEmbedFormDomainServiceImpl implements IMetaDataEmbedFormDomainService {

    /**
     * Used to trace each entity number checked against the logic entity.
     */
    private static final Log LOG = LogFactory.getLog(MetaDataEmbedFormDomainServiceImpl.class);

    /**
     * 获取视图元数据信息
     */
    @Override
    public List<EmbedMetaDataBean> getEmbedFormMetaDataList(String metaDataNumber) {
        // 获取视图元数据内容
        List<HashMap<String, Object>> itemsMetaList = itemsMetaDataList(metaDataNumber);

        // Each item in the form's Items list yields at most one bean. Items without a map
        // ShowParam, or without both RefFormId and RefEntityNumber, become null and are filtered
        // out below.
        return itemsMetaList.stream()
                .filter(item -> Objects.equals(item.get("_Type_"), "EmbedFormAp"))
                .map(item -> {
                    Object showParamObj = item.get("ShowParam");
                    if (!(showParamObj instanceof HashMap)) {
                        return null;
                    }
                    HashMap<String, Object> showParam = (HashMap<String, Object>) showParamObj;
                    if (showParam == null || !showParam.containsKey("RefFormId") || !showParam.containsKey("RefEntityNumber")) {
                        return null;
                    }
                    EmbedMetaDataBean bean = new EmbedMetaDataBean();
                    // 如果引用表单为多视图框架
                    if ("hom_multiembedframe".equals(showParam.get("RefFormNumber"))) {
                        Object paramItems = showParam.get("ParamItems");
                        if (!(paramItems instanceof List)) {
                            return null;
                        }
                        List<HashMap<String, Object>> paramItemsList = (List<HashMap<String, Object>>) paramItems;
                        for (HashMap<String, Object> paramItem : paramItemsList) {
                            if ("entity".equals(paramItem.get("Key").toString())) {
                                // Strips one leading and one trailing double quote from the
                                // expression. For example, "\"abc\"" becomes abc, and any inner
                                // quotes stay.
                                bean.setRefEntityNumber(Objects.toString(paramItem.get("Expr"), "").replaceAll("^\"|\"$", ""));
                            }
                            if ("detailpage".equals(paramItem.get("Key").toString())) {
                                String embMetaDataNumber = Objects.toString(paramItem.get("Expr"), "").replaceAll("^\"|\"$", "");
                                bean.setRefFormNumber(embMetaDataNumber);
                                // Each detailpage entry costs one extra metadata lookup, because
                                // the entity id is taken from that form's own designer metadata.
                                Map<String, Object> metaDataMap = formMetaMap(embMetaDataNumber);
                                bean.setRefEntityId(Objects.toString(metaDataMap.get("EntityId"), ""));
                            }
                        }
                    } else {
                        bean.setRefEntityNumber(Objects.toString(showParam.get("RefEntityNumber"), ""));
                        bean.setRefFormId(Objects.toString(showParam.get("RefFormId"), ""));
                        bean.setRefFormNumber(Objects.toString(showParam.get("RefFormNumber"), ""));
                    }
                    // The container key is the control's own Key on the host form.
                    bean.setContainerFlexNumber(Objects.toString(item.get("Key"), ""));
                    return bean;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * 根据元数据编码和逻辑实体编码获取视图信息
     */
    @Override
    public EmbedMetaDataBean getEmbedFormMetaDataMap(String metaDataNumber, String logicEntity) {
        EmbedMetaDataBean embedMetaDataBean = new EmbedMetaDataBean();
        // 获取视图列表信息
        List<EmbedMetaDataBean> embedFormMetaDataBeanList = getEmbedFormMetaDataList(metaDataNumber);
        // 获取逻辑实体信息
        Map<String, MetadataBo> logicEntityMap = MetadataUtils.getMetadataBoByNumberMap(Collections.singleton(logicEntity));
        if (embedFormMetaDataBeanList == null || embedFormMetaDataBeanList.isEmpty()) {
            // With no views found, the bean comes back with nothing set, not even isEmbedForm,
            // because getExtendMetaDataBean is not reached.
            return embedMetaDataBean;
        }
        return getExtendMetaDataBean(embedFormMetaDataBeanList, logicEntityMap.keySet().iterator().next(), embedMetaDataBean);
    }

    /**
     * 获取对应的EmbedMetaDataBean数据
     */
    private EmbedMetaDataBean getExtendMetaDataBean(List<EmbedMetaDataBean> viewMetaDataBeanList, String logicEntity, EmbedMetaDataBean embedMetaDataBean) {
        // 默认没有视图
        embedMetaDataBean.setIsEmbedForm(false);
        // Every view is checked with no early exit, so when several match, the last match's values
        // win. containsInheritPathMap sets the entity fields and this lambda then copies the form
        // fields.
        viewMetaDataBeanList.forEach(viewEmbedMetaDataBean -> {
            if (!containsInheritPathMap(viewEmbedMetaDataBean.getRefEntityNumber(), logicEntity, embedMetaDataBean)) {
                return;
            }
            embedMetaDataBean.setRefFormId(viewEmbedMetaDataBean.getRefFormId());
            embedMetaDataBean.setRefFormNumber(viewEmbedMetaDataBean.getRefFormNumber());
            embedMetaDataBean.setContainerFlexNumber(viewEmbedMetaDataBean.getContainerFlexNumber());
        });
        return embedMetaDataBean;
    }

    /**
     * 判断是否存在视图信息
     *
     * @param metaDataNumber    视图实体编码
     * @param logicEntity       逻辑实体
     * @param embedMetaDataBean 匹配时填充的视图信息
     */
    private Boolean containsInheritPathMap(String metaDataNumber, String logicEntity, EmbedMetaDataBean embedMetaDataBean) {
        LOG.info("containsInheritPathList metaDataNumber:{}", metaDataNumber);
        Map<String, Object> metaDataMap = formMetaMap(metaDataNumber);
        // InheritPath is a comma-separated list. The form's own EntityId is appended so that a
        // view whose entity is the logic entity itself also matches. For example, InheritPath
        // "a,b" with EntityId "c" gives [a,b,c], and logicEntity "c" matches. A view without
        // designer metadata gives two empty entries and matches nothing.
        String[] inheritPath = Objects.toString(metaDataMap.get("InheritPath"), "").split(",");
        List<String> inheritPathList = new ArrayList<>(Arrays.asList(inheritPath));
        inheritPathList.add(Objects.toString(metaDataMap.get("EntityId"), ""));
        if (inheritPathList.contains(logicEntity)) {
            // 如果存在逻辑实体是父子实体，代表存在视图
            embedMetaDataBean.setIsEmbedForm(true);
            // Overwrites the entity fields on each match, in step with the form fields set by the
            // caller.
            embedMetaDataBean.setRefEntityId(metaDataMap.get("EntityId").toString());
            embedMetaDataBean.setRefEntityNumber(metaDataNumber);
            return true;
        }
        return false;
    }

    /**
     * 获取视图元数据内容并转换成List
     */
    private List<HashMap<String, Object>> itemsMetaDataList(String metaDataNumber) {
        // 获取表单元数据
        Map<String, Object> formMetaMap = formMetaMap(metaDataNumber);
        Object itemsObject = formMetaMap.get("Items");
        // A missing or non-list Items value gives an empty list, so a form number without metadata
        // reports no views.
        if (!(itemsObject instanceof List)) {
            return Collections.emptyList();
        }
        return (List<HashMap<String, Object>>) itemsObject;
    }

    /**
     * 获取表单元数据
     */
    private Map<String, Object> formMetaMap(String metaDataNumber) {
        // 获取设计器元数据
        Map<String, Object> metaDataMap = MetadataUtils.getDesignerMetadata(metaDataNumber);
        // A null result or a missing formmeta section gives an immutable empty map, so callers
        // read absent keys from it.
        if (metaDataMap == null || !metaDataMap.containsKey("formmeta")) {
            return Collections.emptyMap();
        }
        return (Map<String, Object>) metaDataMap.get("formmeta");
    }

}
