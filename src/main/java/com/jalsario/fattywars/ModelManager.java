/*
 * Loads a model from the models folder on the classpath by converting the OBJ file to jME's binary
 * format in memory and reading that back as a Savable.
 */
package com.jalsario.fattywars;

import com.jme.util.export.Savable;
import com.jme.util.export.binary.BinaryImporter;
import com.jmex.model.converters.ObjToJme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

/**
 * The goal of this class is to move handling of models into a central location.
 * 
 * Currently, this lets jME use .obj files.
 */
public class ModelManager {
	private static final Logger log = Logger.getLogger(ModelManager.class.getName());

	public static Savable loadModel(String file) {
		file = "models/" + file;
		// A missing resource fails at once with an unchecked exception instead of returning null.
		URL objFile = ModelManager.class.getClassLoader().getResource(file);
		if (objFile == null) {
			throw new RuntimeException("file not found; couldn't load " + file);
		}
		log.fine("loading into jme: " + objFile);
		ObjToJme converter = new ObjToJme();
		// Gives the converter the OBJ file's URL under the mtllib property.
		converter.setProperty("mtllib", objFile);
		ByteArrayOutputStream BO = new ByteArrayOutputStream();
		try (InputStream objStream = objFile.openStream()) {
			// The whole conversion finishes into the byte buffer before the importer reads a copy
			// of it.
			converter.convert(objStream, BO);
			return BinaryImporter.getInstance().load(new ByteArrayInputStream(BO.toByteArray()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
