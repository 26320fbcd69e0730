/*
 * Uploads triangle indices into an OpenGL element buffer and draws them. The constructor flattens
 * a list of three-short triangles into one array, copies it into a native-order direct buffer and
 * sends it to the GPU. It keeps only the buffer id and index count. draw binds that id for one
 * glDrawElements call, and dispose deletes it. All calls go through the shared GameGlobals.gl
 * context, which must be current.
 */
package com.rensario.android.candylib;

import com.google.android.gms.internal.GameGlobals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

public final class IndexBuffer extends DisposableResource {
	private int bufferId;
	private int indexCount;

	/**
	 * Each list element must be a short[] with at least three entries, of which only the first
	 * three are used; two triangles give six indices.
	 */
	public IndexBuffer(ArrayList list) {
		short[] indices = new short[list.size() * 3];
		for (int i = 0; i < list.size(); i++) {
			System.arraycopy((short[])list.get(i), 0, indices, i * 3, 3);
		}
		int[] ids = new int[1];
		GameGlobals.gl.glGenBuffers(1, ids, 0);
		bufferId = ids[0];
		GameGlobals.gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferId);
		// GL reads from native memory, so the buffer is direct and in native byte order. The shift
		// doubles the count into bytes because each short takes two: six indices give 12 bytes.
		ShortBuffer buffer = ByteBuffer.allocateDirect(indices.length << 1).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(indices);
		// put leaves the position at the end, so it is rewound for GL to read from the first
		// index.
		buffer.position(0);
		indexCount = indices.length;
		GameGlobals.gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity() << 1, buffer, GL11.GL_STATIC_DRAW);
		// The buffer is unbound so that later element calls do not write into it.
		GameGlobals.gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	@Override
	public final void dispose() {
		// A zero id marks it as freed, so a second dispose does nothing.
		if (bufferId != 0) {
			int[] ids = { bufferId };
			GameGlobals.gl.glDeleteBuffers(ids.length, ids, 0);
			bufferId = 0;
		}
	}

	public final void draw() {
		GL11 gl = GameGlobals.gl;
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferId);
		// Offset 0 into the bound buffer; indices are read as unsigned shorts, so each must fit 0
		// to 65535.
		gl.glDrawElements(GL11.GL_TRIANGLES, indexCount, GL11.GL_UNSIGNED_SHORT, 0);
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
}
