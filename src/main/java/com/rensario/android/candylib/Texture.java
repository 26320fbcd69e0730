/*
 * Loads an image asset into a new OpenGL ES texture object and deletes that texture on dispose.
 * loadTexture uses the shared GL context and asset manager from GameGlobals, so it has to run on
 * the thread that owns that GL context. textureId is 0 after dispose, so a second dispose does
 * nothing.
 */
package com.rensario.android.candylib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.google.android.gms.internal.GameGlobals;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class Texture extends DisposableResource {

    public static Texture loadTexture(String fileName) throws IOException {
        // If the asset cannot be opened, the IOException propagates before any GL object is
        // created.
        InputStream assetStream = GameGlobals.context.getAssets().open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(assetStream);
        Texture texture = new Texture();
        GL11 gl = GameGlobals.gl;
        int[] glValues = new int[1];
        gl.glGenTextures(1, glValues, 0);
        texture.textureId = glValues[0];
        bitmap.getWidth();
        bitmap.getHeight();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // Nearest filtering is used for both shrinking and enlarging, and only mip level 0 is
        // uploaded.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        // Binding 0 afterwards keeps later texture calls from changing this texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // texImage2D has already copied the pixels to GL, so the bitmap can be recycled here.
        bitmap.recycle();
        assetStream.close();
        return texture;
    }

    @Override
    public void dispose() {
        if (textureId != 0) {
            GameGlobals.gl.glDeleteTextures(1, new int[] {textureId}, 0);
            textureId = 0;
        }
    }

    public int textureId;

}
