package unnamed;

/** Receives the profile installer's diagnostics and result codes. */
public interface ResultSink {
    void logCompressedProfile();

    void reportResult(int code, Object data);
}
