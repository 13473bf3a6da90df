// Stand-in for jMonkeyEngine 1.0 ParticleFactory: builds particle emitters. Draws nothing.
package com.jmex.effects.particles;

public final class ParticleFactory {
	private ParticleFactory() {
	}

	public static ParticleMesh buildParticles(String name, int count) {
		return new ParticleMesh(name, count);
	}
}
