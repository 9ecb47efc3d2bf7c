// Stand-in for the platform's kd.bos.schedule.api.ScheduleManager: the scheduler's management service
// (StandinScheduleManager records what it is asked).
package kd.bos.schedule.api;

public interface ScheduleManager {
    void disableSchedule(String scheduleId);
}
