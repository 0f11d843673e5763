package unnamed;

import android.webkit.ValueCallback;

import com.bellelin.app.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONTokener;

/** Receives the page's app-build meta content (a JSON string from evaluateJavascript). */
public final class BuildCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final ActivityHolder holder;

    public BuildCallback(MainActivity activity, ActivityHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onReceiveValue(String value) {
        String build = "";
        if (value != null) {
            try {
                Object parsed = new JSONTokener(value).nextValue();
                if (parsed instanceof String) build = ((String) parsed).trim();
            } catch (JSONException e) {
                // Not a JSON string: the page gave no marker.
            }
        }
        holder.onBuildMarker(build);
    }
}
