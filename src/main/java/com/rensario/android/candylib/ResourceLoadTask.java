/*
 * Loads twelve OBJ meshes into the renderer's SceneNodes one after another, ticking the progress
 * dialog once per model and recording each success in NinjaSoccer.modelLoaded. Afterwards it
 * dismisses the dialog and sets modelsReady only if all twelve flags are true. Otherwise it clears
 * every flag and posts ErrorDialogTask. onDrawFrame skips match logic and drawing until
 * modelsReady is true.
 */
package com.rensario.android.candylib;

import android.support.v4.b.ObjLoader;

final class ResourceLoadTask implements Runnable {
	private RenderPoster poster;
 	ResourceLoadTask(RenderPoster p) {
		poster = p;
	}
	@Override
	public final void run() { 
		
		CandyRenderer renderer = poster.renderer;
				
		// Load models
		NinjaSoccer.loadCanceled = false;
		// Resetting the cancel flag and all twelve success flags first makes a rerun start clean,
		// so a model counts only if this run loads it.
		for (int i = 0; i < 12; i++) {
			NinjaSoccer.modelLoaded[i] = false;
		}
		
		try {

			{
  				// Progress advances before the cancel check, so canceled models still move the
  				// bar; nothing here resets loadCanceled, so once it is true every later block
  				// skips its load too.
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[0] = false;
 				} else {
 					// The flag is set once the load call has returned.
     				renderer.playerModel.mesh = ObjLoader.load("p.obj");
 					NinjaSoccer.modelLoaded[0] = true;
	     		}
			}
			
			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[1] = false;
 				} else {
     				renderer.player1Model.mesh = ObjLoader.load("p1.obj");
 					NinjaSoccer.modelLoaded[1] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[2] = false;
 				} else {
     				renderer.player2Model.mesh = ObjLoader.load("p2.obj");
 					NinjaSoccer.modelLoaded[2] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[3] = false;
 				} else {
     				renderer.dartModel.mesh = ObjLoader.load("dart.obj");
 					NinjaSoccer.modelLoaded[3] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[4] = false;
 				} else {
      				renderer.dart2Model.mesh = ObjLoader.load("dart2.obj");
 					NinjaSoccer.modelLoaded[4] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[5] = false;
 				} else {
     				renderer.ballModel.mesh = ObjLoader.load("b.obj");
 					NinjaSoccer.modelLoaded[5] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[6] = false;
 				} else {
     				renderer.ball2Model.mesh = ObjLoader.load("b2.obj");
 					NinjaSoccer.modelLoaded[6] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[7] = false;
 				} else {
     				renderer.flagModel.mesh = ObjLoader.load("f2.obj");
 					NinjaSoccer.modelLoaded[7] = true;
	     		}
			}

			{
  				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[8] = false;
 				} else {
     				renderer.shadowModel.mesh = ObjLoader.load("s.obj");
 					NinjaSoccer.modelLoaded[8] = true;
	     		}
			}

			{
   				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[9] = false;
 				} else {
 					renderer.tModel.mesh = ObjLoader.load("t.obj");
 					NinjaSoccer.modelLoaded[9] = true;
	     		}
			}

			{
   				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[10] = false;
 				} else {
 					renderer.goalModel.mesh = ObjLoader.load("g.obj");
 					NinjaSoccer.modelLoaded[10] = true;
	     		}	
			}

			{
   				NinjaSoccer.progressDialog.incrementProgressBy(1);
				if (NinjaSoccer.loadCanceled) {
  					NinjaSoccer.modelLoaded[11] = false;
 				} else {
 					renderer.arrowModel.mesh = ObjLoader.load("a.obj");
 					NinjaSoccer.modelLoaded[11] = true;
	     		}	
			}
		} catch (Exception e) {}
		
		// The empty catch means an exception from any load ends the sequence: later flags stay
		// false from the reset, so the count falls short, while meshes already assigned stay on
		// their nodes. The dialog is dismissed whether loading finished, was canceled or threw.
		if (NinjaSoccer.progressDialog.isShowing()) {
			NinjaSoccer.progressDialog.dismiss();
		}

		// Models are not ready until all of them have loaded
		NinjaSoccer.modelsReady = false;
		
		// Count loaded models
		int loadedCount = 0;
		
		// Example: a cancel seen at the fifth model leaves flags 0 to 3 true and a count of 4, so
		// the error path runs.
		for (int i = 0; i < 12; i++) {
			if (NinjaSoccer.modelLoaded[i]) {
				loadedCount++;
			}
		}
		
		if (loadedCount != 12) {
			NinjaSoccer.modelsReady = false;
			// Clearing all flags on failure keeps partial results out of any later check; the
			// dialog is shown through NinjaSoccer.postTask, not from this thread.
			for (int i = 0; i < 12; i++) {
 				NinjaSoccer.modelLoaded[i] = false;
 			}
			NinjaSoccer.postTask(new ErrorDialogTask(renderer));
		} else {
			// The only assignment of true to modelsReady in this task; it unblocks onDrawFrame.
			NinjaSoccer.modelsReady = true;
		}
	}
}
