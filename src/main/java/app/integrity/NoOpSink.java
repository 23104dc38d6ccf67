package app.integrity;

/**
 * An IntCallback whose onResult ignores the level; EventReporter installs it as its level sink.
 */
public class NoOpSink implements IntCallback {
    @Override
    public void onResult(int level) {}
}
