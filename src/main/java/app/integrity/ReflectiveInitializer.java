package app.integrity;

import android.content.Context;

public class ReflectiveInitializer implements Initializer {
    public ReflectiveInitializer(CheckContext checkContext, StatusRecorder session) {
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
