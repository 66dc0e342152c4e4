// Stand-in for an ad network that is not here: it shows no ad and loads none.
package com.facebook.ads;

public interface InterstitialAdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);

	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
