/*
 * Hosts the game engine in an Android activity and acts as its bridge to the platform. The engine
 * calls back through the CommandSink methods and sends messages through a handler that
 * dispatchMessage routes by their what code. At creation the activity starts background checks for
 * an app update and for news, requests ad consent, lays a WebView over the game view, and sets up
 * text-to-speech and Google Play games sign-in. A main-thread poll creates the game session once
 * both the update check and the consent answer are in. Cloud loads and saves run as background
 * tasks that open one named snapshot, keep the newer copy on a conflict and share the static
 * sign-in helper with the activity.
 */
package com.vellelia.game5.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.firebase.analytics.FirebaseAnalytics;

import game.world.CommandSink;
import game.world.GameApp;
import game.world.GameSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

/**
 * Serves as the engine's command sink, the sign-in listener and the speech init listener; several
 * static fields (context, helper, layout, flags) are shared between activity instances and the
 * static tasks.
 */
public class AndroidLauncher5 extends AndroidApplication implements GameHelper.GameHelperListener, CommandSink,
		TextToSpeech.OnInitListener {
	/**
	 * Application context used by the static helpers (network check, package check, the conflict
	 * toast); it is set first thing in onCreate, so those helpers must not run before that.
	 */
	private static Context appContext;

	static private GameHelper gameHelper; // provides Google Play games services

	/**
	 * Store links written by the background update and news threads and read when the user taps
	 * Yes; a missing key in the downloaded file leaves the previous value, which starts out empty.
	 */
	static private String updateUrl = "";
	static private String newsUrl = "";

	/**
	 * Bridge handed to the engine; its static activity, handler and speech fields are filled in
	 * onCreate.
	 */
	GameBridge gameBridge;
	/**
	 * Session created by the startup poll only after the update and consent checks finish; it is
	 * null before that, so every use is guarded.
	 */
	private GameListener gameListener;

	/**
	 * Engine built in onCreate with this activity as its command sink; Back, pause and resume are
	 * forwarded to it.
	 */
	GameApp gameEngine = null;
	private FirebaseAnalytics firebaseAnalytics = null;
	protected boolean needsConsent = false; // does the app need to serve GDPR
											// consent dialog at startup?
	protected int consentChoice = -1; // GDPR choice: if -1 then choice is not
										// known, 1 - personalized or no consent
										// needed, 0 - non-personalized
	private long lastNewsId = 0L;

	/**
	 * Created lazily by message 8 and reused, dismissed by message 9 and in onDestroy.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Built while the activity is constructed on the UI thread, so it delivers the engine's
	 * messages there and passes them to dispatchMessage.
	 */
	protected final LauncherHandler handler = new LauncherHandler(this);
	/**
	 * Overlay for the more-games page; null if creating it failed, and kept GONE until message 11
	 * shows it.
	 */
	private WebView webView = null;

	/**
	 * Holds the game view with the WebView added after it, so the WebView draws on top when
	 * visible.
	 */
	protected static RelativeLayout rootLayout;

	private static View gameView;

	/**
	 * Background update check: downloads a properties file, compares its version.code with the
	 * installed versionCode, then either posts the update dialog or records the check time. Any
	 * exception, including a malformed number, is swallowed.
	 */
	private Thread updateThread = new Thread() {
		@Override
		public void run() {
			InputStream stream = null;
			Properties properties;

			try {
				URL url;
				int tempInt;
				int currentVersion;

				url = new URL(
						"https://www.gamemaker.example/android/update/googleplay/armored-forces-wow-lite.txt");
				// The stream is closed and nulled right after loading, so the catch only has to
				// close it when the download or parse failed midway.
				stream = url.openConnection().getInputStream();

				properties = new Properties();
				properties.load(stream);
				stream.close();
				stream = null;

				String tempStr = properties.getProperty("version.code");

				// A missing version.code counts as 0.
				if (tempStr != null)
					tempInt = Integer.parseInt(tempStr);
				else
					tempInt = 0;

				currentVersion = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;

				// Example: a remote version.code of 12 against an installed 11 posts the dialog to
				// the UI thread through the handler; a remote value of 11 or lower takes the else
				// branch.
				if (tempInt > currentVersion) {
					tempStr = properties.getProperty("update.url");

					// Without update.url the link keeps its earlier value.
					if (tempStr != null)
						updateUrl = tempStr;

					handler.post(updateDialogRunnable);
				} else {
					long timeStamp;
					SharedPreferences myPrefs;
					SharedPreferences.Editor prefsEditor;

					timeStamp = System.currentTimeMillis();

					// Records when the app was last found to be current.
					myPrefs = getPreferences(MODE_PRIVATE);
					prefsEditor = myPrefs.edit();
					prefsEditor.putLong("lastUpdateTime", timeStamp);
					prefsEditor.commit();
				}
			}

			catch (Exception e) {
				closeQuietly(stream);
			}
			// Reached after a success or a caught exception, so a failed download still releases
			// the startup poll.
			updateChecked = true;
		}
	};

	/**
	 * Runs on the UI thread because the dialog needs it; Yes logs an event when analytics is
	 * present and opens updateUrl, No just closes, and a failure to open the link is ignored.
	 */
	private Runnable updateDialogRunnable = new Runnable() {
		public void run() {
			new AlertDialog.Builder(AndroidLauncher5.this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("Update Available")
					.setMessage(
							"An update for the game is available!"
									+ "\n\nOpen Google Play and see the details?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									try {
										Intent browserIntent;

										if (firebaseAnalytics != null)
											firebaseAnalytics.logEvent(
													"game_update_button", null);

										browserIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(updateUrl));
										startActivity(browserIntent);

									} catch (Exception e) {
									}
								}
							}).setNegativeButton("No", null).show();
		}
	};

	/**
	 * Background news check, started from onCreate at most once per two days. A file whose
	 * news.game.id is 5 only refreshes lastNewsTime; otherwise the news date, age limit and id
	 * decide whether to post the news dialog. Unlike the update thread it sets no startup flag.
	 */
	private Thread newsThread = new Thread() {
		@Override
		public void run() {
			InputStream stream = null;
			Properties properties;

			try {
				URL url;
				int tempInt;
				String tempStr;

				url = new URL(
						"https://www.gamemaker.example/android/update/googleplay/latest-news.txt");
				stream = url.openConnection().getInputStream();

				properties = new Properties();
				properties.load(stream);
				stream.close();
				stream = null;

				tempStr = properties.getProperty("news.game.id");

				if (tempStr != null)
					tempInt = Integer.parseInt(tempStr);
				else
					tempInt = 0;

				if (tempInt == 5) { // news are about the same game
					long timeStamp;
					SharedPreferences myPrefs;
					SharedPreferences.Editor prefsEditor;

					timeStamp = System.currentTimeMillis();
					myPrefs = getPreferences(MODE_PRIVATE);
					prefsEditor = myPrefs.edit();
					prefsEditor.putLong("lastNewsTime", timeStamp);
					prefsEditor.commit();

				} else {
					int newsId, newsYear, newsMonth, newsDay;
					String newsUrlTemp;
					Calendar currentDate, newsDate;

					// Each missing key reads as 0; a non-numeric value throws and ends the check
					// in the catch.
					tempStr = properties.getProperty("news.id");

					if (tempStr != null)
						newsId = Integer.parseInt(tempStr);
					else
						newsId = 0;

					tempStr = properties.getProperty("news.day");
					if (tempStr != null)
						newsDay = Integer.parseInt(tempStr);
					else
						newsDay = 0;

					tempStr = properties.getProperty("news.month");
					if (tempStr != null)
						newsMonth = Integer.parseInt(tempStr);
					else
						newsMonth = 0;

					tempStr = properties.getProperty("news.year");
					if (tempStr != null)
						newsYear = Integer.parseInt(tempStr);
					else
						newsYear = 0;

					newsUrlTemp = properties.getProperty("news.url");
					if (newsUrlTemp != null)
						newsUrl = newsUrlTemp;

					currentDate = Calendar.getInstance();
					newsDate = Calendar.getInstance();
					newsDate.clear();
					// Calendar months are zero-based, hence the minus one; clear() first drops the
					// current time of day, so the date stands at midnight.
					newsDate.set(newsYear, newsMonth - 1, newsDay);

					tempStr = properties.getProperty("news.expire");
					if (tempStr != null)
						tempInt = Integer.parseInt(tempStr);
					else
						tempInt = 0;

					// Age in whole days at 86400000 ms per day, truncated toward zero, so news
					// dated in the future gives an age of zero or less.
					long timeDiffDays = ((currentDate.getTimeInMillis() - newsDate
							.getTimeInMillis()) / 86400000);

					SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
					lastNewsId = myPrefs.getLong("lastNewsID", 0L);

					// Example: news dated 10 days ago with news.expire 14 and news.id 4, while the
					// stored lastNewsID is 3, gives 10 <= 14 and 3 < 4, so the dialog is posted;
					// an older or already-seen id only refreshes lastNewsTime. On the dialog path
					// lastNewsTime is not written.
					if (timeDiffDays <= tempInt && lastNewsId < newsId) {
						// Held in the field for the dialog and persisted only if the user taps
						// Yes.
						lastNewsId = newsId;
						handler.post(newsDialogRunnable);
					} else {
						long timeStamp = System.currentTimeMillis();
						SharedPreferences.Editor prefsEditor = getPreferences(
								MODE_PRIVATE).edit();
						prefsEditor.putLong("lastNewsTime", timeStamp);
						prefsEditor.commit();
					}
				}
			} catch (Exception e) {
				closeQuietly(stream);
			}
		}
	};

	/**
	 * Only Yes stores lastNewsId as lastNewsID, so after No the same news can be offered again on
	 * a later check.
	 */
	private Runnable newsDialogRunnable = new Runnable() {
		public void run() {
			new AlertDialog.Builder(AndroidLauncher5.this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("New Game Released")
					.setMessage(
							"Example Games, developer of the game that you are now playing, just released a new game!"
									+ "\n\nOpen Google Play and see the details?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									try {
										Intent browserIntent;

										SharedPreferences.Editor prefsEditor = getPreferences(
												MODE_PRIVATE).edit();
										prefsEditor.putLong("lastNewsID",
												lastNewsId);
										prefsEditor.commit();
										if (firebaseAnalytics != null)
											firebaseAnalytics.logEvent("game_news_button", null);

										browserIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(newsUrl));
										startActivity(browserIntent);

									} catch (Exception e) {
									}
								}
							}).setNegativeButton("No", null).show();
		}
	};

	/**
	 * Created in onCreate with this activity as the init listener; onInit configures it and
	 * onDestroy shuts it down.
	 */
	private TextToSpeech textToSpeech;

	/**
	 * Enters sticky immersive full-screen mode and hides the action bar; called from onResume and
	 * when focus returns, since the system can bring the bars back.
	 */
	private void hideSystemUi() {
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

		View decorView = getWindow().getDecorView();
		if (decorView != null)
			decorView.setSystemUiVisibility(flags);

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.hide();
	}

	/**
	 * Uses appContext, so it needs onCreate to have run; no active network reads as offline.
	 */
	private static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Ignores a failure to close; a null stream is a no-op.
	 */
	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Installs multidex as soon as the base context is attached, before onCreate runs.
	 */
	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		MultiDex.install(this);
	}

	/**
	 * pauseState 3 marks a failed sign-in; the service commands require state 2, so they do
	 * nothing afterwards.
	 */
	@Override
	public void onSignInFailed() {
		System.out.println("sign in failed");
		GameApp.pauseState = 3;

	}

	/**
	 * A visible WebView takes Back: it steps back in its history, or hides itself when there is
	 * none; otherwise Back goes to the engine.
	 */
	@Override
	public void onBackPressed() {
		if (webView != null && webView.isShown()) {
			if (webView.canGoBack())
				webView.goBack();
			else
				webView.setVisibility(View.GONE);
		} else {
			if (gameEngine != null)
				gameEngine.backPressed();
		}
	}

	/**
	 * Sets things up in a fixed order: context, background checks, bridge and speech, engine, game
	 * view, sign-in helper, consent request, WebView overlay, flags, then the startup poll. If the
	 * engine view cannot be created the activity finishes and nothing after that point runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first because the static helpers called later in this method read it.
		appContext = this.getApplicationContext();
		try {
			// Loads AsyncTask here on the UI thread before the snapshot tasks use it; any failure
			// is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}

		try {
			long lastTime;
			SharedPreferences myPrefs;

			myPrefs = getPreferences(MODE_PRIVATE);
			// Example: a check at time T repeats only once more than 48 hours have passed; with no
			// stored value (0) the first launch always checks.
			lastTime = myPrefs.getLong("lastNewsTime", 0L);

			// check the news at most every two days
			if (lastTime + 86400000L + 86400000L < System.currentTimeMillis())
				newsThread.start();

			// The update check runs on every creation, and a failure to start either thread is
			// ignored.
			updateThread.start();
		} catch (Throwable ignore) {
		}

		gameBridge = new GameBridge();
		// The bridge's static fields point at this activity, so a recreated activity replaces
		// them.
		GameBridge.activity = this;
		GameBridge.handler = this.handler;
		try {
			// onInit is called back later; if construction throws, the bridge gets null instead.
			this.textToSpeech = new TextToSpeech(this, this);
			GameBridge.textToSpeech = this.textToSpeech;
		} catch (Exception e) {
			this.textToSpeech = null;
			GameBridge.textToSpeech = this.textToSpeech;
		}

		gameEngine = new GameApp(gameBridge, this, true, 0);

		int CPU_Count = 1;

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");

			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuDirectoryFilter(this));

			// listFiles returns null when the directory cannot be read; the length access then
			// throws and the catch falls back to 1 CPU.
			Log.d("Game5A", "CPU Count: " + files.length);
			CPU_Count = files.length;
		} catch (Exception e) {
			Log.d("Game5A", "CPU Count: Failed.");
			e.printStackTrace();
			CPU_Count = 1;
		}

		// The CPU count reaches the engine through this static value.
		GameApp.scratchValue = CPU_Count;

		Log.d("Game5A",
				"Locale.getDefault().getLanguage() == " + Locale.getDefault().getLanguage());

		// debugFlag follows the device language: true only when it is ru.
		if (Locale.getDefault().getLanguage().equals("ru"))
			GameApp.debugFlag = true;
		else
			GameApp.debugFlag = false;

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Requests an 8-bit stencil buffer for the game surface.
		config.stencil = 8;

		try {
			// If the engine view fails, the activity finishes before any layout, sign-in or
			// consent setup.
			gameView = initializeForView(gameEngine, config);
		} catch (Exception e) {
			e.printStackTrace();
			finish();

			return;
		}
		gameView.setContentDescription("Main Game Screen");

		rootLayout = new RelativeLayout(this);
		rootLayout.setContentDescription("Main Game Layout");

		// Window features must be requested before setContentView, which comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		rootLayout.addView(gameView);

		// The sign-in helper is static so the snapshot tasks can reach it; no sign-in is requested
		// at start, and this activity receives the results.
		gameHelper = new GameHelper(this, 9);
		gameHelper.signInRequested = false;
		gameHelper.clientMode = 0;
		gameHelper.setListener(this);

		String[] publisherIds = { "pub-0000000000000000" };

		// Each completed callback path settles consentChoice and sets consentChecked. The choice
		// is 1 when consent is not needed, when the status is PERSONALIZED, when the update fails
		// or when the form errors, and 0 for any other known status. An UNKNOWN status instead
		// builds a consent form and waits for it to close.
		ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

			private ConsentForm consentForm; // Google AdMob consent form object

			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {

				AndroidLauncher5.this.needsConsent = ConsentInformation.getInstance(AndroidLauncher5.this)
						.d();

				if (!AndroidLauncher5.this.needsConsent) {
					AndroidLauncher5.this.consentChoice = 1;
					consentChecked = true;

				} else {
					if (consentStatus == ConsentStatus.UNKNOWN) { // show consent
																	// screen and
																	// decide
						URL privacyUrl = null;
						try {
							privacyUrl = new URL(
									"https://www.gamemaker.example/privacy.php");
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						ConsentForm.Builder builder = new ConsentForm.Builder(
								AndroidLauncher5.this, privacyUrl);
						builder.withListener(new ConsentFormListener() {
							@Override
							public void a() {
								// Consent form loaded.
								consentForm.b();
							}

							@Override
							public void b() {
								// Consent form opened.
							}

							// Closing the form settles the choice: PERSONALIZED gives 1 and any
							// other status gives 0.
							@Override
							public void onConsentFormClosed(ConsentStatus consentStatus,
									Boolean userPrefersAdFree) {
								// Consent form was closed.
								AndroidLauncher5.this.consentChoice = consentStatus == ConsentStatus.PERSONALIZED
										? 1
										: 0;
								consentChecked = true;
							}

							// A form error proceeds with choice 1 so startup is not held up.
							@Override
							public void onConsentFormError(String reason) {
								AndroidLauncher5.this.consentChoice = 1;
								consentChecked = true;
							}
						});
						builder.c();
						builder.b();
						consentForm = builder.a();
						consentForm.a();
					} else { // we have a consent choice
						// A status already known from an earlier answer uses the same mapping
						// without showing a form.
						AndroidLauncher5.this.consentChoice = consentStatus == ConsentStatus.PERSONALIZED
								? 1
								: 0;
						consentChecked = true;
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String reason) {
				AndroidLauncher5.this.consentChoice = 1;
				consentChecked = true; // just proceed
			}
		});

		try {
			// JavaScript is enabled for the more-games page and links go through
			// LauncherWebViewClient; the view is added hidden with small margins. Any failure
			// leaves webView null, which turns off the Back handling and message 11.
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new LauncherWebViewClient());
			webView.canGoBack();
			RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			webViewLayoutParams.setMargins(2, 1, 2, 1);
			rootLayout.addView(webView, webViewLayoutParams);
			webView.setVisibility(View.GONE);
		} catch (Exception e) {
			webView = null;
			e.printStackTrace();
		}

		setContentView(rootLayout);

		// unusedFlagS is set true only when neither of the two listed packages is installed;
		// unusedFlagT is its inverse.
		if (!isPackageInstalled("com.vellelia.gunner.free.space.defender.lite") &&
				!isPackageInstalled("com.vellelia.gunner.free.space.defender.full"))
			GameApp.unusedFlagS = true;

		GameApp.unusedFlagT = !GameApp.unusedFlagS;

		// Promotions follow connectivity as it stands at creation only.
		GameApp.isPromoEnabled = isNetworkConnected();

		// Polls every second on the main looper until updateChecked and consentChecked are both
		// true, then creates and starts the game session and stops posting. Once the update check
		// is done, more than 120 ticks (about two minutes) without a consent answer force
		// consentChoice 1.
		final Handler loopHandler = new Handler(Looper.getMainLooper());
		Runnable r = new Runnable() {

			int waitCounter = 0;

			@Override
			public void run() {
				if (updateChecked && consentChecked) {
					gameListener = new GameSession(AndroidLauncher5.this);
					gameListener.onReady();
				} else {
					// stop waiting for the consent answer after about two minutes
					if (++waitCounter > 120 && updateChecked) {
						consentChecked = true;
						AndroidLauncher5.this.consentChoice = 1;
					}
					loopHandler.postDelayed(this, 1000); // check again in the
															// next round
				}
			}
		};

		try {
			loopHandler.postDelayed(r, 1000); // delay counter before the first
												// check
		} catch (Exception ignore) {
		}
	}

	/**
	 * Releases the session, the progress dialog and the speech engine, and clears the bridge's
	 * speech reference so nothing uses a shut-down engine.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (gameListener != null)
			gameListener.dispose();

		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}

		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
			textToSpeech = null;
			GameBridge.textToSpeech = null;
		}

		Log.w("Game5A", "onDestroy");
	}

	/**
	 * Sets US English at rate and pitch 0.92 only when init succeeded and that language is
	 * available; otherwise the engine keeps its defaults.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && textToSpeech != null) {

			int ttsLang = textToSpeech.isLanguageAvailable(Locale.US);

			if (ttsLang == TextToSpeech.LANG_MISSING_DATA
					|| ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else {
				textToSpeech.setLanguage(Locale.US);
				textToSpeech.setSpeechRate(0.92f);
				textToSpeech.setPitch(0.92f);
			}
		} else {
			Log.e("TTS", "Initilization Failed");
		}

	}

	/**
	 * The session is paused before super.onPause and the engine after it.
	 */
	@Override
	public void onPause() {
		if (gameListener != null)
			gameListener.pause();

		super.onPause();
		Log.w("Game5A", "onPause");

		if (gameEngine != null)
			gameEngine.pause();
	}

	/**
	 * Resumes the session and then the engine, and reapplies the full-screen flags.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (gameListener != null)
			gameListener.resume();

		if (gameEngine != null)
			gameEngine.resume();

		hideSystemUi();

		Log.w("Game5A", "onResume");
	}

	// Game integration

	@Override
	public void onStart() {
		// A new start cancels any sign-out left pending by an earlier stop; the helper then
		// reconnects and analytics records the activity.
		super.onStart();

		signOutPending = false;
		gameHelper.onStart(this);

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		Log.w("Game5A", "onStart");
	}

	/**
	 * While GameSettings.settingsLoaded is true the helper stop is deferred through
	 * signOutPending; SaveSnapshotTask performs it when the save finishes and clears the flag.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (!GameSettings.settingsLoaded)
			gameHelper.onStop();
		else
			signOutPending = true;

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		Log.w("Game5A", "onStop");
	}

	/**
	 * From API 19, regaining focus reapplies immersive mode, since the system can drop it while
	 * focus is elsewhere.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
			hideSystemUi();
		}
	}

	/**
	 * Turns an open result into a usable snapshot. Statuses 0 and 4002 return the snapshot as it
	 * is; 4004 carries a conflicting copy, and the one with the later last-modified time goes to
	 * resolveConflict, whose result is checked again. Any other status, or a conflict missing
	 * either copy, returns null. It blocks on await, so it must run off the UI thread, as both
	 * tasks do.
	 */
	private static Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result, int retries) {
		int status = result.getStatus().getStatusCode();
		Log.i("Game5A", "Save Result status: " + status);

		if (status == 0) {
			return result.getSnapshot();
		} else if (status == 4002) {
			return result.getSnapshot();
		} else if (status == 4004) {
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();

			// Resolve between conflicts by selecting the newest of the conflicting snapshots.
			if (snapshot != null && conflictSnapshot != null) {
				if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
					snapshot = conflictSnapshot;
				}

				Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots
						.resolveConflict(gameHelper.getApiClient(),
								result.getConflictId(), snapshot).await();

				// From retries 0 the calls recurse with 1 and 2, and a conflict at 2 is given up
				// with a toast and null, so at most three resolveConflict calls are made.
				if (++retries < 3) {
					return resolveSnapshot(resolveResult, retries);
				}

				else {
					Log.e("Game5A", "Could not resolve snapshot conflicts");
					// The toast is posted to the main looper because this code runs on a task
					// thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(appContext, "Could not resolve snapshot conflicts", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
		// Fail, return null.
		return null;
	}

	/**
	 * Does nothing when the analytics object or the event name is null.
	 */
	protected void logEvent(String eventName) {
		if (firebaseAnalytics != null && eventName != null)
			firebaseAnalytics.logEvent(eventName, null);
	}

	/**
	 * Same guard as logEvent; the bundle carries one integer parameter under paramName.
	 */
	protected void logEventWithParam(String eventName, String paramName, int paramValue) {
		if (firebaseAnalytics != null && eventName != null) {
			Bundle bundle = new Bundle();
			bundle.putInt(paramName, paramValue);

			firebaseAnalytics.logEvent(eventName, bundle);
		}
	}

	/**
	 * Written by the update thread and the consent callbacks and read by the startup poll on the
	 * UI thread, hence volatile.
	 */
	private static volatile boolean updateChecked;
	private static volatile boolean consentChecked;

	/**
	 * Set when onStop defers the helper stop during a settings load; cleared by onStart or by the
	 * save task once it performs the stop.
	 */
	private static volatile boolean signOutPending;

	/**
	 * True when the package exists and its label loads; NameNotFoundException means it is not
	 * installed. Uses appContext.
	 */
	private static boolean isPackageInstalled(String packagename) {
		PackageManager pm = appContext.getPackageManager();
		try {
			ApplicationInfo info = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES).applicationInfo;
			String label = (String) info.loadLabel(pm);
			return label != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------------
	// CommandSink implementation: Google Play games services requests
	// coming from the game.
	// ---------------------------------------------------------------------

	@Override
	public void stop() { // stop = showAchievements

		// Opens the achievements screen only when signed in and pauseState is 2; 5001 is the
		// request code used for both service screens.
		System.out.println("in showAchievements");
		if (gameHelper.isSignedIn() && GameApp.pauseState == 2)
			startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper
					.getApiClient()), 5001);
	}

	@Override
	public void seek(int leaderboardId) { // seek = showScore

		// Only leaderboard id 256 is mapped; any other id does nothing.
		System.out.println("in show score");

		if (gameHelper.isSignedIn() && GameApp.pauseState == 2 &&
				leaderboardId == 256)
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(),
					getString(R.string.leaderboard_5a_leaderboard)), 5001);
	}

	@Override
	public boolean isReady() { // isReady = isSignedIn
		// Reports the helper's sign-in state alone, without checking pauseState.
		return gameHelper.isSignedIn();
	}

	@Override
	public void start() { // start = signIn
		// Sign-in runs on the UI thread: pauseState becomes 1 until onSignInSucceeded sets 2 or
		// onSignInFailed sets 3; a caught exception sets 3 directly.
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					System.out.println("Login in...beginUserInitiatedSignIn");

					GameApp.pauseState = 1;
					Toast.makeText(getBaseContext(),
							"Signing in with Google...", Toast.LENGTH_LONG)
							.show();
					gameHelper.beginSignIn();
				}
			});

		} catch (Exception e) {
			System.out.println("Login in failed");
			e.printStackTrace();

			GameApp.pauseState = 3;

		}
	}

	@Override
	public void onSignInSucceeded() {

		System.out.println("sign in succeeded");
		// State 2 is what every service command checks before acting.
		GameApp.pauseState = 2;
	}

	@Override
	public void move(int leaderboardId, int score) { // move = submitScore

		System.out.println("in submit score");

		// Submits only for id 256 while signed in with state 2; the score is passed on unchanged.
		if (gameHelper.isSignedIn() && GameApp.pauseState == 2 &&
				leaderboardId == 256)
			Games.Leaderboards.submitScore(gameHelper.getApiClient(),
					getString(R.string.leaderboard_5a_leaderboard), score);
	}

	@Override
	public void select(int achId) { // select = unlock achievement

		// Achievement ids 0 to 7 map to string resources; other ids, and any call while not signed
		// in with state 2, are ignored.
		if (gameHelper.isSignedIn() && GameApp.pauseState == 2)

			switch (achId) {

			case 0:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.achievement1));
				break;

			case 1:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.achievement2));
				break;

			case 2:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.game5ach03));
				break;

			case 3:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.achievement4));
				break;

			case 4:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.achievement5));
				break;

			case 5:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.achievement6));
				break;

			case 6:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.achievement7));
				break;

			case 7:
				Games.Achievements.unlock(gameHelper.getApiClient(),
						getString(R.string.game5ach08));
				break;

			default:
				break;

			}
	}

	@Override
	public void clear() { // clear = load saved data from the cloud

		// Loading needs sign-in and state 2; a toast in the interface language is shown, then
		// LoadSnapshotTask reads the cloud copy in the background. If the task cannot be started,
		// settings fall back to defaults.
		if (gameHelper.isSignedIn() && GameApp.pauseState == 2) {

			final AndroidLauncher5 activity = this;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						Toast toastChk;

						// interfaceModeCheck 1 selects the alternate-language text.
						if (GameSettings.interfaceModeCheck == 1) {
							toastChk = Toast.makeText(getBaseContext(),
									"Загрузка ваших данных из облака Google Play...",
									Toast.LENGTH_LONG);
							toastChk.show();
						} else {
							toastChk = Toast.makeText(getBaseContext(),
									"Loading your saved data from the Google Play cloud...",
									Toast.LENGTH_LONG);
							toastChk.show();
						}
					} catch (Exception e) {
					}

					try {
						new LoadSnapshotTask(activity).execute();
					} catch (Exception e) {

						GameApp.markSettingsDefault();
						e.printStackTrace();

					}
				}
			});

		}

	}

	@Override
	public void write(final byte[] data) { // write = saveSnapshot

		// Saves only when signed in with state 2; the task keeps the same array reference that the
		// caller passed in.
		if (gameHelper.isSignedIn() && GameApp.pauseState == 2) {

			final AndroidLauncher5 activity = this;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						new SaveSnapshotTask(activity, data).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Routes engine messages by their what code. 0, 1 and 2 start, forward to and stop the
	 * session; 6 and 7 show panels; 8 and 9 show and hide the wait dialog; 10 and 13 to 15 are
	 * game events; 11 opens the more-games page; 100 to 115 and 203 to 210 log analytics events;
	 * 10000 logs a text. Unknown codes are ignored.
	 */
	void dispatchMessage(Message msg) {

		switch (msg.what) {
		case 0:
			if (gameListener != null)
				gameListener.onGameStart();
			break;
		case 1:
			if (gameListener != null)
				gameListener.onGameMessage(msg);
			break;
		case 2:
			if (gameListener != null)
				gameListener.onGameStop();
			break;
		case 6:
			// Posts panel display to the UI thread with index 0 for code 6 and 1 for code 7.
			runOnUiThread(new ShowPanelRunnable(this, 0));
			break;
		case 7:
			runOnUiThread(new ShowPanelRunnable(this, 1));
			break;
		case 8:
			// The dialog is made once and reused; a second 8 while it is showing changes nothing.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);

			if (!progressDialog.isShowing()) {
				if (GameSettings.interfaceModeCheck == 0)
					progressDialog.setMessage("Please wait for a moment...");
				else
					progressDialog.setMessage("Пожалуйста подождите...");
				progressDialog.show();
			}
			break;
		case 9:
			if ((progressDialog != null) && (progressDialog.isShowing()))
				progressDialog.dismiss();
			break;
		case 10:
		case 13:
		case 14:
		case 15:
			if (gameListener != null)
				gameListener.onGameEvent(msg);
			break;
		case 11:
			// more games page, or a notice when there is no connection
			if (webView != null) {
				// With a connection the page receives the screen size and a language flag (1 when
				// interfaceModeCheck is 1), and the break skips the notice. Without one, a
				// non-cancelable dialog with an Ok button appears instead.
				if (isNetworkConnected()) {
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl("https://www.gamemaker.example/android/moregames.php?scr_width="
							+ GameApp.screenWidth + "&scr_height=" + GameApp.screenHeight
							+ "&gid=5&is_lite=1&is_landscape=1&is_ru="
							+ (GameSettings.interfaceModeCheck != 1 ? 0 : 1));
					break;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(GameSettings.interfaceModeCheck != 1 ? "Internet connection required"
						: "Связь в интернетом отсутствует!")
						.setIcon(R.drawable.ic_launcher).setCancelable(false)
						.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.create().show();
			}
			break;
		case 100:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("about_screen", null);
			break;
		case 101:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("moregames_button", null);
			break;
		case 102:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("get_full_version_button", null);
			break;
		case 103:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("share_button", null);
			break;
		case 104:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("follow_facebook_button", null);
			break;
		case 105:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("follow_twitter_button", null);
			break;
		case 106:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("rate_button", null);
			break;
		case 107:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("www_button", null);
			break;
		case 108:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("trial_complete", null);
			break;
		case 109:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("game_complete", null);
			break;
		case 110:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("dont_like_button", null);
			break;
		case 111:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("like_button", null);
			break;
		case 112:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("bonus_daily", null);
			break;
		case 113:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("cross_promo_button", null);
			break;
		case 114:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("cross_promo_screen", null);
			break;
		case 115:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("promo_bonus_button", null);
			break;
		case 203:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_0", null);
			break;
		case 204:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_1", null);
			break;
		case 205:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_7", null);
			break;
		case 206:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_14", null);
			break;
		case 207:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_28", null);
			break;
		case 208:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_42", null);
			break;
		case 209:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_56", null);
			break;
		case 210:
			if (firebaseAnalytics != null)
				firebaseAnalytics.logEvent("day_70", null);
			break;
		case 10000:
			// msg.obj must be a String, or the cast throws.
			GameSession.logMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles overlay links: a load error hides the overlay and opens a store search instead, and
	 * market links go to a store app or, failing that, to the web store.
	 */
	private class LauncherWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			view.setVisibility(View.GONE);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Open the store search instead
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=\"Example Games\""));
					startActivity(browserIntent);
				}
			});

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri uri = Uri.parse(url);

			// Example: a market link with host details and query id=x falls back to the web store
			// prefix followed by details?id=x.
			if (uri.getScheme().equals("market")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					Activity host = (Activity) view.getContext();
					host.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException anfe) {
					// no store app, load the web store page instead

					uri = Uri.parse(url);

					String newUrl = "https://play.google.com/store/apps/" + uri.getHost() + "?"
							+ uri.getQuery();

					view.loadUrl(newUrl);
				}
			}

			// Returning false lets the WebView load the URL itself.
			return false;
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
	 * message arriving after the activity is collected is dropped.
	 */
	private static class LauncherHandler extends Handler {
		private final WeakReference<AndroidLauncher5> activityRef;

		public LauncherHandler(AndroidLauncher5 activity) {
			this.activityRef = new WeakReference<AndroidLauncher5>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AndroidLauncher5 activity = this.activityRef.get();

			if (activity != null) {
				activity.dispatchMessage(msg);
			}
		}
	}

	/**
	 * Opens the fixed snapshot (creating it if missing), resolves a conflict, and feeds its bytes
	 * to GameApp.loadSettingsFromCloud. Every failure path, including a collected activity, resets
	 * settings to defaults instead. The returned status is the open status, 0 after a resolved
	 * conflict, or -1 when nothing was opened.
	 */
	static class LoadSnapshotTask extends AsyncTask {
		private final WeakReference<AndroidLauncher5> activityRef;

		public LoadSnapshotTask(AndroidLauncher5 activity) {
			this.activityRef = new WeakReference<AndroidLauncher5>(activity);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			AndroidLauncher5 activity = this.activityRef.get();
			int status = -1;
			if (activity != null) {
				Snapshots.OpenSnapshotResult result = null;
				Snapshot snapshot = null;
				try {
					result = Games.Snapshots
							.open(gameHelper.getApiClient(),
									"armored-forces-wow-snapshot-0", true)
							.await();
					status = result.getStatus().getStatusCode();
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}

				if (status == 0 && result != null) {
					snapshot = result.getSnapshot();
				} else if ((status == 4004) && (result != null)) {
					snapshot = resolveSnapshot(result, 0);
					if (snapshot != null)
						status = 0;
				}

				if (snapshot != null) {
					try {
						// A read failure also falls back to defaults, though the status stays 0.
						GameApp.loadSettingsFromCloud(snapshot.getSnapshotContents().readFully());
					} catch (IOException e) {
						e.printStackTrace();
						GameApp.markSettingsDefault();
					}
				} else
					GameApp.markSettingsDefault();
			} else
				GameApp.markSettingsDefault();

			return Integer.valueOf(status);
		}

		@Override
		protected void onPostExecute(Object result) {
			int status = ((Integer) result).intValue();

			// Only status 0 posts the success runnable on the UI thread.
			if (status == 0) {
				try {
					AndroidLauncher5 activity = this.activityRef.get();
					if (activity != null)
						activity.runOnUiThread(new LoadSuccessRunnable(this, activity));
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Opens the same snapshot, resolves conflicts, writes the bytes and commits them with a
	 * timestamp description. The result is the open status after a commit, so a resolved conflict
	 * still reports 4004. It is 4004 when no snapshot could be resolved, and 4000 when the open
	 * call threw, the contents were null or writing threw.
	 */
	static class SaveSnapshotTask extends AsyncTask {
		private final WeakReference<AndroidLauncher5> activityRef;
		final byte[] snapshotData;

		public SaveSnapshotTask(AndroidLauncher5 activity, byte[] data) {
			this.activityRef = new WeakReference<AndroidLauncher5>(activity);
			this.snapshotData = data;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			AndroidLauncher5 activity = this.activityRef.get();
			int status = 4000;
			int openStatus;
			Snapshots.OpenSnapshotResult result;

			try {
				result = Games.Snapshots.open(gameHelper.getApiClient(),
						"armored-forces-wow-snapshot-0", true).await();
				openStatus = result.getStatus().getStatusCode();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
				openStatus = 4000;
			}

			if (result != null) {
				try {
					Snapshot snapshot = resolveSnapshot(result, 0);
					if ((snapshot != null) && (snapshot.getSnapshotContents() != null)) {
						snapshot.getSnapshotContents().writeBytes(this.snapshotData);

						SnapshotMetadataChange metadata = new SnapshotMetadataChange.Builder()
								.setDescription(
										"Modified data at: " + Calendar.getInstance().getTime())
								.build();
						Games.Snapshots.commitAndClose(gameHelper.getApiClient(), snapshot, metadata);
						status = openStatus;
					} else if (snapshot == null)
						status = 4004;
				} catch (Exception e) {
				}
			} else
				status = openStatus;

			return Integer.valueOf(status);
		}

		/**
		 * A 4004 result shows the save error on the UI thread; after every save, settingsLoaded is
		 * cleared and any sign-out deferred by onStop is carried out.
		 */
		@Override
		protected void onPostExecute(Object result) {
			int status = ((Integer) result).intValue();
			AndroidLauncher5 activity = this.activityRef.get();

			// the cloud copy was in conflict, tell the user
			if (status == 4004 && activity != null) {
				try {
					activity.runOnUiThread(new SaveErrorRunnable(this, activity));
				} catch (Exception e) {
				}
			}

			// reset flag
			GameSettings.settingsLoaded = false;

			// sign out that was postponed while saving is done now
			if (signOutPending) {
				gameHelper.onStop();
				signOutPending = false;
			}

		}
	}
}
