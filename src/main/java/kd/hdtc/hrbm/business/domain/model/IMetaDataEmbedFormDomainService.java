/*
 * Declares lookups of embedded-form metadata for a form number, either as a full list or as one
 * bean for a given entity number.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;

import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;

public interface IMetaDataEmbedFormDomainService {
    List<EmbedMetaDataBean> getEmbedFormMetaDataList(String formNumber);

    EmbedMetaDataBean getEmbedFormMetaDataMap(String formNumber, String entityNumber);
}
