/*
 * Reads keyboard and mouse each frame and turns them into menu actions, movement and firing
 * according to GameRunner's game state. Keys are bound by name once in the constructor through the
 * shared KeyBindingManager, and the window centre is taken as the mouse origin. During play, the
 * mouse offset from the centre, scaled down, aims both the fatty's pointer line and the gun, while
 * W, A, S and D give the thrust direction.
 */
package com.jalsario.fattywars.input;

import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.math.Vector3f;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.menus.MenusController;
import com.jalsario.fattywars.scene.Fatty;

import java.util.Random;
import java.util.logging.Logger;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class KeyboardMouseInputter implements Inputter {

    private static final Logger log = Logger.getLogger(KeyboardMouseInputter.class
            .getName());

    /** key binding name */
    public static final String PROP_KEY_UP = "upKey";
    /** key binding name */
    public static final String PROP_KEY_DOWN = "downKey";
    /** key binding name */
    public static final String PROP_KEY_LEFT = "leftKey";
    /** key binding name */
    public static final String PROP_KEY_RIGHT = "rightKey";
    /** key binding name */
    public static final String PROP_KEY_SPACE = "spaceKey";
    /** key binding name */
    public static final String PROP_KEY_ENTER = "enterKey";

    protected Fatty fatty;

    /**
     * Window centre in pixels, computed once from the display mode at construction; a later
     * display change does not update it.
     */
    protected Vector3f mouseOrigin;

    /** Maximum length of the pointer line; the cursor is held within this distance (scaled) of the window center */
    protected float mousePointerLength;
    /** Scale applied to the mouse offset from the window center. */
    protected float mouseSensitivityScaleDown;

    protected GameRunner gameRunner = GameRunner.getInstance();

    public KeyboardMouseInputter(Fatty fatty) {
        mouseSensitivityScaleDown = 0.05f;
        mousePointerLength = 6.0f;

        setKeyBindings();

        this.fatty = fatty;
        DisplayMode displayMode = Display.getDisplayMode();
        // Integer division drops the half pixel when the width or height is odd.
        mouseOrigin = new Vector3f(displayMode.getWidth()/2, displayMode.getHeight()/2, 0);
    }

    private void setKeyBindings() {

        KeyBindingManager keyboard = KeyBindingManager.getKeyBindingManager();

        keyboard.set(PROP_KEY_UP, KeyInput.KEY_W);
        keyboard.set(PROP_KEY_DOWN, KeyInput.KEY_S);
        keyboard.set(PROP_KEY_LEFT, KeyInput.KEY_A);
        keyboard.set(PROP_KEY_RIGHT, KeyInput.KEY_D);
        keyboard.set(PROP_KEY_SPACE, KeyInput.KEY_SPACE);
        keyboard.set(PROP_KEY_ENTER, KeyInput.KEY_RETURN);

    }


    /**
     * Most keys are checked with repeats allowed, so holding a key acts on every update; for
     * example, holding S in the menu moves the selection each frame.
     */
    public void update(float time) {

        KeyBindingManager keyboard = KeyBindingManager.getKeyBindingManager();

        if (gameRunner.getGameState() == GameRunner.GameState.startMenu) {

            if (keyboard.isValidCommand(PROP_KEY_UP, true)) {
                MenusController.getInstance().selectPreviousMenuItem();
            }
            if (keyboard.isValidCommand(PROP_KEY_DOWN, true)) {
                MenusController.getInstance().selectNextMenuItem();
            }
            if (keyboard.isValidCommand(PROP_KEY_RIGHT, true)) {
                MenusController.getInstance().increaseMenuItem();
            }
            if (keyboard.isValidCommand(PROP_KEY_LEFT, true)) {
                MenusController.getInstance().decreaseMenuItem();
            }

            // Space starts the game only when the start item is selected. The selection then moves
            // on, and update ends for this frame.
            if (keyboard.isValidCommand(PROP_KEY_SPACE, true) &&
                    MenusController.getInstance().getSelectedMenuItem() == MenusController.MenuItem.start) {
            	gameRunner.setGameState(GameRunner.GameState.running);
                MenusController.getInstance().selectNextMenuItem();
                return;
            }
        } else if (gameRunner.getGameState() == GameRunner.GameState.endMenu) {

            // Input is set up again and end-game setup is flagged before switching back to the
            // start menu.
            if (keyboard.isValidCommand(PROP_KEY_ENTER)) {
                GameRunner.getInstance().setupInput();
                GameRunner.getInstance().initEndGame = true;
                gameRunner.setGameState(GameRunner.GameState.startMenu);
            }
        } else if (gameRunner.getGameState() == GameRunner.GameState.running) {

            MouseInput mouse = MouseInput.get();
            Vector3f mousePoint = new Vector3f(mouse.getXAbsolute(), mouse.getYAbsolute(), 0);
            float mouseDistanceFromOrigin = mouseOrigin.distance(mousePoint);
            Vector3f mouseDiff = mousePoint.subtract(mouseOrigin);

            // The cursor is held within mousePointerLength / mouseSensitivityScaleDown pixels of
            // the centre, which is 6 / 0.05 = 120 pixels, with a 0.01 tolerance.
            if (mouseDistanceFromOrigin > ((mousePointerLength/mouseSensitivityScaleDown) + 0.01)) {

                // Scales the offset to exactly 120 pixels along the same direction; for example,
                // an offset of (240, 0) becomes (120, 0). The int casts truncate toward zero.
                Vector3f moveCursor = mouseDiff.mult((mousePointerLength/mouseSensitivityScaleDown/(mouseDiff.length())));
                mouse.setCursorPosition((int)(mouseOrigin.x + moveCursor.x), (int)(mouseOrigin.y + moveCursor.y));
            }

            // The position is read again because the cursor may have just been moved.
            mousePoint = new Vector3f(mouse.getXAbsolute(), mouse.getYAbsolute(), 0);
            mouseDiff = mousePoint.subtract(mouseOrigin);
            // Scaling by 0.05 maps the 120-pixel limit to a length of 6, the pointer length.
            Vector3f mouseDirection = mouseDiff.mult(mouseSensitivityScaleDown);

            fatty.setMouseLineTowards(mouseDirection);

            Vector3f direction = new Vector3f();

            // Opposite keys cancel each other. Two keys give a diagonal of length about 1.41,
            // because direction is not normalized before thrust.
            if (keyboard.isValidCommand(PROP_KEY_UP, true)) {
                direction.addLocal(0, 1, 0);
            }
            if (keyboard.isValidCommand(PROP_KEY_DOWN, true)) {
                direction.addLocal(0, -1, 0);
            }
            if (keyboard.isValidCommand(PROP_KEY_RIGHT, true)) {
                direction.addLocal(1, 0, 0);
            }
            if (keyboard.isValidCommand(PROP_KEY_LEFT, true)) {
                direction.addLocal(-1, 0, 0);
            }
            
			// A length squared under 0.01 means the cursor is within 2 pixels of the centre (0.1 /
			// 0.05). In that case a stationary fatty fires in a random direction and a moving one
			// fires along its velocity.
			if (keyboard.isValidCommand(PROP_KEY_SPACE, true) || mouse.isButtonDown(0)) {
				if (mouseDirection.lengthSquared() < 0.01) {
					if (fatty.getVelocity().lengthSquared() == 0) {
						Random r = new Random();
						// Each component lies in [-1, 1) before normalizing.
						fatty.getGun().fire(new Vector3f((r.nextFloat() * 2) - 1, (r.nextFloat() * 2) - 1, 0).normalizeLocal());
					} else {
						fatty.getGun().fire(fatty.getVelocity().normalize());
					}
				} else {
					fatty.getGun().fire(mouseDirection.normalizeLocal());
				}

			}

			// Thrust is applied on every running frame, with a zero vector when no movement key is
			// held.
			fatty.thrust(direction, time);
			
		} 

    }

    public void setFatty(Fatty fatty) {
        this.fatty = fatty;
    }

    public Fatty getFatty() {
        return fatty;
    }

}
