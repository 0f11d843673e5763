package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.bellelin.app.ui.MainActivity;

/**
 * One update check started by MainActivity on a provider: the provider answers with offer or
 * finish. Under the same name, obtain/getDrawable/recycle wrap the styled attributes that
 * PrefsStore reads for a progress bar.
 */
public final class UpdateRequest {
    public final UpdateFlow flow;
    public final UpdateProvider source;
    public final MainActivity activity;
    public final TypedArray array;

    public UpdateRequest(UpdateFlow flow, UpdateProvider source, MainActivity activity) {
        this.flow = flow;
        this.source = source;
        this.activity = activity;
        this.array = null;
    }

    public UpdateRequest(TypedArray array) {
        this.flow = null;
        this.source = null;
        this.activity = null;
        this.array = array;
    }

    public static UpdateRequest obtain(Context context, AttributeSet attrs, int[] attrIds, int defStyleAttr) {
        return new UpdateRequest(context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, 0));
    }

    public final Drawable getDrawable(int index) {
        return array.getDrawable(index);
    }

    public final void recycle() {
        array.recycle();
    }

    /** The provider found an update: keep it and show the dialog. */
    public final void offer(UpdateInfo info) {
        Log.i("SPlusUpdate", "[" + source.name() + "] offering " + info);
        flow.availableUpdate = info;
        flow.resolved = true;
        activity.ensureUpdateDialog();
    }

    /** The check ended without an offer: ok is true when it ran and nothing is due. */
    public final void finish(boolean ok) {
        Log.i("SPlusUpdate", "[" + source.name() + "] check finished, ok=" + ok);
        flow.resolved = true;
    }
}
