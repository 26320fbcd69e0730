/*
 * Reads a Wavefront OBJ asset line by line, gathering positions, texture coordinates and normals
 * into shared lists. Each face corner becomes one interleaved vertex, and each step of the
 * triangle fan becomes one triangle, in the part of the material last named by usemtl. A library
 * named by mtllib is read from the model's folder by readMaterials, which fills a name-to-Material
 * map that later usemtl lines look up. At the end each part becomes a Mesh with its own
 * VertexBuffer and IndexBuffer. Both kinds of file are read whole by read before any line is
 * handled.
 */
package android.support.v4.b;

import com.google.android.gms.internal.GameGlobals;
import com.rensario.android.candylib.IndexBuffer;
import com.rensario.android.candylib.Material;
import com.rensario.android.candylib.Mesh;
import com.rensario.android.candylib.PartGroup;
import com.rensario.android.candylib.Texture;
import com.rensario.android.candylib.VertexBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Loads a Wavefront OBJ model, with the MTL materials it names, from the assets. Faces are grouped
 * by material into one Mesh each; a face of more than three corners is split into a fan of
 * triangles.
 */
public final class ObjLoader {
	public static PartGroup load(String asset) throws IOException {
		// Keeps everything up to and including the last slash. With no slash, lastIndexOf gives -1
		// and the folder is empty, so material files and textures are looked up at the top of the
		// assets.
		String folder = asset.substring(0, asset.lastIndexOf('/') + 1);
		ArrayList<float[]> positions = new ArrayList<float[]>();
		ArrayList<float[]> texCoords = new ArrayList<float[]>();
		ArrayList<float[]> normals = new ArrayList<float[]>();
		HashMap<String, Material> materials = new HashMap<String, Material>();
		// per material, in the order they are first used: its vertices and its triangles
		LinkedHashMap<Material, ArrayList[]> parts = new LinkedHashMap<Material, ArrayList[]>();
		// Stays null until a usemtl line or the first face, so faces before any usemtl go into a
		// part with a new default Material.
		ArrayList[] part = null;
		for (String[] words : read(asset)) {
			if (words[0].equals("v")) {
				positions.add(floats(words, 3));
			} else if (words[0].equals("vt")) {
				float[] uv = floats(words, 2);
				// OBJ counts v from the bottom of the image, GL from its first row
				uv[1] = 1f - uv[1];
				texCoords.add(uv);
			} else if (words[0].equals("vn")) {
				normals.add(floats(words, 3));
			} else if (words[0].equals("mtllib")) {
				readMaterials(folder, words[1], materials);
			} else if (words[0].equals("usemtl")) {
				// A name that is not in the map, as when usemtl comes before its mtllib, gets a
				// new default Material instead of failing.
				part = partOf(parts, materials.containsKey(words[1]) ? materials.get(words[1]) : new Material());
			} else if (words[0].equals("f")) {
				if (part == null)
					part = partOf(parts, new Material());
				ArrayList<float[]> vertices = part[0];
				// Position of the face's first corner in this part's vertex list; the triangle
				// indices below count from it, because each part gets its own buffers.
				int first = vertices.size();
				for (int i = 1; i < words.length; i++) {
					String[] index = words[i].split("/");
					// Eight floats per vertex: position in 0..2, texture coordinate in 3..4,
					// normal in 5..7; any field the corner leaves out stays 0.
					float[] vertex = new float[8];
					System.arraycopy(item(positions, index[0]), 0, vertex, 0, 3);
					// Handles corners written as v, v/vt, v//vn or v/vt/vn; an empty middle field,
					// as in v//vn, skips the texture coordinate.
					if (index.length > 1 && index[1].length() > 0)
						System.arraycopy(item(texCoords, index[1]), 0, vertex, 3, 2);
					if (index.length > 2 && index[2].length() > 0)
						System.arraycopy(item(normals, index[2]), 0, vertex, 5, 3);
					vertices.add(vertex);
					// Fan triangulation: each corner from the third on closes triangle (first,
					// previous, this one); a quad whose corners land at part indices 10..13 gives
					// (10,11,12) and then (10,12,13).
					if (i >= 3)
						part[1].add(new short[] { (short)first, (short)(first + i - 2), (short)(first + i - 1) });
				}
			}
		}
		PartGroup group = new PartGroup();
		group.parts = new ArrayList();
		// A LinkedHashMap returns its keys in insertion order, so the meshes follow the order in
		// which materials were first used.
		for (Material material : parts.keySet()) {
			Mesh mesh = new Mesh();
			mesh.material = material;
			mesh.vertices = new VertexBuffer(parts.get(material)[0]);
			mesh.indexBuffer = new IndexBuffer(parts.get(material)[1]);
			group.parts.add(mesh);
		}
		return group;
	}

	/**
	 * Creates a material's two lists the first time it is seen: index 0 holds float[8] vertices
	 * and index 1 holds short[3] triangles.
	 */
	private static ArrayList[] partOf(LinkedHashMap<Material, ArrayList[]> parts, Material material) {
		if (!parts.containsKey(material))
			parts.put(material, new ArrayList[] { new ArrayList<float[]>(), new ArrayList<short[]>() });
		return parts.get(material);
	}

	/**
	 * Each line applies to the material of the latest newmtl, and lines before any newmtl are
	 * skipped; a repeated newmtl name replaces the earlier entry in the map.
	 */
	private static void readMaterials(String folder, String file, HashMap<String, Material> materials) throws IOException {
		Material material = null;
		for (String[] words : read(folder + file)) {
			if (words[0].equals("newmtl")) {
				material = new Material();
				materials.put(words[1], material);
			} else if (material == null) {
				continue;
			} else if (words[0].equals("Ka")) {
				// Takes RGB from the three numbers and then forces alpha to 1; Kd and Ks below do
				// the same.
				System.arraycopy(floats(words, 3), 0, material.ambient, 0, 3);
				material.ambient[3] = 1f;
			} else if (words[0].equals("Kd")) {
				System.arraycopy(floats(words, 3), 0, material.diffuse, 0, 3);
				material.diffuse[3] = 1f;
			} else if (words[0].equals("Ks")) {
				System.arraycopy(floats(words, 3), 0, material.specular, 0, 3);
				material.specular[3] = 1f;
			} else if (words[0].equals("Ns")) {
				material.shininess[0] = Float.parseFloat(words[1]);
			} else if (words[0].equals("map_Kd")) {
				// Uses the last word, so options written before the file name are passed over, and
				// loads the texture relative to the model's folder.
				material.texture = Texture.loadTexture(folder + words[words.length - 1]);
			}
		}
	}

	/** The asset's lines split into words, leaving out blank lines and comments. */
	private static ArrayList<String[]> read(String asset) throws IOException {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		// The whole asset is read into memory, and the stream is closed in finally even when
		// readLine throws.
		BufferedReader reader = new BufferedReader(new InputStreamReader(GameGlobals.context.getAssets().open(asset)));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				// Trimming first means a line of only spaces is skipped, and splitting on runs of
				// whitespace never yields an empty first word.
				if (line.length() > 0 && !line.startsWith("#"))
					lines.add(line.split("\\s+"));
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/**
	 * Parses words[1..count], skipping the keyword in words[0]; a short line throws
	 * ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException, and either one
	 * ends the load.
	 */
	private static float[] floats(String[] words, int count) {
		float[] values = new float[count];
		for (int i = 0; i < count; i++)
			values[i] = Float.parseFloat(words[i + 1]);
		return values;
	}

	/** An OBJ index counts from 1, or back from the end when negative. */
	private static float[] item(ArrayList<float[]> list, String index) {
		int i = Integer.parseInt(index);
		// With 5 items, index 2 gives list entry 1 and index -1 gives entry 4, the most recently
		// read item.
		return list.get(i < 0 ? list.size() + i : i - 1);
	}
}
