// Stand-in for jMonkeyEngine 1.0 JMEImporter: parameter type of Savable.read only. Draws nothing.
package com.jme.util.export;

public interface JMEImporter {
}
