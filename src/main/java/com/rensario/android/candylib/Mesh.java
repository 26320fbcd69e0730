/*
 * Groups a material, an index buffer and a vertex buffer into one drawable unit.
 */
package com.rensario.android.candylib;

public final class Mesh {
	public Material material;

	public IndexBuffer indexBuffer;

	public VertexBuffer vertices;

	public Mesh() {
	}
}
