package app.integrity;

/**
 * Outcome of one check run in three groups; each field is true when that group found nothing.
 */
public final class SyncResult {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public long timestamp;

    public SyncResult(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public boolean hasPendingChanges() {
        return !first || !second || !third;
    }

    public boolean shouldNotify() {
        return !first;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
