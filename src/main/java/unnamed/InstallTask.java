/*
 * Runs one of several unrelated jobs chosen by kind, casting target and arg to the types that job
 * expects, so whoever posts it must pair each kind with matching objects or run throws
 * ClassCastException. Kind 0 blocks while it downloads and verifies an update APK, reporting
 * progress as states 2, 3 and 4 or through fail. Kind 7 fetches a self-hosted manifest and posts a
 * result back to mainHandler, either as an UpdateResultTask or as a new InstallTask of kind 8 or
 * 9. The other kinds forward a call or update a view.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bellelin.app.R;
import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.MainActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Posted task whose work is chosen by {@code kind}; {@code target} and {@code arg}
 * are the objects that work runs on.
 */
public final class InstallTask implements Runnable {
	/**
	 * Any value without its own case, negatives included, falls to the default branch, which shows
	 * the update dialog.
	 */
	public final int kind;
	public final Object target;
	public final Object arg;

	public InstallTask(Object target, Object arg, int kind) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				ApkUpdater updater = (ApkUpdater) target;
				UpdateInfo info = (UpdateInfo) arg;
				try {
					// Final location of the APK; the download goes to a separate .part file and is
					// renamed to this name only after it verifies.
					File apk = updater.apkFileFor(info);
					// A complete file that still verifies is handed over without downloading again.
					if (apk.isFile() && updater.verifyApk(info, apk) == null) {
						Log.i("SPlusUpdate", "[apk] already downloaded and verified");
						updater.activeRequest = null;
						updater.postState(4, apk.length(), apk.length(), null);
						break;
					}
					if (apk.isFile()) apk.delete(); // present but failed verification
					// Don't start a download there is clearly no room for; if the check itself
					// throws, the download is tried anyway.
					boolean enoughSpace = true;
					try {
						File dir = updater.updatesDir();
						if (!dir.isDirectory() && !dir.mkdirs()) {
							enoughSpace = false;
						} else if (dir.getUsableSpace() <= info.sizeBytes + (32L << 20)) {
							enoughSpace = false;
						}
					} catch (Exception ignored) {
					}
					if (!enoughSpace) {
						updater.fail("insufficient_storage");
						break;
					}
					// Downloaded under a `.part` name until it has been verified.
					File part = new File(updater.updatesDir(), "splus-" + info.versionCode + ".apk.part");
					IOException lastError = null;
					// There are at most three attempts, and a success clears lastError before
					// leaving the loop, so lastError is non-null after the loop only when all
					// three failed.
					for (int attempt = 0; attempt < 3; attempt++) {
						// Cancellation, or a request for another version, returns without calling
						// fail() or posting any state.
						if (updater.cancelled.get() || updater.activeRequest != info) return;
						if (attempt > 0) {
							// The second attempt waits retryDelaysMs[0] and the third waits
							// retryDelaysMs[1], since attempt 2 gives min(1, 1) = 1; only the
							// first two entries are ever read.
							long backoff = ApkUpdater.retryDelaysMs[Math.min(attempt - 1, 1)];
							Log.i("SPlusUpdate", "[apk] retry " + attempt + " in " + backoff + "ms");
							try {
								Thread.sleep(backoff);
							} catch (InterruptedException e) {
								// An interrupt ends the task quietly, as cancellation does,
								// without calling fail.
								return;
							}
						}
						try {
							// Reports state 2 with the current size of the partial file, or 0 if
							// there is none, against the size the manifest expects.
							updater.postState(2,
									part.isFile() ? part.length() : 0, info.sizeBytes, null);
							updater.download(info, part);
							lastError = null;
							break;
						} catch (IOException e) {
							lastError = e;
							Log.w("SPlusUpdate", "[apk] download attempt failed: " + e);
						}
					}
					// Checked again because a cancellation or a newer request can arrive during
					// the last attempt.
					if (updater.cancelled.get() || updater.activeRequest != info) return;
					if (lastError != null) {
						updater.fail("network");
						break;
					}
					// State 3 is posted before verification, with the partial file's length as
					// both progress and total.
					updater.postState(3, part.length(), part.length(), null);
					String verifyFail = updater.verifyApk(info, part);
					if (verifyFail != null) {
						// A partial file that fails verification is deleted so the next run starts
						// over, and the reason string from verifyApk becomes the failure reason.
						part.delete();
						updater.fail(verifyFail);
						break;
					}
					if (!part.renameTo(apk)) {
						updater.fail("finalise_failed");
						break;
					}
					// Runs only after the new APK is in place under its final name.
					updater.pruneOldApks(info.versionCode);
					Log.i("SPlusUpdate", "[apk] verified " + apk.getName());
					updater.activeRequest = null;
					updater.postState(4, apk.length(), apk.length(), null);
				} catch (Exception e) {
					Log.e("SPlusUpdate", "[apk] unexpected: " + e, e);
					updater.fail("unexpected");
				}
				break;
			}
			case 1: {
				TaskSequencer sequencer = (TaskSequencer) target;
				Runnable task = (Runnable) arg;
				try {
					task.run();
				} finally {
					// Because this is in finally, the sequencer moves on even when the task
					// throws; that exception still propagates after scheduleNext.
					sequencer.scheduleNext();
				}
				break;
			}
			case 2: {
				HostActivity host = (HostActivity) target;
				HostCallback callback = (HostCallback) arg;
				// The callback is not run here; it is wrapped together with its host and queued.
				host.callbackQueue.enqueue(new HostCallbackTask(callback, host));
				break;
			}
			case 3: {
				ConnectionStateView view = (ConnectionStateView) target;
				View previous = (View) arg;
				// Hides this view and restores full opacity, and resets the previous view's alpha
				// and vertical offset; previous may be null.
				view.setVisibility(View.GONE);
				view.setAlpha(1.0f);
				if (previous != null) {
					previous.setAlpha(1.0f);
					previous.setTranslationY(0f);
				}
				break;
			}
			case 4: {
				ConnectionStateView view = (ConnectionStateView) target;
				NavError error = (NavError) arg;
				TextView primary = view.primaryActionView;
				TextView secondary = view.secondaryActionView;
				view.spinner.setVisibility(View.GONE);
				view.artView.setVisibility(View.VISIBLE);
				int art;
				// The ordinal of error.code picks the art: 0–1 get no-internet art, 5–7
				// certificate art, and every other ordinal server-down art.
				switch (EnumOrdinals.ordinalOf(error.code)) {
					case 0:
					case 1:
						art = R.drawable.art_no_internet;
						break;
					case 5:
					case 6:
					case 7:
						art = R.drawable.art_certificate;
						break;
					default:
						art = R.drawable.art_server_down;
				}
				view.artView.setImageResource(art);
				int titleRes;
				// Title and message below use the same ordinal mapping, with 3 and 4 sharing the
				// server texts and any unlisted ordinal falling to the unknown texts.
				switch (EnumOrdinals.ordinalOf(error.code)) {
					case 0:
						titleRes = R.string.offline_title;
						break;
					case 1:
						titleRes = R.string.state_dns_title;
						break;
					case 2:
						titleRes = R.string.state_timeout_title;
						break;
					case 3:
					case 4:
						titleRes = R.string.state_server_title;
						break;
					case 5:
						titleRes = R.string.state_certificate_title;
						break;
					case 6:
						titleRes = R.string.state_certificate_date_title;
						break;
					case 7:
						titleRes = R.string.state_blocked_title;
						break;
					default:
						titleRes = R.string.state_unknown_title;
				}
				view.titleView.setText(titleRes);
				int messageRes;
				switch (EnumOrdinals.ordinalOf(error.code)) {
					case 0:
						messageRes = R.string.offline_message;
						break;
					case 1:
						messageRes = R.string.state_dns_message;
						break;
					case 2:
						messageRes = R.string.state_timeout_message;
						break;
					case 3:
					case 4:
						messageRes = R.string.state_server_message;
						break;
					case 5:
						messageRes = R.string.state_certificate_message;
						break;
					case 6:
						messageRes = R.string.state_certificate_date_message;
						break;
					case 7:
						messageRes = R.string.state_blocked_message;
						break;
					default:
						messageRes = R.string.state_unknown_message;
				}
				view.messageView.setText(messageRes);
				primary.setVisibility(View.VISIBLE);
				primary.setText(R.string.offline_retry);
				primary.setOnClickListener(view.primaryActionClickListener);
				// Only when code is 7 is the secondary action shown, opening date settings; in
				// every other case it is hidden and its listener is dropped, so a listener from an
				// earlier error can't fire.
				if (error.code == 7) {
					secondary.setVisibility(View.VISIBLE);
					secondary.setText(R.string.state_certificate_action);
					secondary.setOnClickListener(new DateSettingsClickListener(view, 1));
				} else {
					secondary.setVisibility(View.GONE);
					secondary.setOnClickListener(null);
				}
				view.reasonView.setVisibility(View.GONE);
				view.hintView.setVisibility(View.GONE);
				break;
			}
			case 5: {
				TypefaceListener provider = (TypefaceListener) target;
				Typeface typeface = (Typeface) arg;
				provider.onTypefaceReady(typeface);
				break;
			}
			case 6: {
				ActivityHolder holder = (ActivityHolder) target;
				PrefsStore event = (PrefsStore) arg;
				holder.deliver((String) event.target, (String) event.delegate);
				break;
			}
			case 7: {
				SelfHostedUpdater updater = (SelfHostedUpdater) target;
				UpdateRequest request = (UpdateRequest) arg;
				try {
					// Runs off the main thread; every result is posted to mainHandler. Code 0
					// means not installable and 1 means nothing to offer, kind 8 offers the update
					// and kind 9 reports an error.
					String body = SelfHostedUpdater.fetchManifest();
					// parse returns null for a manifest it won't install; malformed JSON throws
					// instead and ends as kind 9.
					UpdateInfo latest = UpdateInfo.parse(new JSONObject(body));
					if (latest == null) {
						Log.w("SPlusUpdate", "[self-hosted] manifest present but not installable");
						updater.mainHandler.post(new UpdateResultTask(request, 0));
					} else {
						// Installed versionCode, or -1 if it can't be read.
						Context appContext = updater.appContext;
						long installed = -1;
						try {
							PackageInfo pi = appContext.getPackageManager()
									.getPackageInfo(appContext.getPackageName(), 0);
							// getLongVersionCode exists from API 28 (P); older devices read the
							// int versionCode field.
							installed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
									? pi.getLongVersionCode() : pi.versionCode;
						} catch (Exception ignored) {
						}
						Log.i("SPlusUpdate", "[self-hosted] manifest " + latest + " vs installed " + installed);
						// If the lookup failed, installed stays -1, so any manifest versionCode of
						// 0 or more counts as newer.
						if (latest.versionCode <= installed) {
							Log.w("SPlusUpdate", latest.versionCode == installed
									? "[self-hosted] manifest advertises versionCode " + installed
											+ ", THE SAME as the installed build — no update can "
											+ "ever be offered. Bump versionCode and republish."
									: "[self-hosted] manifest is older than installed; ignoring");
							updater.mainHandler.post(new UpdateResultTask(request, 1));
						} else {
							// Stored before the snooze check, so a snoozed version is still kept
							// as latestUpdate.
							updater.latestUpdate = latest;
							// A forced update is offered even while snoozed.
							if (!latest.isForceUpdate(installed)
									&& updater.prefs.getLong("snooze_version", -1) == latest.versionCode
									&& System.currentTimeMillis() < updater.prefs.getLong("snooze_until", 0)) {
								Log.i("SPlusUpdate", "[self-hosted] " + latest.versionCode + " snoozed; not offering");
								updater.mainHandler.post(new UpdateResultTask(request, 1));
							} else {
								// Kind 8 runs on mainHandler's thread and calls
								// request.offer(latest).
								updater.mainHandler.post(new InstallTask(request, latest, 8));
							}
						}
					}
				} catch (Exception e) {
					Log.w("SPlusUpdate", "[self-hosted] check failed: " + e);
					// The exception travels as arg, but kind 9 does not read it and only calls
					// finish(false).
					updater.mainHandler.post(new InstallTask(request, e, 9));
				}
				break;
			}
			case 8: {
				UpdateRequest request = (UpdateRequest) target;
				UpdateInfo info = (UpdateInfo) arg;
				request.offer(info);
				break;
			}
			case 9: {
				UpdateRequest request = (UpdateRequest) target;
				request.finish(false);
				break;
			}
			default: {
				ActivityHolder host = (ActivityHolder) target;
				String offeredVersion = (String) arg;
				MainActivity activity = host.activity;
				// Shows nothing if the activity is finishing or destroyed, a dialog is already up,
				// or the app lock is engaged; the flag set just below is what the second check
				// reads.
				if (activity.isFinishing() || activity.isDestroyed()
						|| activity.webUpdateDialogShowing
						|| activity.appLock.isLocked()) {
					break;
				}
				activity.webUpdateDialogShowing = true;
				final PrefsStore dialogState = new PrefsStore(activity, offeredVersion, 16);
				// Shared between the action listener and the dismiss listener.
				final boolean[] positiveFired = {false};
				// The action listener and the dismiss listener get the same positiveFired array
				// and the same dialogState.
				UpdateActionListener updateAction = new UpdateActionListener(positiveFired, dialogState);
				final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
				// Message, cancelable and the dismiss listener are written directly into
				// builder.params rather than set through builder methods.
				AlertParams params = (AlertParams) builder.params;
				builder.setTitle(R.string.update_title);
				params.message = params.context.getText(R.string.update_message);
				params.cancelable = true;
				builder.setPositiveButton(R.string.update_action, updateAction);
				builder.setCancelListener(new CancelListener());
				params.dialogListener = new DismissVersionListener(positiveFired, dialogState);
				builder.create().show();
				break;
			}
		}
	}
}
