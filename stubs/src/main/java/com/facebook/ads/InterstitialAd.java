// Stand-in for an ad network that is not here: it shows no ad and loads none.
// loadAd tells the listener onError, as the network would when it has no ad to give.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, new AdError());
		}
	}

	public void show() {
	}

	public void destroy() {
	}
}
