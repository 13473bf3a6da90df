/*
 * Loading a model file that does not exist throws a RuntimeException whose message names the path
 * under models/.
 */
package com.jalsario.fattywars;

import static org.junit.Assert.*;

import org.junit.Test;

public class ModelManagerTest {

	@Test
	public void aMissingModelFailsNamingTheFile() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> ModelManager.loadModel("nosuch.obj"));
		assertEquals("file not found; couldn't load models/nosuch.obj", e.getMessage());
	}
}
