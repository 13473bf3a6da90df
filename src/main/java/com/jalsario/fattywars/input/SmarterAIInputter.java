/*
 * AI controller that chases the nearest living opponent and fires at it with random error. Each
 * running-frame update calls pickNewDirection, which finds the target and refreshes the movement
 * direction and the aim on separate timers. update then thrusts along direction and, once an aim
 * exists, fires along fireDirection.
 */
package com.jalsario.fattywars.input;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.util.Timer;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.util.Vectors;

import java.util.Random;
import java.util.logging.Logger;

public class SmarterAIInputter implements Inputter {
    private static final Logger log = Logger.getLogger(SmarterAIInputter.class
            .getName());

    protected Fatty fatty;

    /**
     * Both vectors persist between refreshes, so the fatty keeps the same course and aim until the
     * matching timer expires.
     */
    protected Vector3f direction;
    protected Vector3f fireDirection;

    protected static Random random = new Random();
    protected static Timer timer = Timer.getTimer();
    /**
     * Both times start at 0, so the first call picks a direction and an aim as soon as the timer
     * is past zero.
     */
    protected long nextTimeToChangeDirection;
    protected long nextTimeToChangeAim;

    protected GameRunner gameRunner = GameRunner.getInstance();

    public SmarterAIInputter(Fatty f) {
        setFatty(f);
        pickNewDirection();
    }

    /**
     * This is the meat
     */
    protected void pickNewDirection() {
        float closest = 100000000f;
        float current = 100000000f;
        // If no other living fatty exists, the target stays as fatty 0 from the manager, which may
        // be this fatty itself.
        Fatty nearestFatty = FattyManager.getInstance().getFatty(0);
        for (Fatty f : FattyManager.getInstance().getFatties()) {
            // ignore self and dead fatties
            if (f != fatty && !f.isDead()) {
                current = f.getFattyNode().getLocalTranslation().distance(fatty.getFattyNode().getLocalTranslation());
                if (closest > current) {
                    closest = current;
                    nearestFatty = f;
                }
            }
        }

        if (timer.getTime() > nextTimeToChangeDirection) {
            // The next change comes 500 to 1999 timer ticks later, since nextInt(1500) yields 0 to
            // 1499.
            nextTimeToChangeDirection = (timer.getTime() + 500 + (random.nextInt(1500)));
            // Points straight at the target, then rotates by an angle in (-PI/4, PI/4]: a draw of
            // 0 gives +PI/4 and a draw of 0.5 gives no turn.
            direction = new Vector3f(
                    nearestFatty.getFattyNode().getLocalTranslation().getX() - fatty.getFattyNode().getLocalTranslation().getX(),
                    nearestFatty.getFattyNode().getLocalTranslation().getY() - fatty.getFattyNode().getLocalTranslation().getY(),
                    0
                    );
            //We want to veer to the side a random amount divided by 4 (6.28 radians is a complete circle)
            direction = Vectors.utilRotateVector(direction,FastMath.PI * (1f - (2f * random.nextFloat()))/4f);
        }
        if (timer.getTime() > nextTimeToChangeAim) {
            // The aim refreshes far more often, every 50 to 199 ticks.
            nextTimeToChangeAim = (timer.getTime() + 50 + (random.nextInt(150)));
            // Same as above, but the offset angle is kept within (-PI/16, PI/16].
            fireDirection = new Vector3f(
                    nearestFatty.getFattyNode().getLocalTranslation().getX() - fatty.getFattyNode().getLocalTranslation().getX(),
                    nearestFatty.getFattyNode().getLocalTranslation().getY() - fatty.getFattyNode().getLocalTranslation().getY(),
                    0
                    );
            //We want to shoot to the side a random amount divided by 16 (6.28 radians is a complete circle)
            fireDirection = Vectors.utilRotateVector(fireDirection,FastMath.PI * (1f - (2f * random.nextFloat()))/16f);
        }
    }

    public void update(float interpolation) {
        if (GameRunner.getInstance().getGameState() == GameRunner.GameState.running) {
            pickNewDirection();
            fatty.thrust(direction, interpolation);
            // fireDirection stays null until the first aim refresh, so nothing is fired before
            // then.
            if (fireDirection != null) {
                fatty.getGun().fire(fireDirection.normalizeLocal());
            }
        }
    }

    public Fatty getFatty() {
        return fatty;
    }

    /* (non-Javadoc)
     * @see com.jalsario.fattywars.input.Inputter#setFatty(com.jalsario.fattywars.scene.Fatty)
     */
    public void setFatty(Fatty toControl) {
        this.fatty = toControl;
    }

    /**
     * Always reports false.
     */
    public boolean mustRestartGame() {
        return false;
    }

}
