/*
 * Draws a group of meshes with the fixed-function GL in GameGlobals.gl, which must be set before
 * draw runs. Each mesh gets its material colours and optional texture. Its vertex arrays are then
 * bound and its index buffer is drawn.
 */
package com.rensario.android.candylib;

import com.google.android.gms.internal.GameGlobals;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class PartGroup
{
  /**
   * Raw list whose elements must each be a Mesh, since draw casts every one.
   */
  public ArrayList parts;

  public final void draw()
  {
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      Mesh mesh = (Mesh)iterator.next();
      Material material = mesh.material;
      GL11 gl = GameGlobals.gl;
      // Material values apply to both faces and are read from index 0 of each array.
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, material.ambient, 0);
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, material.diffuse, 0);
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, material.specular, 0);
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, material.shininess, 0);
      // Texturing is enabled only for meshes that have a texture, and it is turned off again after
      // the draw.
      if (material.texture != null)
      {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, material.texture.textureId);
      }
      mesh.vertices.bindArrays();
      mesh.indexBuffer.draw();
      // Client arrays, the array buffer and any texture are reset after each mesh so that nothing
      // carries over into the next mesh.
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
      gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
      if (material.texture != null)
      {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
      }
    }
  }
}
