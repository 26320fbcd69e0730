/*
 * Node of a transform hierarchy drawn with the GL in GameGlobals.gl. Drawing pushes the matrix,
 * applies position, rotation and scale, and draws the node's PartGroup. It then draws each child
 * inside the same matrix, so children move with their parent, and pops the matrix.
 */
package com.rensario.android.candylib;

import com.google.android.gms.internal.GameGlobals;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class SceneNode
{
  private ArrayList children;
  public PartGroup mesh;
  /**
   * Scale3 values are read as x, y and z through scaleX, scaleY and scaleZ; rotations are in
   * degrees.
   */
  public Scale3 position;
  public Scale3 rotation;
  public Scale3 scale;

  public SceneNode()
  {
    this.position = new Scale3();
    this.rotation = new Scale3();
    // Scale starts at 1 on each axis, so a new node is drawn at its model size.
    this.scale = new Scale3(1.0F, 1.0F, 1.0F);
    this.children = new ArrayList();
  }

  private void draw()
  {
    GL10 gl = GameGlobals.gl;
    gl.glPushMatrix();
    gl.glTranslatef(this.position.scaleX, this.position.scaleY, this.position.scaleZ);
    // Rotations are issued Z, Y, X, so vertices are turned about X first, then Y, then Z.
    gl.glRotatef(this.rotation.scaleZ, 0.0F, 0.0F, 1.0F);
    gl.glRotatef(this.rotation.scaleY, 0.0F, 1.0F, 0.0F);
    gl.glRotatef(this.rotation.scaleX, 1.0F, 0.0F, 0.0F);
    gl.glScalef(this.scale.scaleX, this.scale.scaleY, this.scale.scaleZ);
    // mesh must be set before drawing because it is used without a null check.
    this.mesh.draw();
    for (int i = 0; i < this.children.size(); i++)
      ((SceneNode)this.children.get(i)).draw();
    gl.glPopMatrix();
  }

  /**
   * Works like draw but adds the offsets to this node's position and the angles to its rotation,
   * while children keep their own transforms. For example, a node at (2,0,0) drawn with offsetX 1
   * and angleZ 90 is placed at (3,0,0) and turned 90 degrees about Z.
   */
  public final void drawAt(float offsetX, float offsetY, float offsetZ, float angleX, float angleY, float angleZ)
  {
    GL10 gl = GameGlobals.gl;
    gl.glPushMatrix();
    gl.glTranslatef(this.position.scaleX + offsetX, offsetY + this.position.scaleY, offsetZ + this.position.scaleZ);
    gl.glRotatef(angleZ + this.rotation.scaleZ, 0.0F, 0.0F, 1.0F);
    gl.glRotatef(angleY + this.rotation.scaleY, 0.0F, 1.0F, 0.0F);
    gl.glRotatef(angleX + this.rotation.scaleX, 1.0F, 0.0F, 0.0F);
    gl.glScalef(this.scale.scaleX, this.scale.scaleY, this.scale.scaleZ);
    this.mesh.draw();
    for (int i = 0; ; i++)
    {
      if (i >= this.children.size())
      {
        gl.glPopMatrix();
        return;
      }
      ((SceneNode)this.children.get(i)).draw();
    }
  }
}
