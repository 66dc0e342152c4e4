// Stand-in for an ad network that is not here: it shows no ad and loads none.
// It is an empty View that takes no room, so that a layout can hold it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
