// Stand-in for jMonkeyEngine 1.0 SimpleResourceLocator: finds resources under one base URL. Draws nothing.
package com.jme.util.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleResourceLocator implements ResourceLocator {
	private final URL baseDir;

	public SimpleResourceLocator(URL baseDir) {
		if (baseDir == null) {
			throw new IllegalArgumentException("baseDir is null");
		}
		this.baseDir = baseDir;
	}

	/** The name resolved against the base, if it can be opened. */
	public URL locateResource(String name) {
		try {
			URL url = new URL(baseDir, name);
			InputStream in = url.openStream();
			in.close();
			return url;
		} catch (IOException e) {
			return null;
		}
	}
}
