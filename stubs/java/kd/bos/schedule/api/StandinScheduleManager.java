// Stand-in for the scheduler behind ScheduleManager: it runs nothing and records which schedules were disabled.
package kd.bos.schedule.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandinScheduleManager implements ScheduleManager {
    private final Set<String> disabled = Collections.synchronizedSet(new LinkedHashSet<>());

    @Override
    public void disableSchedule(String scheduleId) {
        disabled.add(scheduleId);
    }

    /** Stand-in accessor: the ids of the schedules disabled so far, in order. */
    public Set<String> getDisabledSchedules() {
        synchronized (disabled) {
            return new LinkedHashSet<>(disabled);
        }
    }
}
