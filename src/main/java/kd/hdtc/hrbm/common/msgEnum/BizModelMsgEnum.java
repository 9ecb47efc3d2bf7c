/*
 * Messages and captions of the business-model services, loaded in the user's language.
 */
package kd.hdtc.hrbm.common.msgEnum;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each constant pairs its default Chinese text with its own resource key, and get() resolves that
 * key in the hdtc-hrbm-common resource project.
 */
public enum BizModelMsgEnum {

    BASEDATA("基础数据", "BizModelMsgEnum_0"),

    NEWE_BASEDATA("新增基础数据", "BizModelMsgEnum_1"),

    PERSON_BILL("人事单据", "BizModelMsgEnum_2"),

    NEW_PERSON_BILL("新增人事单据", "BizModelMsgEnum_3"),

    SON_BASEDATA("子基础数据", "BizModelMsgEnum_4"),

    NEWE_SON_BASEDATA("新增子基础数据", "BizModelMsgEnum_5"),

    NO_FILE_DOWNLOAD("没有可下载的文件。", "BizModelMsgEnum_6"),

    CURRENT_CLOUD_NOT_APP("当前云下没有可用的应用。", "BizModelMsgEnum_7"),

    CUR_NUMBER_OCCUPATION_TIP("当前编码正被占用，请稍后重试！", "BizModelMsgEnum_8"),

    SAVE_FAIL_TIP("保存失败，请稍后重试！", "BizModelMsgEnum_9");

    private final String text;

    private final String key;

    BizModelMsgEnum(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /**
     * The text is loaded again on every call rather than stored, so each call uses the language of
     * the current user.
     */
    public String get() {
        return ResManager.loadKDString(text, key, "hdtc-hrbm-common");
    }
}
