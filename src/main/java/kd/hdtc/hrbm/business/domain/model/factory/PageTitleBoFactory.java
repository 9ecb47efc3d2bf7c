/*
 * Chooses the title shown on a logic entity page. Scene-card and main-card ids from the custom
 * parameters are tested first and give fixed localized titles for adding, modifying or adjusting
 * activity bills. After that, base-data open mode, then the person-bill extension cases, pick a
 * title prefix and a title for new records. For an existing record the title is the prefix, a
 * hyphen, and the entity's localized name loaded through the shared domain service. Every title is
 * computed lazily inside the returned IPageTitleBo lambda.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.bo.IPageTitleBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.enums.SceneCardConfigEnum;
import kd.hdtc.hrbm.common.msgEnum.BizModelMsgEnum;
import kd.hdtc.hrbm.common.pojo.PageTitleParam;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class PageTitleBoFactory {

    /**
     * Resolved once at class load and shared by every title lambda.
     */
    private static final ILogicEntityDomainService SERVICE = ServiceFactory.getService(ILogicEntityDomainService.class);

    public static IPageTitleBo generate(PageTitleParam pageTitleParam) {
        // Both values are cast to String, so a non-String value under "sceneCardconfigid" or
        // "mainCardId" throws ClassCastException. The checks run in order, so a matching
        // scene-card id wins even when mainCardId also matches.
        String sceneCardConfigId = (String)pageTitleParam.getCustomParamMap().get("sceneCardconfigid");
        String mainCardConfigId = (String)pageTitleParam.getCustomParamMap().get("mainCardId");
        if (HRStringUtils.equals(SceneCardConfigEnum.HRMP_ADD_ACTIVITY_OBJ_RULE.getStrId(), sceneCardConfigId)) {
            return () -> ResManager.loadKDString("新增活动单据", "PageTitleBoFactory_0", "hdtc-hrbm-business");
        }
        if (HRStringUtils.equals(SceneCardConfigEnum.HRMP_MODIFY_ACTIVITY_OBJ_RULE.getStrId(), sceneCardConfigId)) {
            return () -> ResManager.loadKDString("修改活动单据", "PageTitleBoFactory_1", "hdtc-hrbm-business");
        }
        // Reached only when the scene-card id matched neither activity rule. Either activity rule
        // as the main card gives the same view-adjustment title.
        if (HRStringUtils.equals(SceneCardConfigEnum.HRMP_ADD_ACTIVITY_OBJ_RULE.getStrId(), mainCardConfigId)
            || HRStringUtils.equals(SceneCardConfigEnum.HRMP_MODIFY_ACTIVITY_OBJ_RULE.getStrId(), mainCardConfigId)) {
            return () -> ResManager.loadKDString("调整活动单据视图", "PageTitleBoFactory_2", "hdtc-hrbm-business");
        }

        // Base-data open mode is tested before the extension case, so a page opened in "bdmode"
        // always gets the base-data prefix, whatever its case.
        if (isBDOpenType(pageTitleParam.getOpenTypeObj())) {
            return () -> getDefaultPageTitle(pageTitleParam, BizModelMsgEnum.BASEDATA.get(), BizModelMsgEnum.NEWE_BASEDATA.get());
        } else if (ExtCaseEnum.PERSON_BILL_ADD_EXT.getStrId().equals(pageTitleParam.getExtCaseStrValue())
            || ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId().equals(pageTitleParam.getExtCaseStrValue())) {
            return () -> getDefaultPageTitle(pageTitleParam, BizModelMsgEnum.PERSON_BILL.get(), BizModelMsgEnum.NEW_PERSON_BILL.get());
        } else {
            // Every other case, including an unknown or null ext-case value, uses the
            // sub-base-data wording.
            return () -> getDefaultPageTitle(pageTitleParam, BizModelMsgEnum.SON_BASEDATA.get(), BizModelMsgEnum.NEWE_SON_BASEDATA.get());
        }
    }

    /**
     * The form show parameter is cast to BillShowParameter, so it must be a bill form. An empty
     * pkId means a new record and gives newTitle. Otherwise the entity is loaded by its id as a
     * long. For example, prefix "P" and name "Emp" give "P-Emp". The load runs every time the
     * title is requested.
     */
    private static String getDefaultPageTitle(PageTitleParam pageTitleParam, String titlePrefix, String newTitle) {
        Object pkId = ((BillShowParameter)pageTitleParam.getFormShowParameter()).getPkId();
        if (!ObjectUtils.isEmpty(pkId)) {
            DynamicObject logicEntity = SERVICE.getLogicEntityInfoById(ConvertUtils.toLong(pkId));
            ILocaleString name = logicEntity.getLocaleString("name");
            StringBuilder sb = new StringBuilder(titlePrefix);
            sb.append("-").append(name.getLocaleValue());
            return sb.toString();
        }
        return newTitle;

    }

    /**
     * The open type is cast to String and compared with "bdmode".
     */
    private static boolean isBDOpenType(Object openTypeObj) {
        return HRStringUtils.equals((String)openTypeObj, "bdmode");
    }

}
