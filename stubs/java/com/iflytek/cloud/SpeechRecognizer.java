/* Stand-in for the iFlytek speech SDK (not served here): the recogniser engine. There is no
   microphone or speech service here; the engine only keeps its parameters and reports a successful
   init. Recognition itself happens in ui.RecognizerDialog, where the user types what they say. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private final Map<String, String> parameters = new HashMap<String, String>();
	private boolean destroyed;

	private SpeechRecognizer() {
	}

	/** Creates the engine; the listener, if any, gets onInit(0) on the main thread. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/** Sets a parameter; key "params" with a null value clears them all, a null value removes one. */
	public synchronized boolean setParameter(String key, String value) {
		if (destroyed || key == null) {
			return false;
		}
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else if (value == null) {
			parameters.remove(key);
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	/** Stops a running session; the stand-in engine never runs one. */
	public void cancel() {
	}

	public synchronized boolean destroy() {
		destroyed = true;
		parameters.clear();
		return true;
	}
}
