/*
 * Builds an AlertDialog whose positive button picks five a side and negative button eleven a side.
 * When NinjaSoccer.currentMode is 0 it uses the first-run listeners; for any other value it uses
 * the retry listeners. Each listener gets this fragment, and activity hands out its host activity.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.rensario.android.ninjasoccer_f.R;

/**
 * The choice of a match: 5 or 11 players a side. Once a mode has been played it asks to play
 * again.
 */
public class MenuDialog extends DialogFragment {
	Activity activity() {
		return getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (NinjaSoccer.currentMode == 0)
			return builder.setTitle(R.string.menu_title)
					.setPositiveButton(R.string.five_a_side, new OptionOneListener(this))
					.setNegativeButton(R.string.eleven_a_side, new OptionTwoListener(this)).create();
		return builder.setTitle(R.string.menu_retry_title)
				.setPositiveButton(R.string.five_a_side, new OptionOneRetryListener(this))
				.setNegativeButton(R.string.eleven_a_side, new OptionTwoRetryListener(this)).create();
	}
}
