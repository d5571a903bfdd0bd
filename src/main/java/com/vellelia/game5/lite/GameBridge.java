package com.vellelia.game5.lite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The game's way to the launcher. Called from the GL thread, so everything that touches the UI
 * goes through the launcher's handler (dispatchMessage) or runOnUiThread.
 */
public class GameBridge {
	public static AndroidLauncher5 activity;
	public static Handler handler;
	public static TextToSpeech textToSpeech; // null when the engine could not be created

	public void trackEvent(int code) { // analytics events 100-115
		handler.sendEmptyMessage(code);
	}

	public void sendCommand(int code) {
		handler.sendEmptyMessage(code);
	}

	public void sendCommandWithValue(int code, int value) {
		handler.sendMessage(handler.obtainMessage(code, value, 0));
	}

	public void openUrl(final String url) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void openFacebookPage() {
		openUrl("https://www.facebook.com/exampledeveloper");
	}

	public void share(final String chooserTitle, final String subject, final String text, final String url,
			final String hashTags) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if (subject != null)
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text + " " + url + " " + hashTags);
				try {
					activity.startActivity(Intent.createChooser(intent, chooserTitle));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void speak(String text) {
		// A newer warning replaces the one still being spoken.
		if (textToSpeech != null)
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	public void setLocale(Locale locale) {
		if (textToSpeech != null)
			textToSpeech.setLanguage(locale);
	}

	public void setMusicEnabled(boolean enabled) { // 7 shows the panel, 6 hides it
		handler.sendEmptyMessage(enabled ? 7 : 6);
	}

	public void setSignedIn(boolean started) { // session: 0 game start, 2 game stop
		handler.sendEmptyMessage(started ? 0 : 2);
	}

	public void shareMessage(String eventName, String paramName, int value) {
		activity.logEventWithParam(eventName, paramName, value);
	}

	public void setPlatformFlag(boolean enabled) { // 8 shows the "please wait" dialog, 9 dismisses it
		handler.sendEmptyMessage(enabled ? 8 : 9);
	}
}
