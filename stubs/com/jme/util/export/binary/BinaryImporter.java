// Stand-in for jMonkeyEngine 1.0 BinaryImporter: reads the stand-in's binary form (Java serialization). Draws nothing.
package com.jme.util.export.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import com.jme.util.export.Savable;

public class BinaryImporter {
	private static final BinaryImporter instance = new BinaryImporter();

	public static BinaryImporter getInstance() {
		return instance;
	}

	public Savable load(InputStream in) throws IOException {
		try {
			return (Savable) new ObjectInputStream(in).readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	/** A null URL throws NullPointerException. */
	public Savable load(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return load(in);
		}
	}
}
