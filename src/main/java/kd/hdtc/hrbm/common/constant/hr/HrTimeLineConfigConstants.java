/*
 * Timeline settings of person-information templates: the platform template id of a timeline template
 * to the logic key of its timeline configuration.
 */
package kd.hdtc.hrbm.common.constant.hr;

import java.util.Map;

import com.google.common.collect.ImmutableMap;

public interface HrTimeLineConfigConstants {

    /** Platform template of single-line person information with a timeline. */
    String HRPI_SINGLE_LINE_TEMPLATE_ID = "3101";

    /** Platform template of multi-line person information with a timeline. */
    String HRPI_MUL_LINE_TEMPLATE_ID = "3102";

    Map<String, String> HRPI_TIMELINE_CONFIG_KEY_MAP = ImmutableMap.of(
        HRPI_SINGLE_LINE_TEMPLATE_ID, "hrpi_singleline_timeline",
        HRPI_MUL_LINE_TEMPLATE_ID, "hrpi_mulline_timeline");
}
