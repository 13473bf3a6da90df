// Stand-in for jMonkeyEngine 1.0 ObjToJme: turns an .obj model into the stand-in's binary form. Draws nothing.
package com.jmex.model.converters;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;

import de.javagl.obj.FloatTuple;
import de.javagl.obj.Obj;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjSplitting;

public class ObjToJme {
	// Kept as given; materials are not read, since nothing is drawn.
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** One group with faces becomes a TriMesh; several become a Node holding one TriMesh each. */
	public void convert(InputStream in, OutputStream out) throws IOException {
		Map<String, Obj> groups = ObjSplitting.splitByGroups(ObjReader.read(in));
		Spatial model;
		if (groups.size() == 1) {
			Map.Entry<String, Obj> group = groups.entrySet().iterator().next();
			model = new ObjMesh(group.getKey(), group.getValue());
		} else {
			Node node = new Node("obj");
			for (Map.Entry<String, Obj> group : groups.entrySet()) {
				node.attachChild(new ObjMesh(group.getKey(), group.getValue()));
			}
			model = node;
		}
		ObjectOutputStream objectOut = new ObjectOutputStream(out);
		objectOut.writeObject(model);
		objectOut.flush();
	}

	/** A TriMesh holding the vertices of one group. */
	private static class ObjMesh extends TriMesh {
		private static final long serialVersionUID = 1L;

		ObjMesh(String name, Obj obj) {
			super(name);
			Vector3f[] points = new Vector3f[obj.getNumVertices()];
			for (int i = 0; i < points.length; i++) {
				FloatTuple v = obj.getVertex(i);
				points[i] = new Vector3f(v.getX(), v.getY(), v.getZ());
			}
			setVertices(points);
		}
	}
}
