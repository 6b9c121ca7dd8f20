package trace;

/** Represents the trace state. */
public abstract class TraceState {
  public abstract SpanStats getStats();

  /** Create a new {@link TraceState}. */
  public static TraceState create() {
    return new TraceStateImpl();
  }

  // No-op implementation of the {@code TraceState}.
  public static final class TraceStateImpl extends TraceState {
    public final SpanStats stats = SpanStats.create();

    public TraceStateImpl() {}

    @Override
    public SpanStats getStats() {
      return stats;
    }
  }
}
