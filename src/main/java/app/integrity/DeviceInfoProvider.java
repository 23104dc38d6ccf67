/*
 * Lazily creates one process-wide provider that asks a fingerprinting component for two
 * asynchronous results, an info object and an id string, and serves them through the ValueSource
 * getters. The constructor registers two callbacks; each stores its result and counts down a
 * shared latch of two. A getter waits on that latch only while its own field is still null. If
 * registration throws, the latch is drained so that waiting getters return with whatever was set,
 * possibly null. toString calls all three getters, so it can block too.
 */
package app.integrity;

import android.content.Context;

import e2.b_2;
import e2.e_2;
import e2.f_2;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeviceInfoProvider implements ValueSource {
    public static volatile DeviceInfoProvider instance;

    public static final InstanceHolder instanceLock = new InstanceHolder();
    /**
     * Counts the two callbacks. await returns only after both have fired, even when a getter needs
     * just one of the results.
     */
    public final CountDownLatch ready = new CountDownLatch(2);
    public b_2 info;
    public String id;

    public static final class InstanceHolder {
        public final DeviceInfoProvider get(Context context) {
            // Double-checked locking: the volatile field is read once without the lock, then read
            // again inside it, so two threads racing on first use create only one instance.
            if (DeviceInfoProvider.getInstance() == null)
                synchronized (DeviceInfoProvider.instanceLock) {
                    if (DeviceInfoProvider.instance == null)
                        DeviceInfoProvider.instance = new DeviceInfoProvider(context);
                }
            return DeviceInfoProvider.instance;
        }
    }

    @Override
    public String getName() {
        try {
            // Once the info callback has run, the null check skips waiting; otherwise this blocks
            // until both callbacks have counted down.
            if (this.info == null)
                this.ready.await();
            b_2 result = this.info;
            return (result != null) ? result.a() : null;
        } catch (Throwable thrown) {
            // Any Throwable, including an InterruptedException from await, is rethrown unchecked.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getValue() {
        try {
            if (this.id == null)
                this.ready.await();
            return this.id;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getLabel() {
        try {
            if (this.info == null)
                this.ready.await();
            b_2 result = this.info;
            return (result != null) ? result.b() : null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        // Each getter is called twice, once for the null test and once for the value, so each call
        // can block. Null results are replaced by a decoded placeholder.
        String text = new StringBuilder().append(ByteCodec.decode(""))
                .append((getName() == null) ? ByteCodec.xorDecrypt(ByteCodec.hexToBytes("")) : getName())
                .append(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("")))
                .append((getLabel() == null) ? ByteCodec.xorDecrypt(ByteCodec.hexToBytes("")) : getLabel())
                .append(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("")))
                .append((getValue() == null) ? ByteCodec.xorDecrypt(ByteCodec.hexToBytes("")) : getValue())
                .append(ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""))).toString();
        return text;
    }

    public DeviceInfoProvider(Context context) {
        try {
            e_2 fingerprinter = f_2.a(context);
            // The same version value is passed to both requests.
            e_2.b_2 version = e_2.b_2.V_3;
            fingerprinter.c(version, new Function1() {
                public final void accept(b_2 info) {
                    DeviceInfoProvider.this.info = info;
                    DeviceInfoProvider.this.ready.countDown();
                }

                @Override
                public Object invoke(Object o) {
                    accept((b_2) o);
                    return Unit.INSTANCE;
                }
            });
            e_2.g(fingerprinter, version, null, null, new Function1() {
                public final void accept(String id) {
                    DeviceInfoProvider.this.id = id;
                    DeviceInfoProvider.this.ready.countDown();
                }

                @Override
                public Object invoke(Object o) {
                    accept((String) o);
                    return Unit.INSTANCE;
                }
            }, 6, null);
        } catch (Exception e) {
            ByteCodec.decode("");
            ByteCodec.decode("");
            // Release every waiter so the getters do not block forever.
            long released = 0L;
            // The loop counts down until released reaches the remaining count. With a count of 2
            // it counts down three times (released 0, 1, 2). Countdowns past zero have no effect,
            // so the latch always ends open.
            for (long count = this.ready.getCount(); 0L <= count; released++) {
                this.ready.countDown();
                if (released == count)
                    return;
            }
        }
    }

    /**
     * An unsynchronized read of the volatile field. It may return null before the holder has
     * created the instance.
     */
    public static DeviceInfoProvider getInstance() {
        return instance;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. Callers write
        // "throw sneakyThrow(t)" so the statement ends the method.
        throw (T) thrown;
    }
}
