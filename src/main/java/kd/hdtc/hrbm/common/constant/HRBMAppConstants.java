/*
 * Constants of the business-model application.
 */
package kd.hdtc.hrbm.common.constant;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

public interface HRBMAppConstants {

    /** Business-object types that the model trees and the addable-metadata filter treat as business objects. */
    Set<String> BIZOBJ_TYPE_SET = ImmutableSet.of("10", "20", "40", "50", "60");

    /** The largest index a new logic entity gets. */
    int LOGICENTITY_MAX_INDEX = 999;

    /** The largest sequence a new property gets. */
    int PROP_MAX_INDEX = 999;
}
