/*
 * One step of a preset-data import: handle gets the shared BizModelImportHandlerChain, and
 * assembleParam packs six model strings into a map for the chain.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 导入入口接口
 *
 */
public interface IBizModelImportHandler {
	
	/**
	 * 处理入口
	 *
	 * @param handleChain
	 * @return boolean
	 */
	public boolean handle(BizModelImportHandlerChain handleChain);
	
	default Map<String, Object> assembleParam(final String modelFileName, final String entityCode, final String bizModelType,
											  final String businessKey, final String uniqueKey, final String uniqueFilterKey) {
		// The six fixed key names here are what every handler passes to handleModelData.
		Map<String, Object> param = new HashMap<>(16);
		param.put("modelFileName", modelFileName);
		param.put("entityCode", entityCode);
		param.put("bizModelType", bizModelType);
		param.put("businessKey", businessKey);
		param.put("uniqueKey", uniqueKey);
		param.put("uniqueFilterKey", uniqueFilterKey);
		return param;
	}
}
