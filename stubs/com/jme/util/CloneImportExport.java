// Stand-in for jMonkeyEngine 1.0 CloneImportExport: keeps a spatial in the binary form and hands out copies.
// Draws nothing.
package com.jme.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

import com.jme.util.export.Savable;
import com.jme.util.export.binary.BinaryImporter;

public class CloneImportExport {
	private byte[] saved;

	/** Keeps the spatial and what is below it (never its parent) as bytes. */
	public void saveClone(Savable object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		saved = bytes.toByteArray();
	}

	/** A fresh deep copy of what saveClone kept, on every call. */
	public Savable loadClone() {
		try {
			return BinaryImporter.getInstance().load(new ByteArrayInputStream(saved));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
