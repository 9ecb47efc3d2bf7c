/*
 * One function a scene card offers: its card (id), type, name, recommendation text, the page it opens
 * (number and type, or the page of its extension case), the card it leads to, the related model cards and
 * its parameter rule.
 */
package kd.hdtc.hrbm.business.domain.extcase.bean;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

/**
 * Holder with no logic; getters return the stored references themselves, not copies.
 */
public class SceneCardConfigRelFunctionBean {

    /**
     * The card id as a boxed Long, so it reads null until set.
     */
    private Long id;

    private String functionType;

    /**
     * Name held as a locale string, one text per language.
     */
    private ILocaleString functionName;

    private ILocaleString recommendDesc;

    /**
     * The whole extension case row is kept, not only its id.
     */
    private DynamicObject functionExtCase;

    /**
     * Page number and type are set separately; nothing keeps them in step.
     */
    private String pageNumber;

    private String pageType;

    /**
     * Primitive long, so 0 when no related card is set, unlike the nullable id.
     */
    private long relCardId;

    private List<DynamicObject> relModelCardList;

    /**
     * Parameter rule kept as raw text; nothing here parses it.
     */
    private String paramRule;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public ILocaleString getFunctionName() {
        return functionName;
    }

    public void setFunctionName(ILocaleString functionName) {
        this.functionName = functionName;
    }

    public ILocaleString getRecommendDesc() {
        return recommendDesc;
    }

    public void setRecommendDesc(ILocaleString recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public DynamicObject getFunctionExtCase() {
        return functionExtCase;
    }

    public void setFunctionExtCase(DynamicObject functionExtCase) {
        this.functionExtCase = functionExtCase;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Reads 0 for a function without a related card.
     */
    public long getRelCardId() {
        return relCardId;
    }

    public void setRelCardId(long relCardId) {
        this.relCardId = relCardId;
    }

    /**
     * Returns the stored list, so adding to it changes this bean.
     */
    public List<DynamicObject> getRelModelCardList() {
        return relModelCardList;
    }

    /**
     * Keeps the caller's list itself; later changes by the caller show here.
     */
    public void setRelModelCardList(List<DynamicObject> relModelCardList) {
        this.relModelCardList = relModelCardList;
    }

    public String getParamRule() {
        return paramRule;
    }

    public void setParamRule(String paramRule) {
        this.paramRule = paramRule;
    }
}
