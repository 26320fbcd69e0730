/*
 * Packs interleaved vertices into a static OpenGL ES vertex buffer object and binds it for drawing
 * with vertex, texture-coordinate and normal arrays. The constructor uploads the data once and
 * leaves no buffer bound. bindArrays has to run before each draw that uses this buffer, and it
 * leaves the buffer bound with all three client states enabled. dispose deletes the buffer and
 * resets bufferId to 0.
 */
package com.rensario.android.candylib;

import com.google.android.gms.internal.GameGlobals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class VertexBuffer extends DisposableResource {

    // Each vertex holds 8 floats: position (3), texture coordinates (2), normal (3)
    public VertexBuffer(ArrayList<float[]> vertices) {
        float[] vbo = new float[vertices.size() * 8];
        for (int i = 0; i < vertices.size(); i++) {
            // Each input array must hold at least 8 floats, and any extra floats are ignored.
            System.arraycopy(vertices.get(i), 0, vbo, i*8, 8);
        }

        GL11 gl = GameGlobals.gl;

        int verts = vbo.length / 8;

        int[] buffer = new int[1];
        gl.glGenBuffers(1, buffer, 0);
        bufferId = buffer[0];

        // GL needs a direct, native-order buffer here. At 4 bytes per float, 3 vertices take 4 * 3
        // * 8 = 96 bytes.
        FloatBuffer floatBuffer =
            ByteBuffer.allocateDirect(4 * verts * 8)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(vbo);
        floatBuffer.position(0);

        // Face culling stays disabled for later draws as well.
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
        gl.glBufferData(
            GL11.GL_ARRAY_BUFFER, 4 * floatBuffer.capacity(), floatBuffer,
            GL11.GL_STATIC_DRAW);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose() {
        if (bufferId != 0) {
            GameGlobals.gl.glDeleteBuffers(1, new int[] {bufferId}, 0);
            bufferId = 0;
        }
    }

    public void bindArrays() {
        GL11 gl = GameGlobals.gl;
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
        // A stride of 32 is 8 floats of 4 bytes each. Positions start at byte 0, texture
        // coordinates at byte 12 (after 3 floats) and normals at byte 20 (after 5 floats).
        gl.glVertexPointer(3, GL11.GL_FLOAT, 32, 0);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 32, 12);
        gl.glNormalPointer(GL11.GL_FLOAT, 32, 20);
    }

    private int bufferId = 0;

}
