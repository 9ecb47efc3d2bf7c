package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.List;

/**
 * 数据导出处理器
 */
public interface IBizModelHandler {

    /** 下划线 */
    String UNDERLINE = "_";

    /**
     * 数据处理
     * 
     * @param idList
     *            上一个handler处理后返回的idList
     * @param chain
     *            处理链
     */
    void handle(List<Long> idList, BizModelHandlerChain chain);
}
