// Stand-in for an ad network that is not here: it shows no ad and loads none.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void showAd() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
