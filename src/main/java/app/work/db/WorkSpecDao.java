/*
 * Declares the work spec storage operations: lookups by id, name, tag and state, plus inserts,
 * deletes and per-id updates.
 */
package app.work.db;

import androidx.work.e_2;
import androidx.work.u_2;

import java.util.List;

/**
 * List results are raw, so callers must cast the elements themselves.
 */
public interface WorkSpecDao {

    int updateStatesForQuery(u_2 state, String... ids);

    int setLastEnqueueTime(String id, long scheduleRequestedAt);

    List getWorkSpecsByName(String name);

    List getScheduledBefore(long endTime);

    void delete(String id);

    List getWorkSpecsByState(int state);

    List getAllWorkSpecs();

    void setOutput(String id, e_2 output);

    List getRunningWorkSpecs();

    void insertWorkSpec(WorkSpec workSpec);

    boolean hasUnfinishedWork();

    List getInputsForWork(String id);

    u_2 getState(String id);

    WorkSpec getWorkSpec(String id);

    int resetWorkSpecRunAttemptCount(String id);

    List getUnfinishedWorkWithId(String id);

    List getWorkSpecsByTag(String tag);

    int incrementWorkSpecRunAttemptCount(String id);

    void setPeriodStart(String id, long periodStartTime);

    List getEligibleWorkForScheduling(int limit);

    int countWorkSpecs();
}
