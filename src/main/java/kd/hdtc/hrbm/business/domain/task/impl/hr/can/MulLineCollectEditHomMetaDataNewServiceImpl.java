/*
 * Variant of the multi-line collection form generator that derives an edit entity number from the
 * task context.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;

/**
 * <p>多行时创建一个编辑魔方</p>
 *
 */
public class MulLineCollectEditHomMetaDataNewServiceImpl extends MulLineCollectHomMetaDataNewServiceImpl {


    @Override
    protected String getEntityNumber(String modelEntityNumber){
        // Lower-cases the context value and replaces its trailing _c with _edit, so x_c becomes x_edit;
        // without the context value the given number is kept.
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber")!= null){
            modelEntityNumber = TaskRunContext.get().getContextValue("CanInfoEntityNumber").toString().toLowerCase().replaceAll("_c$", "_edit");
        }
        return modelEntityNumber;
    }
}
