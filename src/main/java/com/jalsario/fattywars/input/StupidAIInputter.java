/*
 * AI controller that wanders at random while the game is running. Every 500 to 1999 timer ticks it
 * picks a new random movement and firing direction, or, with a one-in-five chance, stops and holds
 * fire. Between picks it keeps thrusting and firing along its last choice.
 */
package com.jalsario.fattywars.input;

import com.jme.math.Vector3f;
import com.jme.util.Timer;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.scene.Fatty;

import java.util.Random;
import java.util.logging.Logger;

public class StupidAIInputter implements Inputter {
    private static final Logger log = Logger.getLogger(StupidAIInputter.class
            .getName());

    protected Fatty fatty;

    protected Vector3f direction;
    protected Vector3f fireDirection;

    protected static Random random = new Random();
    protected static Timer timer = Timer.getTimer();
    protected long nextTimeToChangeDirection;
    
    protected GameRunner gameRunner = GameRunner.getInstance();

    /**
     * Picking here means direction is set before the first update. Because
     * nextTimeToChangeDirection starts at 0, the first running update picks again.
     */
    public StupidAIInputter(Fatty f) {
        setFatty(f);
        pickNewDirection();
    }

    /**
     * This is the meat
     */
    protected void pickNewDirection() {
        // nextInt(5) returns 0 to 4, so matching 2 gives a one-in-five chance of standing still
        // with no firing.
        if (random.nextInt(5) == 2) {
            direction = new Vector3f();
            fireDirection = null;
        } else {
            // Each component lies in (-1, 1), so the vector is not unit length and thrust strength
            // varies between picks.
            direction = new Vector3f(
            		random.nextFloat() * (random.nextBoolean() ? -1 : 1),
            		random.nextFloat() * (random.nextBoolean() ? -1 : 1),
            		0 );
            fireDirection = new Vector3f(
            		random.nextFloat() * (random.nextBoolean() ? -1 : 1),
            		random.nextFloat() * (random.nextBoolean() ? -1 : 1),
            		0 );
        }
    }

    public void update(float interpolation) {
        if (gameRunner.getGameState() == GameRunner.GameState.running) {
            if (timer.getTime() > nextTimeToChangeDirection) {
                pickNewDirection();
                nextTimeToChangeDirection = timer.getTime() + 500 + (random.nextInt(1500));
            }
            fatty.thrust(direction, interpolation);
            if (fireDirection != null) {
                // Normalized in place, so the stored fireDirection is already unit length on later
                // frames.
                fatty.getGun().fire(fireDirection.normalizeLocal());
            }
        }
    }

    /**
     * @return the fatty
     */
    public Fatty getFatty() {
        return fatty;
    }

    /**
     * @param toControl the fatty to set
     */
    public void setFatty(Fatty toControl) {
        this.fatty = toControl;
    }

    public boolean mustRestartGame() {
        return false;
    }


}
