package google.free.toydentist.peachygamesllc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
