package unnamed;

/** An object whose toString lists "name=value" entries (PrefsStore kind 18). */
public class ItemHolder {
}
