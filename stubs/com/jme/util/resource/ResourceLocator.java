// Stand-in for jMonkeyEngine 1.0 ResourceLocator: finds a named resource. Draws nothing.
package com.jme.util.resource;

import java.net.URL;

public interface ResourceLocator {
	/** The resource's URL, or null if this locator does not have it. */
	URL locateResource(String name);
}
