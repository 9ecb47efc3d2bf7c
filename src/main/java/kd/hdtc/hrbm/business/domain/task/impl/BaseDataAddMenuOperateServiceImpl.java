/*
 * Adds a page menu for a base-data form to an application's menu tree. doOperate reads the run
 * parameter and returns without change when no menu location is given or publishing is not
 * requested. It also returns when the parent menu numbered getMenuLocalNumber is missing, or when
 * any menu of that app already opens the form. Otherwise it builds the menu under the parent, uses
 * getSeq to place it after its siblings, and saves the app metadata. rollback does nothing and
 * returns null.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description 基础资料扩展增加菜单
 */
public class BaseDataAddMenuOperateServiceImpl extends AbstractOperateService {

    private final static Log LOG = LogFactory.getLog(BaseDataAddMenuOperateServiceImpl.class);

    private final IDynamicMetadataApplicationService iDynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    @Override
    protected void doOperate() {
        RunParamBo bo = SerializationUtils.fromJsonString(getRunParamStr(), RunParamBo.class);

        String menuLocal = bo.getMenuLocal();
        if (HRStringUtils.isEmpty(menuLocal)) {
            return;
        }
        if (!bo.getPubMenuLocal()) {
            return;
        }

        // Resolves the extension app id for the given menu location, creating it when needed; the
        // menus are read from and saved into that app.
        String sysExtAppId = iDynamicMetadataApplicationService.getOrCreateExtIsvAppId(menuLocal);

        AppMetadata metadata = AppMetaServiceHelper.loadAppMetadataFromCacheById(sysExtAppId, false);
        List<AppMenuElement> appMenus = metadata.getAppMenus();
        // The parent menu is matched by number, and only the first match is used.
        Optional<AppMenuElement> appMenu = appMenus.stream().filter(menu -> HRStringUtils.equals(menu.getNumber(), bo.getMenuLocalNumber())).findFirst();
        if (!appMenu.isPresent()) {
            return;
        }

        MetadataGenParam data = bo.getData();
        BaseParam baseParam = data.getBaseParam();
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(baseParam.getMetadataNumber());

        // Any existing menu in this app that points at the form id, under any parent, stops the
        // run, so repeated runs do not add duplicate menus.
        long count = appMenus.stream().filter(menu -> HRStringUtils.equals(menu.getFormId(), formMetadata.getId())).count();
        if (count >= 1) {
            return;
        }

        AppMenuElement appMenuElement = AppMetaServiceHelper.CreateBlankAppMenuElement();
        appMenuElement.setId(String.valueOf(DBServiceHelper.genGlobalLongId()));
        appMenuElement.setName(LocaleString.fromMap(formMetadata.getName()));
        appMenuElement.setMenuType("page");

        // The menu number is the first 10 hex characters of a random UUID with its dashes removed.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        appMenuElement.setNumber(uuid.substring(0, 10));
        appMenuElement.setFormId(formMetadata.getId());
        appMenuElement.setFormNumber(baseParam.getMetadataNumber());
        appMenuElement.setFormName(formMetadata.getName().getLocaleValue());
        appMenuElement.setParentId(appMenu.get().getId());
        appMenuElement.setSeq(getSeq(appMenus, appMenu.get().getId()));
        appMenuElement.setVectorImage("kdfont kdfont-tongyongtubiao5");
        appMenuElement.setIconShortcut("/icons/pc/application/tysj3_48_48.png");
        appMenuElement.setDescription(appMenuElement.getName());
        appMenuElement.setOpenType("MainNewTabPage");
        appMenuElement.setPermission(null);
        appMenuElement.setVisible("true");
        appMenuElement.setParameterType("ListShowParameter");
        appMenuElement.setCaption(formMetadata.getName());
        // The new element is added to the menu list read from the metadata, which the save below
        // writes back.
        appMenus.add(appMenuElement);

        // The thread-cache flag "AppMetaDao.querySubApp.ignoreExtApp" is put before the save and
        // removed after it.
        ThreadCache.put("AppMetaDao.querySubApp.ignoreExtApp", "true");
        AppMetaServiceHelper.save(metadata);
        ThreadCache.remove("AppMetaDao.querySubApp.ignoreExtApp");


    }

    /**
     * Finds the highest seq among menus with the given parent and returns one more. Example:
     * sibling seqs 1, 4 and 2 give 5, and no siblings give 1. A maximum of Short.MAX_VALUE is
     * returned unchanged, because adding 1 would wrap to a negative short.
     */
    private Short getSeq(List<AppMenuElement> appMenus, String parentMenuId) {
        Optional<Short> maxSeq = appMenus.stream().filter(menu -> HRStringUtils.equals(menu.getParentId(), parentMenuId)).map(menu -> menu.getSeq()).sorted(Comparator.comparing(Short::intValue).reversed()).findFirst();
        if (maxSeq.isPresent()) {
            Short seq = maxSeq.get();
            if (seq >= Short.MAX_VALUE) {
                return Short.MAX_VALUE;
            }
            return (short) (seq + 1);
        }
        return (short) 1;
    }

    @Override
    public OperateResultBo rollback(String runParamStr) {
        return null;
    }

}
