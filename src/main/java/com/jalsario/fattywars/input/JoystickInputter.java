/*
 * Turns one joystick's axes and buttons into menu navigation, ship movement and firing. The
 * constructor registers this object with the global JoystickInput listener list. onAxis and
 * onButton then record the latest stick values and set flags, and update, called each frame, acts
 * on them according to the game state held by GameRunner. Button presses are never acted on
 * directly: they set runGame or startMenu, which update consumes and clears, so state changes
 * happen inside the frame loop.
 */
package com.jalsario.fattywars.input;

import com.jme.input.joystick.Joystick;
import com.jme.input.joystick.JoystickInput;
import com.jme.input.joystick.JoystickInputListener;
import com.jme.math.Vector3f;
import com.jme.util.Timer;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.input.controller.Controller;
import com.jalsario.fattywars.input.controller.ControllerJSONConfig;
import com.jalsario.fattywars.input.controller.NoControllerConfigFound;
import com.jalsario.fattywars.menus.MenusController;
import com.jalsario.fattywars.scene.Fatty;

import java.util.logging.Logger;

public class JoystickInputter  implements Inputter, JoystickInputListener {
    private static final Logger log = Logger.getLogger(JoystickInputter.class
            .getName());

    protected Fatty fatty;
    protected Controller controller;
    /**
     * Set by a button press while the start item is selected, and consumed by update in the start
     * menu.
     */
    private boolean runGame = false;
    /**
     * Set by a permitted button press on the end menu, and consumed by update.
     */
    private boolean startMenu = false;
    /**
     * Becomes true only after endMenuTime seconds on the end menu, so button presses during the
     * first ten seconds there are ignored.
     */
    private boolean allowButtonPushContinue = false;
    
    /**
     * Latest axis values, with the Y axes sign-flipped in onAxis.
     */
    float moveX;
    float moveY;
    float fireX;
    float fireY;
    
    protected int joy_num;

    protected GameRunner gameRunner = GameRunner.getInstance();

    protected float endMenuTime = 10.0f;

    protected Timer timer = Timer.getTimer();

    /**
     * A value of -1 marks that the end-menu timer has not started yet.
     */
    protected float startTime = -1.0f;


    public JoystickInputter(Fatty fatty, Joystick joystick, int num) throws NoControllerConfigFound {
        this.fatty = fatty;

        controller = new ControllerJSONConfig(joystick);

        joy_num = num;
        
        // Every inputter joins the same global listener list, which is why onAxis and onButton
        // first check which joystick sent the event.
        JoystickInput.get().addListener(this);
    }

    public void update(float interpolation) {
        if (gameRunner.getGameState() == GameRunner.GameState.startMenu) {
            MenusController menuControl = MenusController.getInstance();
            // A squared magnitude of 0.3 means the stick must be pushed about 0.55 of full travel.
            // The larger axis decides between changing the item's value and moving the selection,
            // and this repeats on every update while the stick is held.
            if (moveX*moveX + moveY*moveY >= 0.3) {
                if (moveX*moveX > moveY*moveY) {
                    if (moveX > 0) {
                        menuControl.increaseMenuItem();
                    } else {
                        menuControl.decreaseMenuItem();
                    }
                } else {
                    if (moveY > 0) {
                        menuControl.selectPreviousMenuItem();
                    } else {
                        menuControl.selectNextMenuItem();
                    }
                }
            }
            if (runGame) {
                gameRunner.setGameState(GameRunner.GameState.running);
                runGame = false;
            }
        } else if (gameRunner.getGameState() == GameRunner.GameState.running) {

            // A squared threshold of 0.05 gives a dead zone of about 0.22, inside which no thrust
            // is applied.
            if (moveX*moveX + moveY*moveY >= 0.05) {
                log.warning(fatty + "moveX: " + moveX + " moveY:" + moveY);
                Vector3f force = new Vector3f(moveX, moveY, 0);
                // Only vectors longer than 1 are normalized, so partial tilts give partial thrust.
                // A diagonal of (0.9, 0.9) has length squared 1.62 and becomes about (0.707,
                // 0.707).
                if (force.lengthSquared() > 1) {
                    force.normalizeLocal();
                }
                fatty.thrust(force, interpolation);
            }
            // Firing needs the same 0.55 tilt as menu moves. Only the direction is used, so tilt
            // does not change the shot.
            if (fireX*fireX + fireY*fireY >= 0.3) {
                log.finest(fatty + " fireX: " + fireX + " fireY:" + fireY);
                Vector3f direction = new Vector3f(fireX, fireY, 0);
                direction.normalizeLocal();
                fatty.getGun().fire(direction);
            }
        } else if (gameRunner.getGameState() == GameRunner.GameState.endMenu) {

            // The first end-menu update records the start time used for the delay below.
            if (startTime == -1.0f) {
                startTime = timer.getTimeInSeconds();
            }

            float now = timer.getTimeInSeconds();

            if ((now - startTime) > endMenuTime) {
                allowButtonPushContinue = true;
            }

            // Returning to the start menu also flags end-game setup and re-runs input setup on
            // GameRunner.
            if (startMenu) {
            	gameRunner.setGameState(GameRunner.GameState.startMenu);
				GameRunner.getInstance().initEndGame = true;
                startMenu = false;
                GameRunner.getInstance().setupInput();
            }
        }
    }

    public void onAxis(Joystick joystick, int axis, float value) {

        if (joystick != controller.getJoystick()) return;

        switch (controller.getAction(axis)) {
            case MOVE_X:
                moveX = value;
                break;
            case MOVE_Y:
                // The sign is flipped so pushing the stick up gives a positive value, matching the
                // upward Y used by update.
                moveY = -1.0f*value;
                break;
            case FIRE_X:
                fireX = value;
                break;
            case FIRE_Y:
                fireY = -1.0f*value;
                break;
            default:
                break;
        }
    }

    /**
     * Any button event counts, press or release, since value is not checked.
     */
    public void onButton(Joystick joystick, int button, boolean value) {

        if (joystick != controller.getJoystick()) return;

        if (gameRunner.getGameState() == GameRunner.GameState.startMenu) {

            // Acts only when the start item is selected, and the selection then moves to the next
            // item.
            if (MenusController.getInstance().getSelectedMenuItem() == MenusController.MenuItem.start) {
                runGame = true;
                log.warning("start game clicked");
                MenusController.getInstance().selectNextMenuItem();
                return;
            }
        } else if (gameRunner.getGameState() == GameRunner.GameState.endMenu) {
            if (allowButtonPushContinue) {
                startMenu = true;
                allowButtonPushContinue = false;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.jalsario.fattywars.input.Inputter#getFatty()
     */
    public Fatty getFatty() {
        return fatty;
    }

    /* (non-Javadoc)
     * @see com.jalsario.fattywars.input.Inputter#setFatty(com.jalsario.fattywars.scene.Fatty)
     */
    public void setFatty(Fatty fatty) {
        this.fatty = fatty;
    }

    /**
     * @return the controller
     */
    public Controller getController() {
        return controller;
    }


    public int getJoy_num() {
        return joy_num;
    }

}
