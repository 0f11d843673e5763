/*
 * Wraps a single value object whose role is chosen by an integer kind, and implements menu,
 * content, observer and result callbacks by casting that value to the type each method expects.
 * Constructors pair a kind with a value: a ContentInfo or ContentInfo builder, menu state,
 * preferences, views, sheet behaviors, a ViewModel dispatcher, or service-worker settings. Calling
 * a method whose cast does not match the held value throws ClassCastException, so callers may only
 * invoke the methods that fit the holder's constructor. Some paths nest holders, such as kind 26
 * holding a kind 27 holder around web settings, or build() wrapping its result in a new kind 11
 * holder.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.bellelin.app.ui.LockActivity;
import com.bellelin.app.ui.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/** Multi-purpose holder; {@code kind} selects which role the wrapped {@code value} plays. */
public class TaggedHolder implements MenuListener, MenuBuilderCallback, MenuItemHoverListener, ContentInfoBuilder, ValueObserver, ContentPayload, HintReceiver, ResultSink {

    public static final IntFactory FACTORY = new IntFactory(1);
    /**
     * Role selector; toString and the int constructor branch on it, while the other methods rely
     * only on the runtime type of value.
     */
    public int kind;
    /**
     * Payload whose runtime type must match the cast done by whichever method is called.
     */
    public Object value;

    public TaggedHolder(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 26 fetches the service-worker web settings and stores them in a nested kind 27 holder;
     * kind 27 leaves value null so it can be assigned afterwards; any other kind gets an empty
     * access-ordered LinkedHashMap, where reading an entry moves it to the end of iteration order.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 26:
                // getClass() throws NullPointerException if the feature constant is null, before
                // any controller lookup happens.
                WebkitFeatures.serviceWorkerBasicUsage.getClass();
                ServiceWorkerController instance = ServiceWorkerController.getInstance();
                ServiceWorkerController controller = instance == null ? ServiceWorkerController.getInstance() : instance;
                ServiceWorkerWebSettings serviceWorkerWebSettings = controller.getServiceWorkerWebSettings();
                // Creating the nested holder as kind 27 makes its constructor leave value
                // untouched, so the settings assigned on the next line are its only content.
                TaggedHolder holder = new TaggedHolder(27);
                holder.value = serviceWorkerWebSettings;
                value = holder;
                break;
            case 27:
                break;
            default:
                value = new LinkedHashMap(0, 0.75f, true);
                break;
        }
    }

    public TaggedHolder(ViewModelStore store, ViewModelFactory factory) {
        this(store, factory, EmptyExtras.INSTANCE);
    }

    /**
     * Each getClass() call rejects a null argument with NullPointerException before the dispatcher
     * is built.
     */
    public TaggedHolder(ViewModelStore store, ViewModelFactory factory, ViewModelOwnerExtras extras) {
        kind = 1;
        store.getClass();
        factory.getClass();
        extras.getClass();
        value = new MenuCallbackDispatcher(store, factory, extras);
    }

    /**
     * Takes the store, default factory and default creation extras from the owner and delegates to
     * the three-argument constructor.
     */
    public TaggedHolder(HostActivity owner) {
        this(owner.getViewModelStore(), owner.getDefaultViewModelProviderFactory(), owner.getDefaultViewModelCreationExtras());
    }

    @Override
    public void dispatchMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu first hides its owner's root menu, then the close is passed on to the
        // listener when one is set.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).owner.getRootMenu().setVisible(false);
        }
        MenuListener listener = ((MenuRoot) value).listener;
        if (listener != null) {
            listener.dispatchMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public void setSourceHint(int source) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Returns true as soon as any filter of the click listener's dispatcher matches the item;
        // with no listener, or no matching filter, it returns false.
        MenuItemClickListener presenter = ((ActionMenuView) value).mOnMenuItemClickListener;
        if (presenter != null) {
            for (MenuFilter filter : ((MenuHost) presenter).dispatcher.filters.items) {
                if (filter.matcher.matches(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) value).getFlags();
    }

    /**
     * Removes the delayed action posted by scheduleDispatch for this menu, since that post uses
     * the menu as its token.
     */
    @Override
    public void cancelPending(MenuBuilder menu, MenuItem item) {
        ((CascadingMenuState) value).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) value;
    }

    /**
     * Maps the code to its constant name, logs it, then records the code on the receiver; a code
     * not listed here logs an empty message.
     */
    @Override
    public void reportResult(int code, Object data) {
        String str = "";
        switch (code) {
            case ProfileInstaller.RESULT_INSTALL_SUCCESS:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case ProfileInstaller.RESULT_ALREADY_INSTALLED:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case ProfileInstaller.RESULT_NOT_WRITABLE:
                str = "RESULT_NOT_WRITABLE";
                break;
            case ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case ProfileInstaller.RESULT_IO_EXCEPTION:
                str = "RESULT_IO_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_PARSE_EXCEPTION:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // These three results pass a Throwable in data and log at error level with it; every other
        // code logs at debug level and ignores data.
        if (code == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND || code == ProfileInstaller.RESULT_IO_EXCEPTION
                || code == ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.e("ProfileInstaller", str, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) value).setResultCode(code);
    }

    @Override
    public void scheduleDispatch(MenuBuilder menu, MenuItemImpl item) {
        // Cancels every pending callback on the handler, searches the showing list for this menu,
        // and posts an action 200 ms later naming the next menu in the list, or null when this
        // menu is last.
        CascadingMenuState holder = (CascadingMenuState) value;
        Handler handler = holder.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList queue = holder.showingMenus;
        int size = queue.size();
        int position = 0;
        while (true) {
            if (position >= size) {
                position = -1;
                break;
            } else if (menu == ((CascadingMenuInfo) queue.get(position)).menu) {
                break;
            } else {
                position++;
            }
        }
        // A menu missing from the showing list gets no post at all.
        if (position == -1) {
            return;
        }
        int next = position + 1;
        CascadingMenuInfo nextMenu = next < queue.size() ? (CascadingMenuInfo) queue.get(next) : null;
        // Using the menu as the token lets cancelPending remove exactly this post.
        handler.postAtTime(new PostedAction(this, nextMenu, item, menu), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Forwards the mode change as a collapse on the view's callback, only when one is set.
        MenuHost presenter = ((ActionMenuView) value).mMenuBuilderCallback;
        if (presenter != null) {
            presenter.collapse(menu);
        }
    }

    @Override
    public int getSource() {
        return ((ContentInfo) value).getSource();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public ContentInfoWrapper build() {
        // Builds the ContentInfo and wraps it in a new kind 11 holder, which toString reports as
        // ContentInfoCompat.
        return new ContentInfoWrapper(new TaggedHolder(((ContentInfo.Builder) value).build()));
    }

    @Override
    public void setLinkUri(Uri uri) {
        BuilderHelper.setLinkUri((ContentInfo.Builder) value, uri);
    }

    @Override
    public void setFlagsHint(int flags) {
    }

    @Override
    public void setScaleHint(int index, float scale) {
    }

    @Override
    public void onChanged(Object data) {
        // Moves the fragment's view into its dialog once a non-null owner arrives and the fragment
        // shows a dialog; a view that already has a parent is refused with a warning.
        ObserverOwner owner = (ObserverOwner) data;
        DialogFragmentBase fragment = (DialogFragmentBase) value;
        if (owner != null && fragment.mShowsDialog) {
            View view = fragment.requireView();
            if (view.getParent() != null) {
                LibraryLog.warn("DialogFragment can not be attached to a container view");
                return;
            }
            if (fragment.mDialog != null) {
                if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                    Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + String.valueOf(fragment.mDialog));
                }
                fragment.mDialog.setContentView(view);
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        MenuRoot holder = (MenuRoot) value;
        // The root menu is never forwarded and reports unhandled.
        if (menu != holder.root) {
            MenuItemImpl menuItem = ((SubMenuBuilder) menu).item;
            MenuListener listener = holder.listener;
            if (listener != null) {
                // Returns the listener's answer; without a listener the open is reported as
                // unhandled.
                return listener.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public void setFlags(int flags) {
        BuilderHelper.setFlags((ContentInfo.Builder) value, flags);
    }

    public void logGatewayEvent(String event, String host, String error, int attempt, long nextRetryMs, int generation) {
        // With logging off, only recovery_exhausted events are written, at warning level and
        // without the error, retry or generation fields; every other event is dropped.
        if (!NavLog.enabled) {
            if ("recovery_exhausted".equals(event)) {
                Log.w("SampleApp", "[GatewayWebView] event=" + event + " host=" + host + " attempt=" + attempt);
                return;
            }
            return;
        }
        // An empty error prints as none, and the line ends with the activity's current
        // reachability as online or offline.
        StringBuilder line = new StringBuilder(160).append("[GatewayWebView] event=").append(event).append(" host=").append(host).append(" error=").append(error.isEmpty() ? "none" : error).append(" attempt=").append(attempt).append(" next_retry_ms=").append(nextRetryMs).append(" generation=").append(generation).append(" network=");
        MainActivity activity = ((ActivityHolder) value).activity;
        Log.d("SampleApp", line.append(activity.networkReachability.online ? "online" : "offline").toString());
    }

    /**
     * Builds the default key prefix plus a class name and asks the dispatcher to create the
     * ViewModel. For String[] the component type is not primitive, so the name falls back to
     * kotlin.Array; for a primitive array with a looked-up name, Array is appended to it.
     * Anonymous and local classes get no name, are logged as errors, and return null.
     */
    public ViewModel getViewModel(Class klass) {
        ClassReference classRef = new ClassReference(klass);
        MenuCallbackDispatcher dispatcher = (MenuCallbackDispatcher) value;
        Class jClass = classRef.jclass;
        String name;
        if (jClass.isAnonymousClass() || jClass.isLocalClass()) {
            name = null;
        } else if (jClass.isArray()) {
            Class componentType = jClass.getComponentType();
            String primitiveName;
            if (componentType.isPrimitive() && (primitiveName = KotlinNames.lookup(componentType.getName())) != null) {
                name = primitiveName.concat("Array");
            } else {
                name = null;
            }
            if (name == null) {
                name = "kotlin.Array";
            }
        } else {
            // Prefer the Kotlin name for mapped Java types, else the canonical Java name.
            name = KotlinNames.lookup(jClass.getName());
            if (name == null) {
                name = jClass.getCanonicalName();
            }
        }
        if (name != null) {
            return dispatcher.create(classRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
        }
        LibraryLog.error("Local and anonymous classes can not be ViewModels");
        return null;
    }

    @Override
    public void setExtras(Bundle extras) {
        BuilderHelper.setExtras((ContentInfo.Builder) value, extras);
    }

    /**
     * Returns the held settings; when value is null it obtains them through the WebView provider
     * and stores them in value, so later calls skip the conversion.
     */
    public ServiceWorkerWebSettings getWebSettings() {
        ServiceWorkerWebSettings webSettings = (ServiceWorkerWebSettings) value;
        if (webSettings == null) {
            WebViewProviderFactoryCompat compat = WebViewFactory.provider;
            InvocationHandler handler = Proxy.getInvocationHandler(null);
            webSettings = (ServiceWorkerWebSettings) ((WebkitToCompatConverterBoundaryInterface) compat.impl).convertServiceWorkerSettings(handler);
            this.value = webSettings;
        }
        return webSettings;
    }

    @Override
    public String toString() {
        // Only kind 11, the ContentInfo wrapper, gets a custom string that embeds the wrapped
        // value.
        switch (kind) {
            case 11:
                return "ContentInfoCompat{" + value + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Hides the soft keyboard for the window holding the view; a null view does nothing.
     */
    public void hideKeyboard() {
        View view = (View) value;
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A PIN counts as set only when both the salt and the hash entries exist.
     */
    public boolean hasPinSet() {
        PrefsStore prefs = (PrefsStore) value;
        return prefs.getString("pin_salt") != null && prefs.getString("pin_hash") != null;
    }

    public void releaseResources() {
        ((ServiceHolder) value).service.stop();
    }

    /**
     * Returns the milliseconds of lockout left, capped by the delay for the current failure count.
     * Below five failures there is no penalty; 7 failures give step 2 and use
     * LOCKOUT_DELAYS_MS[2], while 12 failures give step 7, clamped to index 4.
     */
    public long getPinLockoutRemaining() {
        PrefsStore prefs = (PrefsStore) value;
        long lockoutUntil = prefs.getLong("pin_lockout_until", 0L);
        long penaltyMs = 0;
        int step = prefs.getInt("pin_failures", 0) - 5;
        if (step >= 0) {
            penaltyMs = PinCrypto.LOCKOUT_DELAYS_MS[Math.min(step, 4)];
        }
        long remaining = 0;
        long now = System.currentTimeMillis();
        long left;
        // Time remains only when an end time is stored, a penalty applies and that end time is
        // still in the future; it never exceeds the penalty for the current step.
        if (lockoutUntil > 0 && penaltyMs > 0 && (left = lockoutUntil - now) > 0) {
            remaining = Math.min(left, penaltyMs);
        }
        // Once nothing remains, a nonzero stored end time is reset to 0 so later calls find no
        // lockout.
        if (remaining <= 0 && lockoutUntil != 0) {
            prefs.setPinLockoutUntil(0L);
        }
        return remaining;
    }

    /**
     * An editor view, or one in edit mode, takes focus itself; otherwise the currently focused
     * view in the hierarchy is used, falling back to the root's content view.
     */
    public void focusInput() {
        View view = (View) value;
        if (view == null) {
            return;
        }
        View focused;
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            focused = view;
        } else {
            focused = view.getRootView().findFocus();
        }
        View target = focused == null ? view.getRootView().findViewById(android.R.id.content) : focused;
        // The follow-up action is posted only when a target exists and its window has focus.
        if (target == null || !target.hasWindowFocus()) {
            return;
        }
        target.post(new ButtonAction(target, 13));
    }

    /**
     * Holds the shared preferences store for the activity, which hasPinSet and
     * getPinLockoutRemaining read.
     */
    public TaggedHolder(LockActivity activity) {
        kind = 22;
        value = PrefsStore.getInstance(activity);
    }

    public TaggedHolder(TextView view) {
        kind = 14;
        value = new TextViewHelper(view);
    }

    public TaggedHolder(EditText text) {
        kind = 13;
        value = new PrefsStore(text, 11);
    }

    /**
     * API 25 and later use the API 25 implementation; older versions use the base one.
     */
    public TaggedHolder(Uri uri, ClipDescription description, Uri linkUri) {
        kind = 18;
        if (Build.VERSION.SDK_INT >= 25) {
            value = new InputContentInfoApi25Impl(uri, description, linkUri);
        } else {
            value = new InputContentInfoBaseImpl(uri, description, linkUri);
        }
    }

    /**
     * getClass() rejects a null ContentInfo with NullPointerException before it is stored.
     */
    public TaggedHolder(ContentInfo info) {
        kind = 11;
        info.getClass();
        value = info;
    }

    public TaggedHolder(ClipData clip, int flags) {
        kind = 10;
        value = BuilderHelper.wrap(clip, flags);
    }

    public TaggedHolder(SideSheetBehavior behavior) {
        kind = 28;
        this.value = behavior;
        new ButtonAction(this, 12);
    }

    public TaggedHolder(BottomSheetBehavior behavior) {
        kind = 8;
        this.value = behavior;
        new SheetListener(this, 1);
    }
}
