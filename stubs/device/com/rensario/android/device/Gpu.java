// Stand-in for the phone's GPU and its GL surface. It hands the renderer a GL object (a proxy of
// GL10 and GL11) that gives out buffer and texture ids, logs every call and draws nothing, and it
// calls the renderer the way a phone's surface does: created, sized, then a frame at a time.
package com.rensario.android.device;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL11;

public final class Gpu implements InvocationHandler {
	public final GL11 gl = (GL11)Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, this);
	/** Each call: the method's name, then its arguments. */
	public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	/** Runs on the GL thread at each buffer upload, as a slow upload gives the user time to act. */
	public volatile Runnable onUpload;
	private final GLSurfaceView view;
	private final GLSurfaceView.Renderer renderer;
	private int ids;

	public Gpu(GLSurfaceView view) throws ReflectiveOperationException {
		this.view = view;
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		renderer = (GLSurfaceView.Renderer)field.get(view);
	}

	/** The surface comes up, and the GL work the renderer queues has run on the GL thread. */
	public void create(int width, int height) throws InterruptedException {
		surface(width, height);
		finish();
	}

	/** The surface comes up: the renderer is told, and queues its GL work. */
	public void surface(int width, int height) {
		// The renderer is called here on the caller's thread, where a real GLSurfaceView calls it
		// on its own GL thread.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the GL thread has run what is queued. */
	public void finish() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		if (!done.await(60, TimeUnit.SECONDS))
			throw new IllegalStateException("the GL thread ran nothing");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws one frame and returns how many draw calls it made. */
	public int frame() {
		calls.clear();
		// onDrawFrame runs only when frame() is called, whereas a real GLSurfaceView in its
		// default continuous mode redraws on its own.
		renderer.onDrawFrame(gl);
		int draws = 0;
		synchronized (calls) {
			for (Object[] call : calls)
				if (((String)call[0]).startsWith("glDraw"))
					draws++;
		}
		return draws;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		Object[] call = new Object[args == null ? 1 : args.length + 1];
		call[0] = method.getName();
		if (args != null)
			System.arraycopy(args, 0, call, 1, args.length);
		calls.add(call);
		if (method.getName().equals("glGenBuffers") || method.getName().equals("glGenTextures")) {
			for (int i = 0; i < (Integer)args[0]; i++)
				((int[])args[1])[(Integer)args[2] + i] = ++ids;
		} else if (method.getName().equals("glBufferData") && onUpload != null) {
			onUpload.run();
		}
		Class<?> type = method.getReturnType();
		// Int calls answer 0 and boolean ones false whatever the state, where real GL returns
		// actual results.
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}
}
