/*
 * Static helpers shared across the app: colors, API-level checks, dialogs and toasts, soft
 * keyboard control, image and video cache files, update checks, name splitting, input validation,
 * status bar tinting, HTML post rendering and string joining. The update path starts in
 * checkForUpdateIfDue, which reads the last check time from SettingsStore and calls
 * checkForUpdate. That method fetches a FirVersion through fetchFirVersion and records the check
 * time only on a successful fetch. It then compares version strings with compareVersions and
 * either offers a dialog leading to a market app or browser, or reports that the app is current.
 * The only shared mutable state is viewIdCounter, used by generateViewId below API 17, and several
 * helpers cast their Context to Activity, so callers must pass an Activity.
 */
package com.aldato.dududiary.utilities;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.builder.Builders;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.BuildConfig;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDMention;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class DDUtils {

	private static final String TAG = "DDUtils";
	/**
	 * Endpoint fetched by fetchFirVersion; its JSON body is parsed into FirVersion.
	 */
	private final static String FIR_VERSION_URL = "https://fir.im/api/v2/app/version/YOUR_FIR_APP_ID?token=YOUR_FIR_API_TOKEN";
    /**
     * Browser page opened by openDownloadPage when findAppMarketPackage finds no known market app.
     */
    private final static String APP_DOWNLOAD_URL = "https://www.app-download.example/getapp";

	/**
	 * Color.rgb sets alpha to 0xff, so this and accentColor return packed opaque ARGB ints.
	 */
	public static int greenColor() {
		return Color.rgb(0x22, 0xcc, 0x22);
	}

	public static int accentColor() {
		return Color.rgb(0xa5, 0xcc, 0x28);
	}

	/**
	 * Rebuilds the color with Color.rgb, taking green and blue from the two low bytes and red from
	 * the value shifted right by 16, with alpha forced to 0xff.
	 */
	public static int opaqueColor(int color) {
		return Color.rgb(color >> 16, (color >> 8) & 0xff, color & 0xff);
	}

	/**
	 * Unpacks the four bytes, alpha from the top byte down to blue from the lowest, and repacks
	 * them with Color.argb.
	 */
	public static int argbColor(int color) {
		return Color.argb(color >> 24, (color >> 16) & 0xff,
				(color >> 8) & 0xff, color & 0xff);
	}

	/**
	 * Sets day 1 of the current year and month in the default time zone; the time of day carried
	 * from now is dropped by the yyyy-MM-dd pattern, so a call on the 17th returns the same year
	 * and month with day 01.
	 */
	public static String getFirstDayOfMonth() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		return simpleDateFormat.format(c.getTime());
	}

	/**
	 * Picasso loads the full URL that ImageUrls builds from the stored path; while it loads, the
	 * boy placeholder is shown for a null or "M" gender and the girl placeholder for any other
	 * value. fit() scales to the ImageView's measured size.
	 */
	public static void loadAvatar(Context context, String gender,
								  String avatarUrl, ImageView imageView) {
		Picasso
				.with(context)
				.load(ImageUrls.getFullUrl(avatarUrl))
				.fit()
				.placeholder((gender == null || gender.equals("M")) ? R.drawable.boy_avatar_placeholder
						: R.drawable.girl_avatar_placeholder).into(imageView);
	}

	/**
	 * From Gingerbread on, logs every thread and VM violation StrictMode detects; from Honeycomb
	 * it also flashes the screen on thread violations and reports more than one live MainActivity
	 * instance, which exposes leaked activities.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void enableStrictMode() {
		if (isGingerbreadOrLater()) {
			StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog();
			StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog();
			if (isHoneycombOrLater()) {
				threadPolicyBuilder.penaltyFlashScreen();
				vmPolicyBuilder.setClassInstanceLimit(MainActivity.class, 1);
			}
			StrictMode.setThreadPolicy(threadPolicyBuilder.build());
			StrictMode.setVmPolicy(vmPolicyBuilder.build());
		}
	}

	/**
	 * Each isXOrLater helper compares the running SDK_INT with the named version code, so true
	 * means that release's API and every later one is present.
	 */
	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isHoneycombMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean isIceCreamSandwichMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isJellyBeanMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Reads DAY_OF_WEEK in whatever time zone the given calendar carries; only Saturday and Sunday
	 * count.
	 */
	public static boolean isWeekend(Calendar c) {
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
	}

	/**
	 * Only the hour field is checked and both ends are inclusive, so 8:00 through 17:59 are
	 * working hours while 7:59 and 18:00 are not.
	 */
	public static boolean isWorkingHour(Calendar c) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour >= 8 && hour <= 17;
	}

	public static boolean isOutsideWorkingHour(Calendar c) {
		return !isWorkingHour(c);
	}

	/**
	 * Both error helpers pass a string resource id to showErrorDialog(int), so nothing appears
	 * unless the context is a live Activity.
	 */
	public static void showLoadFailedError(Context context) {
		showErrorDialog(context, R.string.failed_to_load);
	}

	public static void showSaveFailedError(Context context) {
		showErrorDialog(context, R.string.failed_to_save);
	}

	/**
	 * Cuts to the first size characters and appends three dots, so the result can be size + 3
	 * long; truncate(5, "diary entry") returns "diary...". paragraph must not be null.
	 */
	public static String truncate(int size, String paragraph) {

		return paragraph.length() > size ? paragraph.substring(0, size) + "..."
				: paragraph;
	}

	/**
	 * The field is made focusable and focused at once; the keyboard toggle runs 270 ms later on
	 * the Timer's own background thread. Each call creates a new Timer, and because the input is
	 * toggled, a keyboard that is already showing gets hidden.
	 */
	public static void focusAndShowKeyboard(final Context context,
			EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 270);
	}

	/**
	 * Queries activities for MAIN with the APP_MARKET category and returns, in query order, the
	 * first package that equals one of four hard-coded market packages; null means none is
	 * installed, and callers then fall back to a browser.
	 */
	public static String findAppMarketPackage(Context context) {
		String marketPackageName = null;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.APP_MARKET");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> localList = packageManager.queryIntentActivities(
				intent, 0);

		for (int i = 0; i < localList.size(); i++) {
			String str = localList.get(i).activityInfo.packageName;
			if (str.equals("com.tencent.android.qqdownloader")
					|| str.equals("com.qihoo.appstore")
					|| str.equals("com.baidu.appsearch")
					|| str.equals("com.hiapk.marketpho")) {
				marketPackageName = str;
				break;
			}
		}
		return marketPackageName;
	}

	/**
	 * 显示红色的toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showRedToast(Context context, String message) {
		// Inflates red_toast with no parent and writes the message into its toast_text view; a
		// Toast built with new Toast needs setView before show.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.red_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 显示红色的toast
	 *
	 * @param context
	 * @param resourceId
	 */
	public static void showRedToast(Context context, int resourceId) {
		// Resolves the resource id to text and reuses the String overload.
		showRedToast(context, context.getString(resourceId));
	}

	/**
	 * 显示绿色的toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showGreenToast(Context context, String message) {
		// Same as the red toast but with the green_toast layout, which must also contain a
		// toast_text view.
		View view = LayoutInflater.from(context).inflate(R.layout.green_toast,
				null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 显示绿色的toast
	 *
	 * @param context
	 * @param resourceId
	 */
	public static void showGreenToast(Context context, int resourceId) {
		showGreenToast(context, context.getString(resourceId));
	}

	/**
	 * Takes string resource ids for title and message; the OK button has no listener, so it only
	 * dismisses the dialog.
	 */
	public static void showResourceDialog(Context context, int title,
			int message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showAlertDialog(Context context, String title,
			String message) {

		// The dialog is shown only for an Activity that is not finishing; any other context makes
		// the call a no-op, which avoids attaching a window to an activity that is going away.
		if (context instanceof Activity
				&& !((Activity) context).isFinishing())
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, null).show();

	}

	/**
	 * Same guard as showAlertDialog, with the title fixed to R.string.error.
	 */
	public static void showErrorDialog(Context context, String message) {
		if (context instanceof Activity
				&& !((Activity) context).isFinishing())
			new AlertDialog.Builder(context).setTitle(R.string.error)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showErrorDialog(Context context, int message) {
		if (context instanceof Activity
				&& !((Activity) context).isFinishing())
			new AlertDialog.Builder(context).setTitle(R.string.error)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Jelly Bean renamed the listener-removal method, so the new name is used from API 16 and the
	 * deprecated one below it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeGlobalLayoutListener(View v,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (isJellyBeanOrLater()) {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * Copies the stream into a new file in the public external directory named by the literal,
	 * creating that directory when missing. With no suggested name the prefix is "TEMP-" plus
	 * yyyyMMdd and the suffix ".jpg"; otherwise the suggested base name and extension are used.
	 * createTempFile adds random digits between them and throws IllegalArgumentException when the
	 * prefix is shorter than three characters, as with "a.png".
	 */
	public static File saveImageStream(InputStream inputStream,
			String suggestedFilename) throws IOException {
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd");
		String timeStamp = "TEMP-" + timeStampFormat.format(new Date());

		String prefix = timeStamp;
		String suffix = ".jpg";
		File storageDir = Environment
				.getExternalStoragePublicDirectory("嘟嘟养成记");

		if (!storageDir.isDirectory()) {
			storageDir.mkdirs();
		}

		if (suggestedFilename != null) {
			prefix = FilenameUtils.getBaseName(suggestedFilename);
			suffix = "." + FilenameUtils.getExtension(suggestedFilename);
		}

		File imageFile = File.createTempFile(prefix, suffix, storageDir);
		// The file is removed only when the JVM exits normally; until then it stays in shared
		// storage.
		imageFile.deleteOnExit();
		FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
		// The output stream is closed even when the copy throws; inputStream is left open for the
		// caller to close.
		try {
			IOUtils.copy(inputStream, fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
		return imageFile;
	}

	/**
	 * Uses the same public directory as saveImageStream, but prefixes "DDYCJ-" plus yyyyMMdd and
	 * keeps the empty file on disk with no deleteOnExit.
	 */
	public static File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd");
		String timeStamp = "DDYCJ-" + timeStampFormat.format(new Date());
		String imageFileName = timeStamp;
		File storageDir = Environment
				.getExternalStoragePublicDirectory("嘟嘟养成记");

		if (!storageDir.isDirectory()) {
			storageDir.mkdirs();
		}

		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		return image;
	}

	public static Uri createImageUri() {
		Uri imageUri = null;
		try {
			File imageFile = DDUtils.createImageFile();
			imageUri = Uri.fromFile(imageFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (imageUri);
	}

	/**
	 * Asks the media scanner to index the file at contentUri so gallery apps can list it.
	 */
	public static void scanMediaFile(Context context, Uri contentUri) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public static void checkForUpdateIfDue(Context context) {
		Date lastVersionCheck = SettingsStore.getLastVersionCheck(context);
		// Elapsed milliseconds since the last successful check; 43,199,999 skips the check and
		// 43,200,000 runs it. The stored time changes only in checkForUpdate's callback, so a
		// failed fetch is retried on the next call.
		long elapsed = (new Date().getTime() - lastVersionCheck.getTime());
		// at most one check every 12 hours
		if (elapsed >= 43200000L) {
			checkForUpdate(context);
		}
	}
	
	/**
	 * The non-forced form is silent: no toast before the request, nothing on failure and nothing
	 * when already up to date.
	 */
	public static void checkForUpdate(Context context) {
		checkForUpdate(context, false);
	}

	/**
	 * Returns null, after logging, when the app's own package cannot be found.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
	}

	/**
	 * forced marks a check the user asked for: it adds a starting toast, opens the download page
	 * on failure and shows a "latest version" toast when nothing newer exists.
	 */
	public static void checkForUpdate(final Context context, final boolean forced) {
		if (forced) {
			DDUtils.showGreenToast(context,
					context.getString(R.string.checking_update));
		}
		fetchFirVersion(context).setCallback(
				new com.koushikdutta.async.future.FutureCallback<FirVersion>() {

					@Override
					public void onCompleted(Exception e, final FirVersion result) {
						// On an error or empty result only a forced check reacts; the last-check
						// time stays unchanged.
						if (e != null || result == null) {
							if (forced) {
								openDownloadPage(context);
							}

							return;
						}

						// Recorded before the comparison, so the 12-hour wait in
						// checkForUpdateIfDue applies even when the dialog is cancelled.
						SettingsStore.setLastVersionCheck(context);

                        // A negative value means the installed VERSION_NAME is older than the
                        // published versionShort.
                        int versionNumber = compareVersions(BuildConfig.VERSION_NAME, result.versionShort);

						if (versionNumber < 0) {
							new AlertDialog.Builder(context)
									.setTitle(R.string.new_version)
									.setMessage(result.changelog).setCancelable(true)
									.setPositiveButton(R.string.get,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The Get button prefers a known market app and
													// otherwise opens result.update_url in a browser.
													String marketPackageName = findAppMarketPackage(context);
													if (marketPackageName != null) {
														openMarketApp(
                                                                context,
																marketPackageName);
													} else {
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(result.update_url));
														context.startActivity(intent);
													}
                                                    dialog.dismiss();
												}
											})
									.setNegativeButton(
											android.R.string.cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else if (forced) {
							DDUtils.showGreenToast(context,
									context.getString(R.string.latest_version));
						}
					}
				});
	}

	/**
	 * Compares dot-separated parts left to right, treating a missing part as "0". Parts that are
	 * both all digits compare as BigInteger, so there is no overflow and "10" beats "9"; any other
	 * pair compares as strings. "1.2" vs "1.10" is negative, "1.2" vs "1.2.0" is zero, and "1.2a"
	 * vs "1.10" is positive because '2' > '1'.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c = (x.matches("\\d+") && y.matches("\\d+"))
					? new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y))
					: x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Load the version number published at the "fir.im" backend. The returned
	 * promise will be fulfilled when the version number is loaded.
	 * @param context Used by the Ion library
	 * @return Future with FirVersion inside.
	 */
	public static com.koushikdutta.async.future.Future<FirVersion> fetchFirVersion(
			Context context) {
		// The cast exposes as(Class), which turns the JSON body into FirVersion by matching field
		// names; a failed request reaches the callback as a non-null exception.
		return ((Builders.Any.B) com.koushikdutta.ion.Ion.with(context)
						.load(FIR_VERSION_URL)).as(FirVersion.class);
	}

    /**
     * Same market-or-browser choice as the update dialog, but the browser opens APP_DOWNLOAD_URL.
     */
    public static void openDownloadPage(Context context) {
        String marketPackageName = findAppMarketPackage(context);
        if (marketPackageName != null) {
            openMarketApp(context, marketPackageName);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(APP_DOWNLOAD_URL));
            context.startActivity(intent);
        }
    }

    public static void openMarketApp(Context context, String marketPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.aldato.dududiary"));
        intent.setPackage(marketPackageName);
        context.startActivity(intent);
    }
	
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 rounds to nearest before truncation: density 1.5 and 3 dp give 4.5 + 0.5 = 5
		// px.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Reverses dpToPx for its rounded output: 5 px at density 1.5 gives (5 - 0.5) / 1.5 = 3
		// dp.
		return (int) ((px - 0.5f) / scale);
	}

	public static boolean isValidEmail(String email) {
		String emailRegExp = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern pattern = Pattern.compile(emailRegExp);
		Matcher matcher = pattern.matcher(email);

		return matcher.matches();
	}

	/**
	 * True only for a non-null string of two or more chars; null and "" give false.
	 */
	public static boolean isMoreThanOneChar(String input) {
		return !TextUtils.isEmpty(input) ? input.length() > 1 : false;
	}

	/**
	 * Tests one UTF-16 char against three CJK ideograph blocks; CJK punctuation and surrogate
	 * halves of supplementary characters fall outside them and give false.
	 */
	public static boolean isChineseCharacter(Character character) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(character);

		if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub)
				|| Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
						.equals(ub)
				|| Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
						.equals(ub)) {
			return true;
		}

		return false;
	}

	/**
	 * For an all-CJK name the given name is everything after the first char; otherwise it is the
	 * text before the first space, or the whole name with no space, so "Anna Maria Lee" gives
	 * "Anna". An empty name counts as all-CJK, and substring(1) then throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getGivenName(String username) {
		String givenName = "";

		if (isAllChinese(username)) {
			givenName = username.substring(1);
		} else {
			int firstSpace = username.indexOf(' ');
			givenName = firstSpace >= 0 ? username.substring(0, firstSpace)
					: username;
		}

		return givenName;
	}

	/**
	 * Mirror of getGivenName: the first char of an all-CJK name, or everything after the first
	 * space, so "Anna Maria Lee" gives "Maria Lee" and a name without a space gives "". An empty
	 * name throws in substring(0, 1).
	 */
	public static String getFamilyName(String username) {
		String familyName = "";

		if (isAllChinese(username)) {
			familyName = username.substring(0, 1);
		} else {
			int firstSpace = username.indexOf(' ');
			familyName = firstSpace < 0 ? "" : username
					.substring(firstSpace + 1);
		}

		return familyName;
	}

	/**
	 * Returns true for an empty string, because no character fails the test.
	 */
	public static boolean isAllChinese(String username) {
		for (int i = 0; i < username.length(); i++) {
			if (DDUtils.isChineseCharacter(username.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Field names must match the JSON keys from FIR_VERSION_URL, so renaming one silently leaves
	 * it null. changelog, update_url and versionShort feed the update dialog.
	 */
	public static class FirVersion {
		public String update_url;
		public String installUrl;
		public String changelog;
		public int version;
		public String versionShort;
	}

	/**
	 * Overwrites the calendar with the parsed moment in the default time zone; a null alarmTime or
	 * a parse failure, which is logged, leaves the calendar unchanged.
	 */
	public static void parseDateInto(Calendar calendar, String alarmTime,
			String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		if (alarmTime != null) {
			try {
				calendar.setTime(format.parse(alarmTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
	}

	public static boolean isValidPhoneNumber(String number) {
		// Exactly eleven digits starting with 1; spaces, dashes or a leading + make it fail, and
		// number must not be null.
		String phoneRegExp = "^1\\d{10}$";

		Pattern pattern = Pattern.compile(phoneRegExp);
		Matcher matcher = pattern.matcher(number);

		return matcher.matches();
	}

    /**
     * Uses the given field's window token, so the field must be attached to a window.
     */
    public static void hideKeyboard(Context context, EditText commentEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    /**
     * Returns the first line without its terminator, null for an empty file because readLine
     * returns null there, and "" after any exception.
     */
    public static String readFirstLine(File file) {

        FileReader fileReader;

        try {
            fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);
            String firstLine = reader.readLine();
            reader.close();

            return firstLine;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Hashes the string's bytes in the platform default charset. Each byte is masked to 0..255 and
     * left-padded to two lowercase hex digits (0x0a gives "0a"), so the result is always 32
     * characters; "" is returned only if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            int len = messageDigest.length;
            for (int i = 0; i < len; i++) {
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the window token from the currently focused view of the activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The MD5 of the URL is split into a two-hex-char subdirectory and the remaining 30 chars plus
     * ".mp4" under cacheDir/video, so the same URL always maps to the same path and files spread
     * over at most 256 folders. Parent folders are created; the file itself is not.
     */
    public static File getVideoCacheFile(Context context, String url) {
        String name = md5(url);
        String fileName = name.substring(0, 2);
        fileName += "/" + name.substring(2, name.length()) + ".mp4";

        File file = new File (context.getCacheDir().getPath() + "/video/" + fileName);
        File dir = file.getParentFile();
        if (!dir.exists()) dir.mkdirs();

        return file;
    }

    /**
     * Same path as getVideoCacheFile without ".mp4", so the two names share a folder and differ
     * only by extension.
     */
    public static File getVideoCacheFileWithoutExtension(Context context, String url) {
        String name = md5(url);
        String fileName = name.substring(0, 2);
        fileName += "/" + name.substring(2, name.length());

        File file = new File (context.getCacheDir().getPath() + "/video/" + fileName);
        File dir = file.getParentFile();
        if (!dir.exists()) dir.mkdirs();

        return file;
    }

    /**
     * Uses the token of the given view, which callers such as setupView pass from the touched
     * view.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Touching any view under root other than an EditText hides the soft keyboard.
     */
    public static void setupView(final Activity activity, View root) {
        // Each non-EditText view, ViewGroups included, gets a listener that replaces any touch
        // listener it had; returning false leaves the event to the view's own handling.
        if (!(root instanceof EditText)) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity, v);
                    return false;
                }
            });
        }
        // Recurses through every child, so the whole subtree is covered as it exists now; views
        // added later get no listener.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                setupView(activity, ((ViewGroup) root).getChildAt(i));
            }
        }
    }

    public static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Toggles from the focused view's window, so the keyboard shows if hidden and hides if
        // shown.
        imm.toggleSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void dial(Context context, String phoneNumber) {
        // ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
        // permission.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(i);
    }

    public static void openQqChat(Context context, String qqNumber) {
        // With no app registered for the mqqwpa scheme, startActivity throws
        // ActivityNotFoundException.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber+"&version=1";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageId) {
        PackageInfo packageInfo = null;
        try {
            // A NameNotFoundException is logged and leaves packageInfo null, which yields false.
            packageInfo = context.getPackageManager().getPackageInfo(packageId, 0 );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void loadLocalImage(Context context, String path, ImageView imageView) {

        // A null path loads nothing and leaves the ImageView as it was.
        if (path != null) {
            Picasso
                    .with(context)
                    .load(new File(path))
                    .fit()
                    .into(imageView);
        }
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next day
     * are different days.
     */
    public static boolean isSameDay(Date date, Date otherDate) {
        Calendar first = Calendar.getInstance();
        first.setTime(date);

        int firstDay = first.get(Calendar.DAY_OF_YEAR);
        int firstYear = first.get(Calendar.YEAR);

        Calendar second = Calendar.getInstance();
        second.setTime(otherDate);

        int secondDay = second.get(Calendar.DAY_OF_YEAR);
        int secondYear = second.get(Calendar.YEAR);

        return firstYear == secondYear && firstDay == secondDay;
    }

    /**
     * Queries the provider for rows whose remote_id equals the student's remoteId, projecting only
     * _id; any row means true, a null cursor means false, and the cursor is closed in every case.
     */
    public static boolean hasStudentRecord(Context context, DDStudent student) {
        boolean hasStudentRecord = false;
        ContentResolver resolver = context.getContentResolver();

        String selection = "remote_id= ?";
        String[] selectionArgs = {"" + student.remoteId};
        Cursor queryCursor = resolver.query(DDStudent.CHILDREN_REMOTE_IDS_URI, new String[]{"_id"}, selection, selectionArgs, null);
        if (queryCursor != null) {
            try {
                hasStudentRecord = queryCursor.getCount() > 0;
            } finally {
                queryCursor.close();
            }
        }

        return hasStudentRecord;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, as in airplane mode, counts as not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Directory is the external storage root plus the first path resource; the name is the current
     * epoch milliseconds plus the second resource. Only the directory is created on disk.
     */
    public static File createDownloadFile(Context context) {
        return createFile(Environment.getExternalStorageDirectory().toString() + context.getString(R.string.Download_path_string01),
                new Date().getTime() + context.getString(R.string.Download_path_string02));
    }

    /**
     * Path and name are joined with no separator, so path must end with one; the directory is made
     * first, but the file is not created.
     */
    public static File createFile(String path, String name){
        File file;
        ensureDirectory(path);
        try {
            file = new File(path + name);
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The result of mkdirs is ignored, so a directory that could not be made goes unreported.
     */
    public static void ensureDirectory(String path){
        try {
            File file = new File(path);
            if(file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout(Context context) {

        // Settings are cleared first, then the push alias is removed, then the local tables and
        // the API token.
        SettingsStore.clearAll(context);
        final PushAgent pushAgent = PushAgent.getInstance(context);
        final DDUserProfile profile = DDUserProfile.getCurrentUserProfile(context);
        if (profile != null) {
            // The alias removal runs on its own thread, so logout returns without waiting for it,
            // and its failures are only logged.
            new Thread() {
                @Override
                public void run() {
                    try {
                        pushAgent.removeAlias(""+profile.user.remoteId, "Dududiary_Type");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        DDDAORemote.clearTableByExit(context);
        ApiClient.clearToken();
    }

    public static void cleanEmptyDownloads(final Context context) {

        // Runs off the calling thread; deletes zero-length regular files in the download folder
        // and asks the media scanner to rescan their paths so the index drops them. Paths are
        // recorded even when a delete fails.
        new Thread(new Runnable() {
            public void run() {
                String sdcardPath = Environment.getExternalStorageDirectory().toString();
                String path01 = sdcardPath + context.getString(R.string.Download_path_string01);
                File[] files = new File(path01).listFiles();

                ArrayList<String> filePaths = new ArrayList<String>();

                if (files != null)
                    for (File file : files) {
                        if (file.isDirectory() == false && file.length() == 0) {
                            filePaths.add(file.getPath());
                            file.delete();
                        }
                    }

                String[] paths = filePaths.toArray(new String[filePaths.size()]);
                MediaScannerConnection.scanFile(context, paths, null, null);

            }
        }).start();
    }

    public static void sortStudentsByPinyin(ArrayList<DDStudent> students){
        // Sorts in place by pinyinAbbr string order; Collections.sort is stable, so equal
        // abbreviations keep their order, and a null pinyinAbbr throws NullPointerException.
        Collections.sort(students, new Comparator() {
            public int compare(final Object studentObj1, final Object studentObj2){
                return ((DDStudent) studentObj1).pinyinAbbr.compareTo(((DDStudent) studentObj2).pinyinAbbr);
            }
        });
    }

    public static void applyStatusBarPadding(final Activity mActivity, final View view) {
        // Runs only on API 19 and 20, the range where setTranslucentStatusBar lets content draw
        // under the status bar; left padding becomes 0 and the others come from the tint manager's
        // insets.
        if (DDUtils.isKitKatOrLater() && !DDUtils.isLollipopOrLater()){
            SystemBarTintManager tintManager = new SystemBarTintManager (mActivity);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            view.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
        }
    }

    public static Bitmap loadDefaultAvatarBitmap(Context context, DDUser user) {
        // The boy bitmap is used for a null user, a null gender or a male user; each call decodes
        // the raw resource again.
        if (user == null || user.gender == null || user.isMale()) {
            return BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.boy_pic));
        } else {
            return BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.girl_pic));
        }
    }

    public static void setTranslucentStatusBar(Context mContext, int colorRes) {
        // Only on API 19 and 20: makes the status bar translucent and paints the configured color
        // behind it. mContext must be an Activity or the cast throws.
        if (DDUtils.isKitKatOrLater() && !DDUtils.isLollipopOrLater()){
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager((Activity) mContext);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(colorRes));
        }
    }

    @TargetApi(21)
    public static void setStatusBarColor(Context context, int colorRes) {
        if (isLollipopOrLater()){
            Window window = ((Activity) context).getWindow();
            // setStatusBarColor takes effect only with system bar backgrounds drawn and the
            // translucent status flag cleared, hence the two flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(colorRes));
        }
    }

    @TargetApi(21)
    public static void setNavigationBarColor(Context context, int colorRes) {
        // Lollipop and later only; context must be an Activity.
        if (isLollipopOrLater()){
            ((Activity) context).getWindow().setNavigationBarColor(context.getResources().getColor(colorRes));
        }
    }

    /**
     * Starts at 1 and is read only by generateViewId below API 17.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    @TargetApi(17)
    public static int generateViewId() {
        // Below API 17 a compare-and-set loop hands out the current value and advances it,
        // retrying when another thread changed it in between; after 0x00FFFFFF it wraps to 1, so
        // ids stay positive and within 24 bits.
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        } else {
            for (;;) {
                final int result = viewIdCounter.get();

                int newValue = result + 1;

                if (newValue > 0x00FFFFFF) {
                    newValue = 1;
                }

                if (viewIdCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    /**
     * Render HTML into a TextView. If clickable is true, any words and phrases
     * within <a /> tags will be rendered with clickable text that will open an
     * internal web view to that URL.
     *
     * @param context
     * @param post
     *            the instance of DDPost
     * @param textView
     *            the instance of TextView
     * @param clickable
	 *            whether the <a> anchors should be rendered or not
	 */
    public static void setPostHtml(final Context context,
                                   final DDPost post,
                                   TextView textView,
                                   boolean clickable) {

        // post.htmlText is parsed into a Spanned whose URLSpans mark the anchors.
        Spanned spanned = Html.fromHtml(post.htmlText);
        SpannableStringBuilder clean;

        // The clickable path keeps spans and trims only trailing whitespace; the other path
        // converts to a plain String, which drops every span, so the loop below finds no links.
        if (clickable) {
            clean = new SpannableStringBuilder(trimTrailingWhitespace(spanned));

        } else {
            String trimmed = spanned.toString().trim();
            clean = new SpannableStringBuilder(trimmed);
        }

        // Replace each link with a span that opens the internal web view
        URLSpan[] spans = clean.getSpans(0, spanned.length(), URLSpan.class);
        // Each URLSpan is replaced by a ClickableSpan over the same range and flags.
        for (final URLSpan span : spans) {
            final int spanStart = clean.getSpanStart(span);
            final int spanEnd = clean.getSpanEnd(span);
            final int spanFlags = clean.getSpanFlags(span);

            clean.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // addNote is true only when the current user is a parent and the post mentions
                    // the currently selected student's remoteId.
                    boolean addNote = false;

                    if (DDUserProfile.getCurrentUserProfile(context) != null
                            && DDUserProfile.getCurrentUserProfile(context)
                            .isParent() && post.mentions != null && post.mentions.size() > 0) {

                        for (DDMention mention : post.mentions) {
                            if (mention.targetId == CurrentSelection
                                    .getCurrentStudent(context).remoteId) {
                                addNote = true;
                                break;
                            }
                        }
                    }

                    // Opens DDWebViewActivity with the link's URL and the addNote flag as extras.
                    Intent intent = new Intent();
                    intent.putExtra("extras_key_web_url", span.getURL());
                    intent.putExtra("extras_key_add_note", addNote);
                    intent.setClass(context, DDWebViewActivity.class);
                    context.startActivity(intent);
                }

            }, spanStart, spanEnd, spanFlags);
            // Removing the original span stops the default URL handling from also firing on a tap.
            clean.removeSpan(span);
        }

        textView.setText(clean);

        if (clickable) {
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

	public static CharSequence trimTrailingWhitespace(CharSequence source) {
		if (source == null) {
			return "";
		}

		// Walks back from the end while characters are whitespace: "hi \n" has length 4, i stops
		// at 1 and "hi" is returned; an all-whitespace input gives an empty sequence. subSequence
		// keeps spans of a Spanned source.
		int i = source.length();

		// loop back to the first non-whitespace character
		while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
		}

		return source.subSequence(0, i + 1);
	}

	public static String extractHref(String urlLink) {
		// The lazy group stops at the first closing double quote; only double-quoted href values
		// match, and null is returned when none is found.
		Pattern bracketsPattern = Pattern.compile("href=\"(.*?)\"");
		Matcher m = bracketsPattern.matcher(urlLink);
		String url = null;
		if (m.find()) {
			url = m.group(1);
		}
		return url;
	}

    public static <T> String join(CharSequence delimiter, List<T> list) {
        return join(delimiter, list, null);
    }

    public static <T> String join(
            CharSequence delimiter, List<T> list, StringConverter<T> converter) {
        // The list is copied to an array and joined by the array overload.
        return join(delimiter, (T[]) list.toArray(), converter);
    }

    public static <T> String join(CharSequence delimiter, T[] list) {
        return join(delimiter, list, null);
    }

    public static <T> String join(
            CharSequence delimiter, T[] list, StringConverter<T> converter) {
        // The delimiter goes only between items: join(", ", [1, 2, 3]) gives "1, 2, 3" and an
        // empty array gives "". With no converter StringBuilder.append(Object) renders a null item
        // as "null".
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (T item : list) {
            if (first) {
                first = false;
            } else {
                result.append(delimiter);
            }

            if (converter != null) {
                result.append(converter.convert(item));
            } else {
                result.append(item);
            }
        }

        return result.toString();
    }

    public static float lerp(float a, float b, float t) {
        // t = 0 gives a and t = 1 gives b; t is not clamped, so values outside 0..1 extrapolate.
        return a + t * (b - a);
    }

    /**
     * Interpolates hue, saturation and value separately; ratio 0 gives color1's HSV and 1 gives
     * color2's. Hue blends linearly without wrapping, so hues 350 and 10 at 0.5 give 180, and
     * HSVToColor returns an opaque color.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        float[] colorHsv1 = new float[3];
        float[] colorHsv2 = new float[3];

        Color.colorToHSV(color1, colorHsv1);
        Color.colorToHSV(color2, colorHsv2);

        for (int i = 0; i < 3; i++) {
            // Writing into colorHsv2 in place is fine because each slot is read before it is
            // overwritten.
            colorHsv2[i] = lerp(colorHsv1[i], colorHsv2[i], ratio);
        }

        int blendedColor = Color.HSVToColor(colorHsv2);
        return blendedColor;
    }

    /**
     * Lets join render each item as custom text instead of its toString.
     */
    public interface StringConverter<T> {
        String convert(T valueToConvert);
    }

}
