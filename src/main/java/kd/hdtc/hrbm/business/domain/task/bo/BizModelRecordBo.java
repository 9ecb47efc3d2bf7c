/*
 * What one successful task detail hands to the change record of its model: the model (id and base
 * data type, from the run parameters) and the data the operation produced.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

public class BizModelRecordBo {
    private long bizModelId;
    private String baseDatatype;
    private DataResultBo dataResultBo;

    public long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public String getBaseDatatype() {
        return baseDatatype;
    }

    public void setBaseDatatype(String baseDatatype) {
        this.baseDatatype = baseDatatype;
    }

    public DataResultBo getDataResultBo() {
        return dataResultBo;
    }

    public void setDataResultBo(DataResultBo dataResultBo) {
        this.dataResultBo = dataResultBo;
    }
}
