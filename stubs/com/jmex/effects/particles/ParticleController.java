// Stand-in for jMonkeyEngine 1.0 ParticleController: ages and emits the particles of one ParticleMesh. Draws nothing.
package com.jmex.effects.particles;

import com.jme.scene.Controller;
import com.jme.scene.Spatial;

public class ParticleController extends Controller {
	private static final long serialVersionUID = 1L;

	private final ParticleMesh particles;
	// On: dead particles come back at the mesh's release rate. Off: all at once (repeat type 1) or never (0).
	private boolean controlFlow;

	ParticleController(ParticleMesh particles) {
		this.particles = particles;
		// 1 = wrap: dead particles are born again; 0 = clamp: each lives once.
		setRepeatType(1);
	}

	/**
	 * Life times, like the game's 10 to 100, are milliseconds of particle time: frame seconds x speed x 1000.
	 * With repeat type 0 and control flow off it turns itself off once every particle has lived out.
	 */
	@Override
	public void update(float time) {
		boolean anyAlive = particles.advance(time * getSpeed() * 1000f, controlFlow, getRepeatType() != 0);
		if (!anyAlive && !controlFlow && getRepeatType() == 0) {
			setActive(false);
		}
	}

	public void setControlFlow(boolean controlFlow) {
		this.controlFlow = controlFlow;
	}

	public Spatial getParticles() {
		return particles;
	}
}
