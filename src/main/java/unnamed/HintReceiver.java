package unnamed;

/** Hints a holder may take or ignore. */
public interface HintReceiver {
    void setSourceHint(int source);

    void setFlagsHint(int flags);

    void setScaleHint(int index, float scale);
}
