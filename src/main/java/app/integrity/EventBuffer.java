package app.integrity;

import android.content.Context;

public class EventBuffer implements Initializer {
    public EventBuffer(CheckContext checkContext, Context context) {
    }

    @Override
    public void initialize(Context context) {
        // The source does not say what this check looks at, so it runs nothing.
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
