/*
 * Renders each frame of the soccer match with fixed-function OpenGL ES. When the game is unpaused
 * and the models are ready, it first advances the match through MatchEngine's static state.
 * onSurfaceCreated builds direct vertex buffers for the pitch markings, sets up light 0 and posts
 * RenderPoster, whose ResourceLoadTask fills the SceneNode meshes and sets
 * NinjaSoccer.modelsReady. onDrawFrame clears the screen and sets projection and camera on every
 * frame, then returns early until modelsReady is true. After that it draws unlit field lines,
 * followed by lit, blended models. Camera eye, center and angle are kept in MatchEngine and ease
 * toward targets recomputed each frame, so they carry over from one frame to the next.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;

import com.google.android.gms.internal.GameGlobals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class CandyRenderer implements GLSurfaceView.Renderer {
	/**
	 * Width over height, set in onSurfaceChanged and passed to gluPerspective on every frame.
	 */
	private float	aspectRatio;

	/**
	 * Center circle as 20 points of radius 5 on the ground plane y = 0, one every 18 degrees,
	 * drawn as a closed line loop.
	 */
	private float[] centerCircleCoords = {
			+5.0f, 0.0f, 0.00f,
			+4.74f, 0.0f, -1.53f,
			+4.03f, 0.0f, -2.92f,
			+2.92f, 0.0f, -4.03f,
			+1.53f, 0.0f, -4.74f,
			+0.00f, 0.0f, -5.00f,
			-1.53f, 0.0f, -4.74f,
			-2.92f, 0.0f, -4.03f,
			-4.03f, 0.0f, -2.92f,
			-4.74f, 0.0f, -1.53f,
			-5.00f, 0.0f, 0.00f,
			-4.74f, 0.0f, 1.53f,
			-4.03f, 0.0f, 2.92f,
			-2.92f, 0.0f, 4.03f,
			-1.53f, 0.0f, 4.74f,
			+0.00f, 0.0f, 5.00f,
			+1.53f, 0.0f, 4.74f,
			+2.92f, 0.0f, 4.03f,
			+4.03f, 0.0f, 2.92f,
			+4.74f, 0.0f, 1.53f
	  };
	 
	 /**
	  * Pitch outline, 32 units across x (plus or minus 16) and 48 along z (plus or minus 24); the
	  * ball and player mappings in onDrawFrame put their coordinate ranges onto these same
	  * extents.
	  */
	 private float[] pitchCoords = {
			-16.00f, 0.0f, -24.0f,
			-16.00f, 0.0f,  24.0f,
			 16.00f, 0.0f,  24.0f,
			 16.00f, 0.0f, -24.0f
	  };
	 
	 /**
	  * Goal area at the negative-z end, 10 wide and reaching 4 units in from the end line at z =
	  * -24; each Positive array mirrors its Negative one across z = 0.
	  */
	 private float[] goalAreaNegativeCoords = {
			 -5.00f, 0.0f, -24.0f,
			 -5.00f, 0.0f, -20.0f,
			  5.00f, 0.0f, -20.0f,
			  5.00f, 0.0f, -24.0f
	  };
	 
	 /**
	  * Upright rectangle 3 units tall standing on the end line, drawn as a loop in the x-y plane
	  * rather than on the ground.
	  */
	 private float[] goalPostNegativeCoords = {
			 -5.00f, 0.0f, -24.0f,
			 -5.00f, 3.0f, -24.0f,
			  5.00f, 3.0f, -24.0f,
			  5.00f, 0.0f, -24.0f
	  };
	 
	 /**
	  * Penalty area, 16 wide and 10 deep from the end line.
	  */
	 private float[] penaltyAreaNegativeCoords = {
			 -8.00f, 0.0f, -24.0f,
			 -8.00f, 0.0f, -14.0f,
			  8.00f, 0.0f, -14.0f,
			  8.00f, 0.0f, -24.0f

	  };
	 
	 private float[] goalAreaPositiveCoords = {
			 -5.00f, 0.0f, 20.0f,
			 -5.00f, 0.0f, 24.0f,
			  5.00f, 0.0f, 24.0f,
			  5.00f, 0.0f, 20.0f
	  };
	 
	 private float[] goalPostPositiveCoords = {
			 -5.00f, 0.0f, 24.0f,
			 -5.00f, 3.0f, 24.0f,
			  5.00f, 3.0f, 24.0f,
			  5.00f, 0.0f, 24.0f
	  };
	 
	 private float[] penaltyAreaPositiveCoords = {
			 -8.00f, 0.0f, 14.0f,
			 -8.00f, 0.0f, 24.0f,
			  8.00f, 0.0f, 24.0f,
			  8.00f, 0.0f, 14.0f
	  };
	 
	 /**
	  * Two triangles that share the corners (18, 0) and (-18, 6), together forming a 36 by 6
	  * rectangle just inside the end line; drawn filled, unlike the line loops.
	  */
	 private float[] goalNetNegativeCoords = {
			 18.00f, 0.0f, -23.2f,
			 18.00f, 6.0f, -23.2f,
			-18.00f, 6.0f, -23.2f,
			 18.00f, 0.0f, -23.2f,
			-18.00f, 0.0f, -23.2f,
			-18.00f, 6.0f, -23.2f
	  };
	 
	 private float[] goalNetPositiveCoords = {
			 18.00f, 0.0f, 23.2f,
			 18.00f, 6.0f, 23.2f,
			-18.00f, 6.0f, 23.2f,
			 18.00f, 0.0f, 23.2f,
			-18.00f, 0.0f, 23.2f,
			-18.00f, 6.0f, 23.2f
	  };
	 
	 /**
	  * Halfway line spanning the full pitch width.
	  */
	 private float[] xAxisCoords = {
			-16.0f, 0.0f, 0.0f,
			 16.0f, 0.0f, 0.0f
	  };
	 
	 private float[] zAxisCoords = {
			 0.0f, 0.0f, -1.0f,
			 0.0f, 0.0f,  1.0f
	  };
	 
	 /**
	  * Marks 0.6 units inside each end line, between the goal posts.
	  */
	 private float[] nearGoalLineCoords = {
			 -5.0f, 0.0f, 23.4f,
			  5.0f, 0.0f, 23.4f
	  };
	 
	 private float[] farGoalLineCoords = {
			 -5.0f, 0.0f, -23.4f,
			  5.0f, 0.0f, -23.4f
	  };
	 
	/**
	 * Direct, native-order copies of the coordinate arrays, made in onSurfaceCreated; they are
	 * null until then and rebuilt each time the surface is created.
	 */
	private FloatBuffer centerCircleVertices;
	private FloatBuffer pitchVertices;
	private FloatBuffer goalAreaNegativeVertices;
	private FloatBuffer goalPostNegativeVertices;
	private FloatBuffer penaltyAreaNegativeVertices;
	private FloatBuffer goalAreaPositiveVertices;
	private FloatBuffer goalPostPositiveVertices;
	private FloatBuffer penaltyAreaPositiveVertices;
	private FloatBuffer goalNetNegativeVertices;
	private FloatBuffer goalNetPositiveVertices;
	private FloatBuffer xAxisVertices;
	private FloatBuffer zAxisVertices;
	private FloatBuffer nearGoalLineVertices;
	private FloatBuffer farGoalLineVertices;
	
	private Runnable surfaceCallback;
	
	/**
	 * Same object as game, typed as Activity so ErrorDialogTask can hand it to showMessage.
	 */
	Activity activity;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this renderer, so
	 * posts from onSurfaceCreated leave the GL thread.
	 */
	private Handler handler = new Handler();
	
    /**
     * Read by RenderPoster for glView and by ErrorDialogTask for resources and showMessage.
     */
    NinjaSoccer game = null;
	
	/**
	 * Static and shared by every drawBall call, so the pulse advances once per ball drawn, not
	 * once per frame.
	 */
	private static float pulseScale = 1f;
	
	/**
	 * The context must be both a NinjaSoccer and an Activity, or the casts throw
	 * ClassCastException; it is also stored in GameGlobals.context.
	 */
	public CandyRenderer(Context context) {
		GameGlobals.context = context;
		this.game = (NinjaSoccer)context;
		activity = (Activity)context;
	}
	 
	/**
	 * Copies the array into a direct buffer of 4 bytes per float in native byte order, as the GL
	 * bindings read vertex data outside the Java heap; resetting the position to 0 makes GL start
	 * at the first vertex.
	 */
	private static FloatBuffer createFloatBuffer(final float[] array) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuffer.asFloatBuffer();
		buffer.put(array);
		buffer.position(0);
		return buffer; 
	}
	
	/**
	 * ResourceLoadTask assigns each node's mesh and tracks it in one slot of
	 * NinjaSoccer.modelLoaded; the nodes are drawn only once modelsReady is set.
	 */
	SceneNode dartModel = new SceneNode();
	SceneNode dart2Model = new SceneNode();
		
	SceneNode playerModel = new SceneNode();
	SceneNode player1Model = new SceneNode();
	SceneNode player2Model = new SceneNode();

	SceneNode ballModel = new SceneNode();
	SceneNode ball2Model = new SceneNode();
	SceneNode flagModel = new SceneNode();
	SceneNode shadowModel = new SceneNode();
	SceneNode tModel = new SceneNode();
	SceneNode goalModel = new SceneNode();
	SceneNode arrowModel = new SceneNode();

	/**
	 * Maps to the world as x = (160 - x)/10, height = y/10 + 0.8, z = (z - 240)/10; callers pass
	 * ballXs as z, ballYs as x and ballSpins as y. Example: ballXs 240, ballYs 160, ballSpins 0
	 * draws at (0, 0.8, 0), the center spot. c indexes the per-ball rotation arrays.
	 */
	private void drawBall(int z, int x, int y, int team, int c) {	
		
		// Rotation accumulates only while gameOver is 0 and gameStage is 2; otherwise the ball
		// keeps its last orientation.
		if (MatchEngine.gameOver == 0 && MatchEngine.gameStage == 2) {	
			MatchEngine.ballRotations[c][0] += MatchEngine.ballRotationSteps[c][0];
			MatchEngine.ballRotations[c][1] += MatchEngine.ballRotationSteps[c][1];
		}
	
		// Team 0 selects ballModel and any other value selects ball2Model.
		if (team == 0) {
			ballModel.drawAt((float)(160 - x) / 10f, (float)y / 10f + 0.8f, (float)(z - 240) / 10f, MatchEngine.ballRotations[c][0], 0f, MatchEngine.ballRotations[c][1]);
		} else {
			ball2Model.drawAt((float)(160 - x) / 10f, (float)y / 10f + 0.8f, (float)(z - 240) / 10f, MatchEngine.ballRotations[c][0], 0f, MatchEngine.ballRotations[c][1]);
		}
		
		// The arrow is drawn at this ball while either side has cardState 2 with its cardTimers
		// value between 2 and 5. pulseScale steps 2, 3, 4: at 4 the scale is applied before the
		// reset to 1, so the next call gives 2 again.
		if ((MatchEngine.cardState[0] == 2 && MatchEngine.cardTimers[0] >= 2 && MatchEngine.cardTimers[0] <= 5) || (MatchEngine.cardState[1] == 2 && MatchEngine.cardTimers[1] >= 2 && MatchEngine.cardTimers[1] <= 5)) {
			pulseScale += 1f;
			arrowModel.scale.scaleX = pulseScale; 
			arrowModel.scale.scaleY = pulseScale;
			arrowModel.scale.scaleZ = pulseScale;
			if (pulseScale > 3f) pulseScale = 1f;
			arrowModel.drawAt((float)(160 - x) / 10f, (float)y / 10f + 0.8f, (float)(z - 240) / 10f, MatchEngine.ballRotations[c][0], 0f, MatchEngine.ballRotations[c][1]);
		}
	}
	
	@Override
	public final void onDrawFrame(final GL10 glContext) {
		// Advance the game state
		if (!NinjaSoccer.paused && NinjaSoccer.modelsReady) {
			// Match logic runs only while unpaused and after ResourceLoadTask has set modelsReady;
			// the clearing and camera work below still run on every frame.
			MatchEngine.startMatch();
			if (NinjaSoccer.screenMode == 2) {
				MatchEngine.updateMatchState();
			}
			
			// One-shot: menuVisible is cleared so this block runs once per request.
			if (NinjaSoccer.screenMode != 0 && NinjaSoccer.menuVisible == 1) {
				NinjaSoccer.menuScroll = -14;
				if (NinjaSoccer.menuState == 70) {
					MatchEngine.setShotTimer(2);
				}
				NinjaSoccer.menuVisible = 0;
			}
			
			// Runs only after NinjaSoccer.waitUntil has passed. lastFrameTime records when
			// this update happened.
			if (System.currentTimeMillis() > NinjaSoccer.waitUntil) {
				MatchEngine.setShotTimer(5);
			
				MatchEngine.lastFrameTime = System.currentTimeMillis();
				if (NinjaSoccer.screenMode == 2) {
					MatchEngine.updateFrame();
				}
			}
		}
		
	   	// Determine (approximate) framerate
		if (MatchEngine.frameCount == 0) MatchEngine.frameClock = System.currentTimeMillis();
	   	// Frame 0 stamps the clock, and the check 60 frames later turns elapsed time into
	   	// milliseconds per frame, inverts it and truncates to one decimal. Example: 1200 ms over
	   	// 60 frames is 20 ms per frame, or 50 fps, which becomes 500, is cast and is divided back
	   	// to 50.0. The counter resets to 0 and is incremented at once, so each window still spans
	   	// 60 frames.
	   	if (MatchEngine.frameCount == 60) {
	       long newFrameClock = System.currentTimeMillis();
	       MatchEngine.framesPerSecond = (int)((1000f / ((float)(newFrameClock - MatchEngine.frameClock) / 60f)) * 10f) / 10f;
	       MatchEngine.frameCount = 0;
	       MatchEngine.frameClock = newFrameClock;
	    }
	    MatchEngine.frameCount++;
	    
	    // Set clear color and reset viewport
		glContext.glClearColor(0.35f, 0.35f, 0.0f, 1.0f);
		// Depth is cleared with color; otherwise depth values from the previous frame would hide
		// new geometry.
		glContext.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		glContext.glMatrixMode(GL10.GL_PROJECTION);
		glContext.glLoadIdentity();
		// Projection is rebuilt every frame from aspectRatio: 45-degree vertical field of view,
		// near plane 0.1, far plane 100.
		GLU.gluPerspective(glContext, 45.0f, aspectRatio, 0.1f, 100.0f);
		glContext.glMatrixMode(GL10.GL_MODELVIEW);
		glContext.glLoadIdentity();
		
		// Update light
		float[] light0Position = { 2.5f, 2.5f, 2.5f, 1.0f };
		// Set while the modelview is still identity, so GL stores the position in eye space and
		// the light stays fixed relative to the camera rather than to the pitch.
		glContext.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0Position, 0 ); 
		
		// Choose camera position and target
		if (NinjaSoccer.viewMode == NinjaSoccer.overheadViewMode) {
			// Follows the ball when neither cardState is 1 and the ball's speed is at least 3;
			// otherwise it uses a fixed view.
			if (MatchEngine.cardState[0] != 1 && MatchEngine.cardState[1] != 1 && MatchEngine.ballSpeeds[0] >= 3) {
				// These are in the frame after the 180-degree rotation below, which maps world (16
				// - Y/10, z) to (Y/10 - 16, -z). So the look-at point lands on the ball once
				// cameraAngle reaches cameraAngleTarget.
				MatchEngine.cameraEyeTarget[0] = ((MatchEngine.ballYs[0] / 10f) - 16f)  + 0f;
				// Eye height falls as ballXs grows: ballXs 240 puts the eye at height 41 and z 32,
				// looking at z 0.
				MatchEngine.cameraEyeTarget[1] = 65f - (MatchEngine.ballXs[0] / 10f);
				MatchEngine.cameraEyeTarget[2] = 32 - ((MatchEngine.ballXs[0] / 10f) - 24f);
				MatchEngine.cameraCenterTarget[0] = ((MatchEngine.ballYs[0] / 10f) - 16f) + 0f;
				MatchEngine.cameraCenterTarget[1] = 0.8f + (MatchEngine.ballSpins[0] / 10f);
				MatchEngine.cameraCenterTarget[2] = 0f - ((MatchEngine.ballXs[0] / 10f)- 24f);
				MatchEngine.cameraAngleTarget = 180;
			} else {
				// Fixed view from high above the center that still looks at the ball's drawn
				// height.
				MatchEngine.cameraEyeTarget[0] = 0f;
				MatchEngine.cameraEyeTarget[1] = 75.0f;
				MatchEngine.cameraEyeTarget[2] = 8f;
				MatchEngine.cameraCenterTarget[0] = 0f;
				MatchEngine.cameraCenterTarget[1] = 0.8f + (MatchEngine.ballSpins[0] / 10f);
				MatchEngine.cameraCenterTarget[2] = 0f;
				MatchEngine.cameraAngleTarget = 180;
			}
		} else {
			if (MatchEngine.cardState[0] != 1 && MatchEngine.cardState[1] != 1 && MatchEngine.ballSpeeds[0] >= 3) {
				// A 90-degree rotation maps world (x, z) to (z, -x). The ball at (16 - Y/10, X/10
				// - 24) therefore becomes (X/10 - 24, Y/10 - 16), matching cameraCenterTarget.
				MatchEngine.cameraEyeTarget[0] = ((MatchEngine.ballXs[0] / 10f) - 24f)  + 0f;
				// The eye rises and moves in along z as ballYs grows: ballYs 160 gives height 23
				// and z 27, with the look-at z at 0.
				MatchEngine.cameraEyeTarget[1] = 15f + (MatchEngine.ballYs[0] / 20f);
				MatchEngine.cameraEyeTarget[2] = 35f - (MatchEngine.ballYs[0] / 20f);
				MatchEngine.cameraCenterTarget[0] = ((MatchEngine.ballXs[0] / 10f) - 24f);
				MatchEngine.cameraCenterTarget[1] = 0.8f + (MatchEngine.ballSpins[0] / 10f);
				MatchEngine.cameraCenterTarget[2] = (MatchEngine.ballYs[0] / 10f) - 16f;
				MatchEngine.cameraAngleTarget = 90;
			} else {
				// This fallback still follows the ball along x, but from a fixed height of 50.
				MatchEngine.cameraEyeTarget[0] = ((MatchEngine.ballXs[0] / 10f) - 24f)  + 0f;
				MatchEngine.cameraEyeTarget[1] = 50f;
				MatchEngine.cameraEyeTarget[2] = 5f;
				MatchEngine.cameraCenterTarget[0] = ((MatchEngine.ballXs[0] / 10f) - 24f);
				MatchEngine.cameraCenterTarget[1] = 0.8f + (MatchEngine.ballSpins[0] / 10f);
				MatchEngine.cameraCenterTarget[2] = 0f;
				MatchEngine.cameraAngleTarget = 90;
			}
		}
		
		// Animate camera transition
		for (int i = 0; i < 3; i++) {
			// Each eye and center component moves at most 1 unit per frame toward its target and
			// snaps to it when a step would pass it. Example: eye height 70 with target 75.4 goes
			// 71 through 75, then 76 would overshoot, so it becomes 75.4 on the sixth frame.
			if (MatchEngine.cameraEye[i] > MatchEngine.cameraEyeTarget[i]) {
				MatchEngine.cameraEye[i] -= 1f;
				if (MatchEngine.cameraEye[i] <= MatchEngine.cameraEyeTarget[i]) MatchEngine.cameraEye[i] = MatchEngine.cameraEyeTarget[i];
			} else if (MatchEngine.cameraEye[i] < MatchEngine.cameraEyeTarget[i]) {
				MatchEngine.cameraEye[i] += 1f;
				if (MatchEngine.cameraEye[i] >= MatchEngine.cameraEyeTarget[i]) MatchEngine.cameraEye[i] = MatchEngine.cameraEyeTarget[i];
			}
			if (MatchEngine.cameraCenter[i] > MatchEngine.cameraCenterTarget[i]) {
				MatchEngine.cameraCenter[i] -= 1f;
				if (MatchEngine.cameraCenter[i] <= MatchEngine.cameraCenterTarget[i]) MatchEngine.cameraCenter[i] = MatchEngine.cameraCenterTarget[i];
			} else if (MatchEngine.cameraCenter[i] < MatchEngine.cameraCenterTarget[i]) {
				MatchEngine.cameraCenter[i] += 1f;
				if (MatchEngine.cameraCenter[i] >= MatchEngine.cameraCenterTarget[i]) MatchEngine.cameraCenter[i] = MatchEngine.cameraCenterTarget[i];
			}
		}
		
		// Update camera
		GLU.gluLookAt(glContext,
		MatchEngine.cameraEye[0],
		MatchEngine.cameraEye[1],
		MatchEngine.cameraEye[2],
		MatchEngine.cameraCenter[0],
		MatchEngine.cameraCenter[1],
		MatchEngine.cameraCenter[2],
		0f,
		1f,
		0f);
 		
		// Animate and rotate camera
		if (MatchEngine.cameraAngleTarget > MatchEngine.cameraAngle) {
			// The angle moves 10 degrees per frame and clamps at the target, so a switch between
			// 90 and 180 takes 9 frames; it is applied after gluLookAt, so it turns the world
			// before it is viewed.
			MatchEngine.cameraAngle += 10;
			if (MatchEngine.cameraAngleTarget <= MatchEngine.cameraAngle) MatchEngine.cameraAngle = MatchEngine.cameraAngleTarget;
		} else if (MatchEngine.cameraAngleTarget < MatchEngine.cameraAngle) {
			MatchEngine.cameraAngle -= 10;
			if (MatchEngine.cameraAngleTarget >= MatchEngine.cameraAngle) MatchEngine.cameraAngle = MatchEngine.cameraAngleTarget;
		}
		glContext.glRotatef((float)MatchEngine.cameraAngle, 0f, 1f, 0f);
		
		// The screen is already cleared and the camera has already eased by this point, so during
		// loading frames show only the clear color.
		if (!NinjaSoccer.modelsReady) return;
		
		// Draw field lines
		glContext.glDisable(GL10.GL_LIGHTING);
		// Lighting is off so glColor4f colors the lines directly; the push and pop pair keeps this
		// block's transforms away from the models.
		glContext.glPushMatrix();
		glContext.glRotatef(0f, 1f, 0f, 0f);
		glContext.glRotatef(0f, 0f, 1f, 0f);
		glContext.glScalef(1f, 1f, 1f);
		glContext.glLineWidth(3f);
		
		// Draw pitch
	  	glContext.glColor4f(1f, 1f, 1f, 1f);
	  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, pitchVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	  	
	  	 // Draw center circle
	  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, centerCircleVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 20);
	  	
	  	// Draw x axis
	  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, xAxisVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// A loop of two vertices traces the single segment between them.
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 2);
		
	  	// Draw z axis
	  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, zAxisVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 2);
		
		// Draw goal areas
		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, goalAreaNegativeVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Goal areas, posts and goal lines are red; penalty areas are white.
		glContext.glColor4f(1f, 0f, 0f, 1f);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);

		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, goalPostNegativeVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glColor4f(1f, 0f, 0f, 1f);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		
		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, penaltyAreaNegativeVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glColor4f(1f, 1f, 1f, 1f);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		
		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, goalAreaPositiveVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glColor4f(1f, 0f, 0f, 1f);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		
		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, goalPostPositiveVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glColor4f(1f, 0f, 0f, 1f);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		
		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, penaltyAreaPositiveVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glColor4f(1f, 1f, 1f, 1f);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	
		// Draw goal lines
		glContext.glColor4f(1f, 0f, 0f, 1f);
		glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, nearGoalLineVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 2);
		
	  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, farGoalLineVertices);
		glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glContext.glDrawArrays(GL10.GL_LINE_LOOP, 0, 2);
		// Restores white as the current color after the red goal lines.
		glContext.glColor4f(1f, 1f, 1f, 1f);
		
		// Draw goal nets
		if (MatchEngine.cardState[0] == 5) {
		  	// Each net is drawn only while that side's cardState is 5.
		  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, goalNetNegativeVertices);
			glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glContext.glColor4f(1f, 1f, 1f, 1f);
			glContext.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		}
		
		if (MatchEngine.cardState[1] == 5) {
		  	glContext.glVertexPointer(3, GL10.GL_FLOAT, 0, goalNetPositiveVertices);
			glContext.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glContext.glColor4f(1f, 1f, 1f, 1f);
			glContext.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		}

		// Restores the camera-rotated modelview for the models, and lighting goes back on for
		// them.
		glContext.glPopMatrix();
		glContext.glEnable(GL10.GL_LIGHTING);
		
		// Enable blending

		glContext.glEnable(GL10.GL_BLEND);               
		// GL_ONE adds the source color unscaled, the usual setting for premultiplied alpha.
		glContext.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Draw balls
		for (int i = 0; i < 5; i++) {
			// Ball 0 is always drawn with the team-0 model, and balls 1 to 4 only when ballActive
			// is 1, with the other model. drawBall also advances rotation and the arrow pulse, so
			// these change only for balls drawn here.
			if (i == 0 || MatchEngine.ballActive[i] == 1) {
				if (i == 0) {
					drawBall(MatchEngine.ballXs[i], MatchEngine.ballYs[i], MatchEngine.ballSpins[i], 0, i);
				} else {
					drawBall(MatchEngine.ballXs[i], MatchEngine.ballYs[i], MatchEngine.ballSpins[i], 1, i);
				}
			}
		}
		
		// Draw players
		if (NinjaSoccer.screenMode == 2) {
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < MatchEngine.playerSlots; j++) {
					// x comes straight from slotXOffsets; y is slotYOffsets plus the slotPositions
					// entry chosen by slotLookup for the current gameMode, which also picks the
					// angle.
					int x = MatchEngine.slotXOffsets[i][j];
					int y = MatchEngine.slotYOffsets[i][j] + MatchEngine.slotPositions[i][MatchEngine.slotLookup[NinjaSoccer.gameMode][j]];
					int r = MatchEngine.slotAngles[i][MatchEngine.slotLookup[NinjaSoccer.gameMode][j]];
				
					if (i == 0) {
						// The same mapping as drawBall, with y on the world x axis and x on
						// the world z axis.
						player1Model.drawAt((float)(160 - y) / 10f, 4.3f, (float)(x - 240) / 10f, -(float)r, 0f, 0f);
					} else {
						// Team 1 turns the opposite way (r instead of -r) and passes 180 as the
						// second rotation argument.
						player2Model.drawAt((float)(160 - y) / 10f, 4.3f, (float)(x - 240) / 10f, (float)r, 180f, 0f);
					}
				}
			}
		}
		
		// Draw player shadows
		shadowModel.drawAt(-(float)MatchEngine.slotPositions[0][0] / 10f, 4.3f, -20.5f, (float)MatchEngine.slotAngles[0][0], 0f, 180f);
		shadowModel.drawAt(-(float)MatchEngine.slotPositions[0][1] / 10f, 4.3f, -12.3f, (float)MatchEngine.slotAngles[0][1], 0f, 180f);
		shadowModel.drawAt(-(float)MatchEngine.slotPositions[0][2] / 10f, 4.3f, 4.1f, (float)MatchEngine.slotAngles[0][2], 0f, 180f);
		shadowModel.drawAt(-(float)MatchEngine.slotPositions[1][0] / 10f, 4.3f, 20.5f, -(float)MatchEngine.slotAngles[1][0], 0f, 0f);
		shadowModel.drawAt(-(float)MatchEngine.slotPositions[1][1] / 10f, 4.3f, 12.3f, -(float)MatchEngine.slotAngles[1][1], 0f, 0f);
		shadowModel.drawAt(-(float)MatchEngine.slotPositions[1][2] / 10f, 4.3f, -4.1f, -(float)MatchEngine.slotAngles[1][2], 0f, 0f);

		// Draw goals
		goalModel.drawAt(0f, 0, 24f, 0f, 90f, 0f);
		goalModel.drawAt(0f, 0, -24f, 0f, -90f, 0f);

		// Draw flag model
		flagModel.drawAt(0f, 0f, 0f, 0f, 0f, 0f);

		// Disable blending
		glContext.glDisable(GL10.GL_BLEND);

	}

	@Override
	public final void onSurfaceChanged(final GL10 glContext, final int width, final int height) {
		glContext.glViewport(0, 0, width, height);
		// This is float division, so a height of 0 gives an infinite ratio (NaN at 0 by 0) rather
		// than an exception.
		aspectRatio = (float)width / (float)height;
	}
	
	@Override
	public final void onSurfaceCreated(final GL10 glContext, final EGLConfig config) {

		// The cast throws ClassCastException if the GL object does not implement GL11.
		GameGlobals.gl = (GL11)glContext;
		
		// Enable depth testing
		glContext.glEnable(GL10.GL_DEPTH_TEST);
		
	  	// Init buffers
		centerCircleVertices = createFloatBuffer(centerCircleCoords);
	  	// Rebuilt on every surface creation; onDrawFrame reads these fields, and they are null
	  	// before the first call.
	  	pitchVertices = createFloatBuffer(pitchCoords);
	  	goalAreaNegativeVertices = createFloatBuffer(goalAreaNegativeCoords);
	  	goalPostNegativeVertices = createFloatBuffer(goalPostNegativeCoords);
	  	penaltyAreaNegativeVertices = createFloatBuffer(penaltyAreaNegativeCoords);
	  	goalAreaPositiveVertices = createFloatBuffer(goalAreaPositiveCoords);
	  	goalPostPositiveVertices = createFloatBuffer(goalPostPositiveCoords);
	  	penaltyAreaPositiveVertices = createFloatBuffer(penaltyAreaPositiveCoords);
	  	xAxisVertices = createFloatBuffer(xAxisCoords);
	  	zAxisVertices = createFloatBuffer(zAxisCoords);
		nearGoalLineVertices = createFloatBuffer(nearGoalLineCoords);
		farGoalLineVertices = createFloatBuffer(farGoalLineCoords);
		goalNetNegativeVertices = createFloatBuffer(goalNetNegativeCoords);
		goalNetPositiveVertices = createFloatBuffer(goalNetPositiveCoords);
		        
		// Enable lighting
		glContext.glEnable(GL10.GL_LIGHTING);
		
		// Enable light 0
		glContext.glEnable(GL10.GL_LIGHT0);
		     
		// Define the ambient component of the first light
		float[] ambient = {1.00f, 1.00f, 1.00f, 1.0f} ;
		glContext.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambient, 0);
		         
		// Define the diffuse component of the first light
		float[] diffuse = {1.00f, 1.00f, 1.00f, 1.0f} ;
		glContext.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuse, 0);
		              
		// Define the specular component of the first light
		float[] specular = {1.00f, 1.00f, 1.00f, 1.0f} ;
		glContext.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, specular, 0);
		                
		// Load the models on the GL thread
		surfaceCallback = new RenderPoster(this);
		// The handler runs RenderPoster on its own looper thread, which queues ResourceLoadTask
		// through glView; drawing keeps returning early until that task sets modelsReady.
		handler.post(surfaceCallback);

	}
}
