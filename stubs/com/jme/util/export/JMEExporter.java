// Stand-in for jMonkeyEngine 1.0 JMEExporter: parameter type of Savable.write only. Draws nothing.
package com.jme.util.export;

public interface JMEExporter {
}
