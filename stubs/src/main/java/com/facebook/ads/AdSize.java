// Stand-in for an ad network that is not here: it shows no ad and loads none.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
