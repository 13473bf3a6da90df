// Stand-in for jMonkeyEngine 1.0 Savable: an object that can go into the stand-in's binary form. Draws nothing.
package com.jme.util.export;

import java.io.IOException;

public interface Savable {
	@SuppressWarnings("rawtypes")
	Class getClassTag();

	void read(JMEImporter im) throws IOException;

	void write(JMEExporter ex) throws IOException;
}
