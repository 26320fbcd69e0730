/*
 * Plain mutable statics with no logic and no locking, read from anywhere in the game.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.rensario.android.ninjasoccer_f.R;

import javax.microedition.khronos.opengles.GL11;

/**
 * The game's shared globals: the GL object of the current surface (set in
 * CandyRenderer.onSurfaceCreated), the context the assets come from, and the resource ids of the
 * loading dialog, the load-error message and the dialogs' icon.
 */
public final class GameGlobals {
	public static GL11 gl;
	/**
	 * ObjLoader.read opens every asset through this context, so it must be set before any model is
	 * loaded.
	 */
	public static Context context;
	public static int loadingTitle = R.string.loading_title;
	public static int loadingMessage = R.string.loading_message;
	public static int loadErrorTitle = R.string.load_error_title;
	public static int loadErrorMessage = R.string.load_error_message;
	public static int dialogIcon = R.drawable.icon;
}
