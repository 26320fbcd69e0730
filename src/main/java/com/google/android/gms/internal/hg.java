package com.google.android.gms.internal;

import android.content.Context;

import com.rensario.android.ninjasoccer_f.R;

import javax.microedition.khronos.opengles.GL11;

/**
 * The game's shared globals: the GL object of the current surface (set in
 * CandyRenderer.onSurfaceCreated), the context the assets come from, and the resource ids of the
 * loading dialog (J title, ag message), the load-error message (ah title, ad text) and the
 * dialogs' icon (s).
 */
public final class hg {
	public static GL11 a;
	public static Context b;
	public static int J = R.string.loading_title;
	public static int ag = R.string.loading_message;
	public static int ah = R.string.load_error_title;
	public static int ad = R.string.load_error_message;
	public static int s = R.drawable.icon;
}
