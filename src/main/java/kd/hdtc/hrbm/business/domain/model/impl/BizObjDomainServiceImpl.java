/*
 * Builds navigation trees of clouds, applications, business objects and logic entities, searches
 * those trees by node text, and reads, filters and creates business object records. Every read
 * goes through entity services obtained from ServiceFactory when the object is constructed. Query
 * results arrive as DynamicObject arrays and are handed to LeftTreeNodeBo or
 * LogicEntityLeftTreeNodeBo, which assemble the TreeNode. A tree built by one of the tree methods
 * is the input that getSearchTreeResult walks. Creating a business object derives its application
 * from the cloud and its sort index from the existing enabled records, so both lookups run before
 * the save.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IAppDomainService;
import kd.hdtc.hrbm.business.domain.model.IBizObjDomainService;
import kd.hdtc.hrbm.business.domain.model.bo.LeftTreeNodeBo;
import kd.hdtc.hrbm.business.domain.model.bo.LogicEntityLeftTreeNodeBo;
import kd.hdtc.hrbm.business.domain.model.entity.IAppEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.IBizObjEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ICloudEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrbm.common.constant.HRBMAppConstants;
import kd.hdtc.hrbm.common.enums.CloudAppMappingEnum;
import kd.hdtc.hrbm.common.exception.HRBMBizException;
import kd.hdtc.hrbm.common.msgEnum.BizModelMsgEnum;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 业务对象domain服务实现
 **/
public class BizObjDomainServiceImpl implements IBizObjDomainService {
    private static final Log LOG = LogFactory.getLog(BizObjDomainServiceImpl.class);
    /**
     * 注入应用实体服务
     */
    private final IAppEntityService appEntityService = ServiceFactory.getService(IAppEntityService.class);
    /**
     * 注入业务对象实体服务
     */
    private final IBizObjEntityService bizObjEntityService = ServiceFactory.getService(IBizObjEntityService.class);
    /**
     * 云服务
     */
    private final ICloudEntityService cloudEntityService = ServiceFactory.getService(ICloudEntityService.class);
    /**
     * 逻辑实体service
     **/
    private final ILogicEntityEntityService logicEntityEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);
    /**
     * 注入应用领域服务
     */
    private final IAppDomainService appDomainService = ServiceFactory.getService(IAppDomainService.class);
    /**
     * 云查询列
     */
    private static final String CLOUD_SELECT_COLS = "number,name,index";
    /**
     * 应用查询列
     */
    private static final String APP_SELECT_COLS = "cloud, number, name,index";
    /**
     * 业务对象查询列
     */
    private static final String BIZ_OBJ_SELECT_COLS = "app, number, name,index";
    /**
     * 业务对象查询列
     */
    private static final String BIZ_ALLOBJ_SELECT_COLS = "app, app.cloud, number, name,index";
    /**
     * 列信息
     */
    private static final String SELECT_COLS = "name,number,description,index,app,enable,app.cloud";
    //逻辑实体查询列
    private static final String LOGIC_ENTITY_SELECT_COLS = "id,name,number,cusstatus,deleted,bizobj,index";

    /**
     * Returns either a tree of clouds only or, when isContainApp is true, a three-level tree
     * pruned so that only clouds and applications owning at least one matching business object
     * appear.
     */
    @Override
    public TreeNode getLeftTreeNode(boolean isContainApp, List<Long> bizObjIdList) {
        // 获取云列表
        DynamicObject[] cloudDys = cloudEntityService.query(CLOUD_SELECT_COLS, new QFilter[]{QFilterConstants.Q_ENABLE});
        // Example of the pruning: if the filtered business objects belong to apps 10 and 11, both
        // under cloud 1, then cloud 2 and app 12 are dropped even though enabled, because the id
        // sets below are built from the business objects alone.
        if (isContainApp) {
            // 获取应用列表
            DynamicObject[] appDys = appEntityService.query(APP_SELECT_COLS, new QFilter[]{QFilterConstants.Q_ENABLE});
            // 筛选出启用并且是业务对象类型的业务对象，并且包含指定的业务对象
            QFilter typeFilter = new QFilter("type", QCP.in, HRBMAppConstants.BIZOBJ_TYPE_SET);
            // A null or empty id list leaves only the type condition, so every enabled business
            // object of the listed types is loaded.
            if (CollectionUtils.isNotEmpty(bizObjIdList)) {
                QFilter idsFilter = new QFilter("id", QCP.in, bizObjIdList);
                typeFilter.and(idsFilter);
            }
            // BIZ_ALLOBJ_SELECT_COLS includes app.cloud so each object's cloud id can be read here
            // without a separate application lookup.
            DynamicObject[] bizObjDys = bizObjEntityService.query(BIZ_ALLOBJ_SELECT_COLS, new QFilter[]{QFilterConstants.Q_ENABLE, typeFilter});
            Set<Long> appIdSet = Arrays.stream(bizObjDys).map(bizObjDy -> bizObjDy.getLong("app.id")).collect(Collectors.toSet());
            Set<Long> cloudIdSet = Arrays.stream(bizObjDys).map(bizObjDy -> bizObjDy.getLong("app.cloud.id")).collect(Collectors.toSet());
            List<DynamicObject> cloudList = Arrays.stream(cloudDys).filter(cloudDy -> cloudIdSet.contains(cloudDy.getLong("id"))).collect(Collectors.toList());
            List<DynamicObject> appList = Arrays.stream(appDys).filter(appDy -> appIdSet.contains(appDy.getLong("id"))).collect(Collectors.toList());
            return new LeftTreeNodeBo(cloudList.toArray(new DynamicObject[0]), appList.toArray(new DynamicObject[0]), bizObjDys).buildTreeNode(true);
        }
        return new LeftTreeNodeBo(cloudDys).buildTreeNode(false);
    }

    /**
     * Clouds and applications combine the caller's filter with enable, while business objects are
     * always limited to BIZOBJ_TYPE_SET.
     */
    @Override
    public TreeNode getLeftF7TreeNode(boolean isContainLogicEntity, QFilter cloudFilter, QFilter appFilter, QFilter bizObjFilter, QFilter logicEntityFilter) {
        // 获取云列表
        DynamicObject[] cloudDys = cloudEntityService.query(CLOUD_SELECT_COLS, new QFilter[]{cloudFilter, QFilterConstants.Q_ENABLE});
        // 获取应用列表
        DynamicObject[] appDys = appEntityService.query(APP_SELECT_COLS, new QFilter[]{appFilter, QFilterConstants.Q_ENABLE});
        // 筛选出业务对象类型的业务对象，传入过滤条件时再限定为启用
        QFilter bizObjectSelectFilter = new QFilter("type", QCP.in, HRBMAppConstants.BIZOBJ_TYPE_SET);

        // Enable is added only together with a caller filter; with a null bizObjFilter, disabled
        // business objects of the listed types are loaded as well.
        if (bizObjFilter != null) {
            bizObjectSelectFilter.and(bizObjFilter).and(QFilterConstants.Q_ENABLE);
        }
        DynamicObject[] bizObjDys = bizObjEntityService.query(BIZ_OBJ_SELECT_COLS, new QFilter[]{bizObjectSelectFilter});
        // Logic entities must have cusstatus "1" and deleted "0"; as with business objects, enable
        // is required only when logicEntityFilter is given.
        if (isContainLogicEntity) {
            // 筛选出自定义的，没删除的
            QFilter validFilter = new QFilter("cusstatus", QCP.equals, "1");
            validFilter.and(new QFilter("deleted", QCP.equals, "0"));
            if (logicEntityFilter != null) {
                validFilter.and(logicEntityFilter).and(QFilterConstants.Q_ENABLE);
            }
            DynamicObject[] logicEntityDys = logicEntityEntityService.query(LOGIC_ENTITY_SELECT_COLS, validFilter.toArray());
            return new LogicEntityLeftTreeNodeBo(cloudDys, appDys, bizObjDys, logicEntityDys).buildTreeNode(true);
        }
        // Passing null for the logic entities gives a tree that stops at the business object
        // level.
        return new LogicEntityLeftTreeNodeBo(cloudDys, appDys, bizObjDys, null).buildTreeNode(true);
    }

    @Override
    public TreeNode getLeftF7TreeNode(QFilter cloudFilter, QFilter appFilter) {
        // 获取云列表
        DynamicObject[] cloudDys = cloudEntityService.query(CLOUD_SELECT_COLS, new QFilter[]{cloudFilter, QFilterConstants.Q_ENABLE});
        // 获取应用列表
        DynamicObject[] appDys = appEntityService.query(APP_SELECT_COLS, new QFilter[]{appFilter, QFilterConstants.Q_ENABLE});
        // An empty business object array, not null, is passed, so the tree holds only clouds and
        // applications.
        return new LogicEntityLeftTreeNodeBo(cloudDys, appDys, new DynamicObject[0], null).buildTreeNode(true);
    }

    /**
     * Collects every node below rootNode whose text contains searchText, in depth-first pre-order;
     * the root node itself is never tested.
     */
    @Override
    public List<TreeNode> getSearchTreeResult(TreeNode rootNode, String searchText) {
        List<TreeNode> treeNodeList = Lists.newArrayList();
        getMateNode(treeNodeList, rootNode, searchText);
        return treeNodeList;
    }

    @Override
    public DynamicObject getBizObjInfoById(Object id) {
        // Loads by primary key regardless of the enable flag; getValidBizObjInfoById is the
        // variant that also requires enable "1".
        return bizObjEntityService.query(SELECT_COLS, id);
    }

    @Override
    public DynamicObject getValidBizObjInfoById(Object id) {
        QFilter qFilter = new QFilter("id", QCP.equals, id);
        qFilter.and("enable", QCP.equals, "1");
        return bizObjEntityService.queryOne(SELECT_COLS, new QFilter[]{qFilter});
    }

    @Override
    public List<DynamicObject> getBizObjInfoByAppIds(Collection<Long> appIds) {
        // Null or empty input returns a new empty list without running a query.
        if (CollectionUtils.isEmpty(appIds)) {
            return new ArrayList<>();
        }
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("enable", QCP.equals, "1");
        qFilters[1] = new QFilter("app", QCP.in, appIds);
        DynamicObject[] bizObjArr = bizObjEntityService.query("id,name,number,type,app,index", qFilters);
        // An empty query result also yields an empty list rather than null.
        if (ObjectUtils.isEmpty(bizObjArr)) {
            return new ArrayList<>();
        }
        return ConvertUtils.toList(bizObjArr);
    }

    /**
     * Returns enabled business objects of one application with fewer columns than the
     * multi-application variant (no app or index), or an empty list when none match.
     */
    @Override
    public List<DynamicObject> getBizObjInfoByAppId(Long appId) {
        QFilter[] qFilters = new QFilter[3];
        qFilters[0] = new QFilter("enable", QCP.equals, "1");
        qFilters[1] = new QFilter("app", QCP.equals, appId);
        DynamicObject[] bizObjArr = bizObjEntityService.query("id,name,number,type", qFilters);
        if (ObjectUtils.isEmpty(bizObjArr)) {
            return new ArrayList<>();
        }
        return ConvertUtils.toList(bizObjArr);
    }

    @Override
    public List<DynamicObject> getBizObjInfoByCloudId(Long cloudId) {
        // A null cloud id short-circuits to an empty list instead of querying.
        if (cloudId == null) {
            return new ArrayList<>();
        }
        List<DynamicObject> appList = appDomainService.getAppInfoListByCloudId(cloudId);
        if (CollectionUtils.isEmpty(appList)) {
            return new ArrayList<>();
        }
        // Goes cloud to application ids to business objects through getBizObjInfoByAppIds, so only
        // enabled business objects come back; the set removes duplicate application ids.
        Set<Long> appIdSet = appList.stream().map(app -> app.getLong("id")).collect(Collectors.toSet());
        return getBizObjInfoByAppIds(appIdSet);
    }

    /**
     * 根据底层逻辑实体生产业务对象
     *
     * @param name 业务对象名称
     * @param number 业务对象编号
     * @param cloudId 云Id
     * @return 业务对象
     */
    @Override
    public DynamicObject addBizObjByBDLogicEntity(ILocaleString name, String number, Long cloudId) {
        // 若业务对象已存在，则更新，否则重新插入
        DynamicObject dbBizObj = bizObjEntityService.queryOne("id",new QFilter("number",QCP.equals,number).toArray());
        // The lookup is by number only, so an existing record keeps everything but its name;
        // cloudId is ignored in this branch and the returned object carries only the loaded id
        // plus the new name.
        if (!ObjectUtils.isEmpty(dbBizObj)){
            dbBizObj.set("name",name);
            bizObjEntityService.save(dbBizObj);
            return dbBizObj;
        }
        // A new record gets a freshly generated id and fixed values for type, isaddlogic,
        // classify, enable and status, while app and index are computed by getAppId and getIndex
        // before the save.
        DynamicObject bizObj = bizObjEntityService.generateEmptyDynamicObject();
        long id = ID.genLongId();
        bizObj.set("id", id);
        bizObj.set("app", getAppId(cloudId));
        bizObj.set("number", number);
        bizObj.set("name", name);
        bizObj.set("type", "40");
        bizObj.set("isaddlogic", "0");
        // getIndex queries all enabled business objects, so the new record sorts after the highest
        // existing index.
        bizObj.set("index", getIndex());
        bizObj.set("classify","20");
        bizObj.set("enable","1");
        bizObj.set("status","C");
        bizObjEntityService.save(bizObj);
        return bizObj;
    }

    /**
     * 获取业务对象序号
     *
     * @return 序号
     */

    private Integer getIndex() {
        DynamicObject[] bizObjArr = bizObjEntityService.query("id,index",new  QFilter[]{QFilterConstants.Q_ENABLE});
        // Takes the largest index among enabled business objects: for indexes 3, 7 and 7 the
        // distinct descending stream yields 7 and the method returns 8. With no enabled records it
        // returns 999.
        Integer index = Arrays.stream(bizObjArr).map(biz -> biz.getInt("index")).distinct().sorted(Comparator.reverseOrder()).findFirst().orElse(null);
        if(index == null){
            return 999;
        }
        return index + 1;
    }

    /**
     * 获取云对应的app
     *
     * @param cloudId 云id
     * @return app id
     */

    private long getAppId(Long cloudId) {
        // Maps the cloud's number through CloudAppMappingEnum to an application number, then picks
        // among the cloud's enabled apps the first one whose appnumber entries hold a base data
        // record with that number.
        DynamicObject cloud = cloudEntityService.query("id,number",cloudId);
        CloudAppMappingEnum cloudAppMappingByCloud = CloudAppMappingEnum.getCloudAppMappingByCloud(cloud.getString("number"));
        String app = cloudAppMappingByCloud.getApp();
        QFilter cloudFilter = new QFilter("cloud",QCP.equals,cloudId);
        DynamicObject[] appArr = appEntityService.query("id,appnumber",new  QFilter[]{cloudFilter,QFilterConstants.Q_ENABLE});
        // A cloud with no enabled application cannot host a new business object, so the whole
        // creation fails with HRBMBizException.
        if (ObjectUtils.isEmpty(appArr)){
            //当前没有应用
             throw new HRBMBizException(BizModelMsgEnum.CURRENT_CLOUD_NOT_APP.get());
        }
        // If no app's entries match the mapped number, the first app returned by the query is used
        // as the fallback.
        long appId = appArr[0].getLong("id");
        for (int i = 0; i < appArr.length; i++) {
            DynamicObjectCollection appCol = appArr[i].getDynamicObjectCollection("appnumber");
            // Entries whose fbasedataid is null are skipped before the numbers are compared, and
            // any count above zero counts as a match.
            long count = appCol.stream().map(ap -> {
                return ap.getDynamicObject("fbasedataid");
            }).filter(Objects::nonNull).map(ap -> ap.getString("number")).filter(ap -> {
                return HRStringUtils.equals(ap, app);
            }).count();
            if(count > 0){
                appId = appArr[i].getLong("id");
                // The loop stops at the first matching app, so when several apps match, the
                // earliest in query order wins.
                break;
            }
        }

        return appId;
    }

    /**
     * 获取检索树结果
     *
     * @param treeNodeList treeNode集合
     * @param currNode     左边构建的树
     * @param searchText   检索文本
     */
    private void getMateNode(List<TreeNode> treeNodeList, TreeNode currNode, String searchText) {
        // Leaf nodes end the recursion: a null or empty child list returns at once.
        List<TreeNode> nodeList = currNode.getChildren();
        if (CollectionUtils.isEmpty(nodeList)) {
            return;
        }
        nodeList.forEach(node -> {
            String nodeName = node.getText();
            // The test is a case-sensitive substring match, and recursion continues after a match,
            // so a matching parent and its matching children are both added; searching "Pay" in a
            // tree with "Payroll" above "Pay item" adds both nodes.
            if (nodeName.contains(searchText)) {
                treeNodeList.add(node);
            }
            getMateNode(treeNodeList, node, searchText);
        });
    }

}
