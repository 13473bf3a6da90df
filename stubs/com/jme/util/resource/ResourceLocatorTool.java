// Stand-in for jMonkeyEngine 1.0 ResourceLocatorTool: the locators registered per resource type. Draws nothing.
package com.jme.util.resource;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceLocatorTool {
	private static final Map<String, List<ResourceLocator>> locators = new HashMap<String, List<ResourceLocator>>();

	private ResourceLocatorTool() {
	}

	public static void addResourceLocator(String type, ResourceLocator locator) {
		List<ResourceLocator> list = locators.get(type);
		if (list == null) {
			list = new ArrayList<ResourceLocator>();
			locators.put(type, list);
		}
		list.add(locator);
	}

	/** The first registered locator's answer for the type, or null if none finds the name. */
	public static URL locateResource(String type, String name) {
		List<ResourceLocator> list = locators.get(type);
		if (list != null) {
			for (ResourceLocator locator : list) {
				URL url = locator.locateResource(name);
				if (url != null) {
					return url;
				}
			}
		}
		return null;
	}
}
