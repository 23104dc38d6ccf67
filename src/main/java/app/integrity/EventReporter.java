/*
 * Base for checks that collect JSON-writable results in two lists, primary and secondary, and send
 * them to a CheckContext in batches. Checks add entries through the add methods and log timings
 * through runTimed and logResult into an EventAggregator. They then call report or reportNow.
 * report drops a batch that matches the previous one. dispatch decides by level whether the client
 * gets the live lists or copies, and both flush paths clear the lists afterwards.
 */
package app.integrity;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public abstract class EventReporter implements Initializer {
    public static final String TAG = ByteCodec.decode("");
    public final CheckContext client;
    public final EventAggregator logger;
    public final IntCallback levelSink;
    public final List<JsonWritable> primaryEntries = new ArrayList<>();
    public final List<JsonWritable> secondaryEntries = new ArrayList<>();
    public List<JsonWritable> lastEntries = null;

    public EventReporter(CheckContext client) {
        this.client = client;
        this.logger = client.createAggregator();
        // The level sink is fixed to one that ignores every level it receives.
        this.levelSink = new NoOpSink();
    }

    public interface CheckTask {
        SyncResult run();
    }

    public SyncResult runTimed(CheckTask task) {
        // Milliseconds come from nanoTime, so the duration is monotonic and unaffected by
        // wall-clock changes. It is stored as the result's timestamp, which logResult later reads.
        long start = System.nanoTime() / 1_000_000L;
        SyncResult result = task.run();
        long end = System.nanoTime() / 1_000_000L;
        result.setTimestamp(end - start);
        return result;
    }

    public void recordPair(String k, String v) { }

    public void addCertificate(String name, X509Certificate cert) {
        // The entry below is added whether or not the check matches.
        if (ValueChecker.matches("", ByteCodec.decode(""))) {
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            cert.toString();
        }
        primaryEntries.add(new CertificateJsonSection(name, cert));
    }

    public void addJson(String key, JSONObject json) {
        if (ValueChecker.matches("", ByteCodec.decode(""))) {
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            json.toString();
        }
        primaryEntries.add(new JsonEntry(key, json));
    }

    public final void logEvent(String id, EventBucket.EventType type, Long timestamp) {
        logger.addEvent(id, type, timestamp);
    }

    public void logResult(String id, SyncResult result) {
        EventBucket.EventType type = result.hasPendingChanges()
                ? EventBucket.EventType.CHANGE
                : EventBucket.EventType.NO_CHANGE;
        logEvent(id, type, result.getTimestamp());
    }

    public boolean isAboveThreshold(Integer value) {
        // Only values of 3 or more count as above the threshold; null does not.
        return value != null && value > 2;
    }

    public void reportNow(String id, Integer level) {
        dispatch(id, level, false);
    }

    public void report(String id, Integer level) {
        reportIfChanged(id, level, false);
    }

    public void reportIfChanged(String id, Integer level, boolean force) {
        int size = primaryEntries.size() + secondaryEntries.size();
        // A fresh list is built so that lastEntries keeps its contents after the live lists are
        // cleared.
        ArrayList<JsonWritable> candidates = new ArrayList<>(size);
        candidates.addAll(primaryEntries);
        candidates.addAll(secondaryEntries);
        // The first call always sends its batch and records it.
        if (lastEntries == null) {
            lastEntries = candidates;
            dispatch(id, level, force);
            return;
        }
        // The comparison uses size plus containsAll, which relies on the entries' equals. A
        // previous batch [A,B] and a new one [B,A] count as unchanged, while [A,B,C] triggers a
        // send.
        boolean changed = lastEntries.size() != candidates.size() || !lastEntries.containsAll(candidates);
        if (!changed) {
            // Unchanged entries are discarded so that they are not resent with the next batch.
            primaryEntries.clear();
            secondaryEntries.clear();
            return;
        }
        lastEntries = candidates;
        dispatch(id, level, force);
    }

    public void dispatch(String id, Integer level, boolean raw) {
        // When the check does not match, a null level or a raw call becomes 3. The sink receives
        // the level, and any level other than 3 sends copies: level 1 goes to flushCopy, while
        // null goes to flushEntries. When the check matches, the level is ignored and the live
        // lists are sent.
        if (!ValueChecker.matches("", ByteCodec.decode(""))) {
            if (level == null || raw) {
                level = 3;
            }
            levelSink.onResult(level);
            if (level != 3) {
                flushCopy(id);
                return;
            }
        }
        flushEntries(id);
    }

    public final void flushEntries(String id) {
        // Nothing is sent when both lists are empty. The client receives the live lists, and they
        // are cleared right after, so a client that keeps these references later sees them empty.
        if (primaryEntries.isEmpty() && secondaryEntries.isEmpty()) return;
        client.sendEntries(id, primaryEntries, secondaryEntries);
        primaryEntries.clear();
        secondaryEntries.clear();
    }

    public void flushCopy(String id) {
        if (primaryEntries.isEmpty() && secondaryEntries.isEmpty()) return;
        // Copies let the client keep the entries after the live lists are cleared below.
        ArrayList<JsonWritable> copyPrimary = new ArrayList<>(primaryEntries.size());
        copyPrimary.addAll(primaryEntries);
        ArrayList<JsonWritable> copySecondary = new ArrayList<>(secondaryEntries.size());
        copySecondary.addAll(secondaryEntries);
        client.sendEntriesCopy(id, copyPrimary, copySecondary);
        primaryEntries.clear();
        secondaryEntries.clear();
    }

    public void addSecondaryPair(String key, String val) {
        if (ValueChecker.matches("", ByteCodec.decode(""))) {
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
        }
        secondaryEntries.add(new JsonEntry2(key, val));
    }

    public void addSecondaryCertificates(String name, List<X509Certificate> certs) {
        if (ValueChecker.matches("", ByteCodec.decode(""))) {
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            Objects.toString(certs);
        }
        secondaryEntries.add(new CertificateEntry(name, certs));
    }

    public void addPrimaryPair(String key, String val) {
        if (ValueChecker.matches("", ByteCodec.decode(""))) {
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
        }
        primaryEntries.add(new JsonEntry2(key, val));
    }

    public void addSecondaryList(String name, List<String> items) {
        if (ValueChecker.matches("", ByteCodec.decode(""))) {
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
            Objects.toString(items);
        }
        secondaryEntries.add(new JsonStringList(name, items));
    }
}
