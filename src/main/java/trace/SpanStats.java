/*
 * Collects span names and packages sample counts for latency-sampled and error-sampled spans.
 * create returns SpanStatsImpl, which adds names to one set under a lock, while SampleCounts.of
 * wraps two maps as a read-only snapshot.
 */
package trace;

import internal.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents an abstract span stats.
 */
public abstract class SpanStats
{
    public static abstract class SampleCounts
    {
        public static SampleCounts of(Map latencySampledCounts, Map errorSampledCounts)
        {
            // Each map is checked by Preconditions.checkNotNull with a label naming it, before any
            // copy is made.
            Preconditions.checkNotNull(latencySampledCounts, "numbersOfLatencySampledSpans");
            Preconditions.checkNotNull(errorSampledCounts, "numbersOfErrorSampledSpans");
            // Each map is copied into a new HashMap before being made unmodifiable, so later
            // changes to the caller's maps do not show in the result.
            return new SampleCountsImpl(
                    Collections.unmodifiableMap(new HashMap(latencySampledCounts)),
                    Collections.unmodifiableMap(new HashMap(errorSampledCounts)));
        }

        public abstract Map getLatencySampledCounts();

        public abstract Map getErrorSampledCounts();
    }

    public abstract void recordSpanNames(Collection spanNames);

    public static SpanStats create()
    {
        return new SpanStatsImpl();
    }

    public static final class SpanStatsImpl
            extends SpanStats
    {
        public static final SampleCounts EMPTY_COUNTS = SampleCounts.of(Collections.emptyMap(), Collections.emptyMap());
        public final Set spanNames = new HashSet();

        @Override
        public void recordSpanNames(Collection spanNames)
        {
            Preconditions.checkNotNull(spanNames, "spanNames");
            Set set = this.spanNames;
            // Locks on the set itself because HashSet is not thread-safe; names already present
            // leave the set unchanged.
            synchronized (set)
            { 
                set.addAll(spanNames);
            }
        }

        public SpanStatsImpl()
        {
        }

    }

}
