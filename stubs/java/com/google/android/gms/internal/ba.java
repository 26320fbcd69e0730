// Stand-in for the outside ad SDK's binding helper that app.ads.util.AdUtil takes in its
// constructor. AdUtil calls no member of it.
package com.google.android.gms.internal;

public final class ba {
}
