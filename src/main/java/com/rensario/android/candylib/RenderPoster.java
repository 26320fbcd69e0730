/*
 * When run, queues a new ResourceLoadTask through the game's glView.queueEvent.
 */
package com.rensario.android.candylib;

final class RenderPoster implements Runnable {
	final CandyRenderer renderer;
	RenderPoster(CandyRenderer r) {
		renderer = r;
	}
	@Override
	public final void run() {
	   renderer.game.glView.queueEvent(new ResourceLoadTask(this));
	}
}
