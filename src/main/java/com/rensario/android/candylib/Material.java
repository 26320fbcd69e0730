/*
 * Holds lighting parameters for a mesh: four-float ambient, diffuse and specular colours, a
 * one-float shininess, and an optional texture.
 */
package com.rensario.android.candylib;

public final class Material extends DisposableResource {
	public float[] ambient = new float[4];
	public float[] diffuse = new float[4];
	public float[] specular = new float[4];
	public float[] shininess = new float[1];
	public Texture texture;

	@Override
	public final void dispose() {
		// Only the texture owns a GPU resource; nulling it makes repeat calls harmless.
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}
}
