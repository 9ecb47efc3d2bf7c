/*
 * Timeline settings of person-information templates: the platform template id of a timeline template
 * to the logic key of its timeline configuration.
 */
package kd.hdtc.hrbm.common.constant.hr;

import java.util.Map;

import com.google.common.collect.ImmutableMap;

public interface HrTimeLineConfigConstants {

    Map<String, String> HRPI_TIMELINE_CONFIG_KEY_MAP = ImmutableMap.of(
        "3101", "hrpi_singleline_timeline",
        "3102", "hrpi_mulline_timeline");
}
