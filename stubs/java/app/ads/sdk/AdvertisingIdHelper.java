// Stand-in for the outside ad service's advertising-id helper that app.ads.util.AdUtil calls.
// There is no ad service here, so it has no advertising id to give.
package app.ads.sdk;

import android.content.Context;

public final class AdvertisingIdHelper {
	public static AdvertisingIdHelper forContext(Context context) {
		return new AdvertisingIdHelper();
	}

	public String getAdvertisingId() {
		return null;
	}
}
