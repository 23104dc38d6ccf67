package app.integrity;

import android.content.Context;

/**
 * A check that the caller starts with a Context.
 */
public interface Initializer {
    void initialize(Context context);

    boolean isReady();
}
