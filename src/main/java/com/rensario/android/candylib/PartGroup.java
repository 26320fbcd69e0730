package com.rensario.android.candylib;

import com.google.android.gms.internal.GameGlobals;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class PartGroup
{
  public ArrayList parts;

  public final void draw()
  {
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      Mesh mesh = (Mesh)iterator.next();
      Material material = mesh.material;
      GL10 gl = GameGlobals.gl;
      // GL_FRONT_AND_BACK: ambient, diffuse, specular, shininess
      gl.glMaterialfv(1032, 4608, material.ambient, 0);
      gl.glMaterialfv(1032, 4609, material.diffuse, 0);
      gl.glMaterialfv(1032, 4610, material.specular, 0);
      gl.glMaterialfv(1032, 5633, material.shininess, 0);
      if (material.texture != null)
      {
        Texture texture = material.texture;
        GL10 textureGl = GameGlobals.gl;
        // GL_TEXTURE_2D
        textureGl.glEnable(3553);
        textureGl.glBindTexture(3553, texture.textureId);
      }
      mesh.vertices.bindArrays();
      mesh.indexBuffer.draw();
      VertexBuffer vertices = mesh.vertices;
      GL11 gl11 = GameGlobals.gl;
      // vertex, texture coordinate and normal arrays, then GL_ARRAY_BUFFER
      gl11.glDisableClientState(32884);
      gl11.glDisableClientState(32888);
      gl11.glDisableClientState(32885);
      gl11.glBindBuffer(34962, 0);
      Material endMaterial = mesh.material;
      if (endMaterial.texture != null)
      {
        Texture boundTexture = endMaterial.texture;
        GL10 unbindGl = GameGlobals.gl;
        unbindGl.glDisable(3553);
        unbindGl.glBindTexture(3553, 0);
      }
    }
  }
}
