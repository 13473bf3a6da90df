/*
 * Runs the whole game: main loads logging, native libraries and settings, then hands control to
 * the jME BaseGame loop, which first calls initSystem and initGame and then update and render
 * every frame. update drives a state machine over GameState by saving the state at the start of
 * the frame and comparing it after menus, joystick setup and the end-game check have had a chance
 * to change it, so each transition runs its one-time work exactly on the frame it happens. Players
 * join by space, mouse click or a joystick button, and each becomes a Fatty driven by an Inputter
 * held in the shared inputs collection. The scene root built in initGame holds the world walls,
 * optional bunkers, the managers' nodes and all on-screen text, and spawnToEmptyLocation and
 * getSafeLocation pick random points inside halfWorldDimensions for other classes.
 */
package com.jalsario.fattywars;

import com.jme.app.BaseGame;
import com.jme.bounding.BoundingBox;
import com.jme.bounding.BoundingSphere;
import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.input.joystick.Joystick;
import com.jme.input.joystick.JoystickInput;
import com.jme.input.joystick.JoystickInputListener;
import com.jme.intersection.BoundingCollisionResults;
import com.jme.intersection.CollisionResults;
import com.jme.light.PointLight;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.shape.Box;
import com.jme.scene.shape.Quad;
import com.jme.scene.shape.Sphere;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.CullState;
import com.jme.scene.state.LightState;
import com.jme.system.DisplaySystem;
import com.jme.util.Timer;
import com.jme.util.resource.ResourceLocatorTool;
import com.jme.util.resource.SimpleResourceLocator;
import com.jmex.font2d.Text2D;
import com.jalsario.fattywars.input.Inputter;
import com.jalsario.fattywars.input.JoystickInputter;
import com.jalsario.fattywars.input.KeyboardMouseInputter;
import com.jalsario.fattywars.input.SmarterAIInputter;
import com.jalsario.fattywars.input.controller.NoControllerConfigFound;
import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.menus.MenusController;
import com.jalsario.fattywars.menus.SetupJoystick;
import com.jalsario.fattywars.scene.AsteroidManager;
import com.jalsario.fattywars.scene.CameraManager;
import com.jalsario.fattywars.scene.EffectsManager;
import com.jalsario.fattywars.scene.Fatty;
import com.jalsario.fattywars.scene.FattyManager;
import com.jalsario.fattywars.sound.SoundManager;
import com.jalsario.fattywars.util.FontManager;
import com.jalsario.fattywars.util.JoystickReloader;
import com.jalsario.fattywars.util.Pair;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * GameRunner
 * controller class for the whole game, controls game state,
 * initiates all the different resources, and launches our
 * main game loop.
 *
 */
public class GameRunner extends BaseGame {

	// access to the only instance of this class. GameRunner is a "singleton"
	protected static GameRunner self;

	/**
	 * Taken from CameraManager in initSystem, set on the renderer there, and updated again on
	 * every gameUpdate.
	 */
	private Camera cam;

	/**
	 * jME frame timer. update calls timer.update() each frame and uses its time per frame in place
	 * of the interpolation the loop passes in.
	 */
	protected Timer timer;
	/**
	 * Timer seconds at the frame the game moved from running to endMenu.
	 */
	protected float startTime;

	// how long gameOver is displayed
	protected float gameOverDuration = 3f;

	/**
	 * Root of everything rendered; initGame builds a new one, so a restart drops every child
	 * attached to the old root.
	 */
	private Node scene;

	protected FattyManager fattyManager;

	private static final Logger log = Logger.getLogger( GameRunner.class.getName() );

	/**
	 * Shared between update, gameUpdate and the joystick listeners; setupInput swaps in a new
	 * list, and listeners read this field when they fire, so they add to whichever list is
	 * current.
	 */
	protected Collection<Inputter> inputs;
	/**
	 * The four invisible wall boxes from createBounds, handed to fattyManager.update each frame.
	 */
	protected Node bounds;
	/**
	 * Built only by createBunkers, when the chosen map is "Bunkers"; null before that.
	 */
	protected Node bunkers;

	private SoundManager soundManager;
	protected PowerupManager powerupManager;

	protected AsteroidManager asteroidManager;

	private EffectsManager effectsManager;


	/**
	 * The desktop mode LWJGL reports before the window exists; its size is used only in
	 * fullscreen, its bit depth and frequency in both modes.
	 */
	protected DisplayMode displayMode;
	/**
	 * Window size in pixels: the desktop size in fullscreen, otherwise 800 x 600.
	 */
	protected int width;
	protected int height;
	/**
	 * One hundredth of the window size per axis, used to place HUD items as percentages; at 800 x
	 * 600, x is 8 and y is 6, z stays 0.
	 */
	protected Vector3f flexibleScreenUnit;

	final Node particleNode = new Node( "particles" );

	/**
	 * Created on the startMenu-to-running transition and polled with isEnd() on every running
	 * frame.
	 */
	protected EndGame endGame;

	protected FontManager fontManager;

	/**
	 * Rebuilt every frame while isShowFPS() is on, so the text always shows the current frame
	 * rate.
	 */
	protected Text2D fps;
	/**
	 * Rebuilt every running frame while the time setting is non-zero; showEndGameScreen removes
	 * it.
	 */
	protected Text2D countdownClock;
	// these are the dimensions of the world: from origin to top or right edge.
	public Pair<Float, Float> halfWorldDimensions;

	/**
	 * Source for the random spawn points in spawnToEmptyLocation and getSafeLocation.
	 */
	protected Random random = new Random();

	/**
	 * Loaded in main before start(), because initSystem already reads isFullscreen() and initGame
	 * reads isShowFPS().
	 */
	protected GameSettings gameSettings;

	protected MenusController menusController;

	protected SetupJoystick setupJoystick;

	/**
	 * controllerSetup is entered from a joystick listener when a pressed joystick has no
	 * controller configuration.
	 */
	public static enum GameState {
		running, startMenu, endMenu, controllerSetup
	}
	/**
	 * Changed by update itself, by joystick listeners, by spawnToEmptyLocation and by outside
	 * callers through setGameState.
	 */
	protected GameState gameState = GameState.startMenu;
	/**
	 * Snapshot of gameState taken at the start of each update, so transitions can be spotted after
	 * the frame's other work.
	 */
	protected GameState lastGameState;

	protected Text2D gameOver;
	// labels in end game screen scoreboard
	protected Text2D killsLabel;
	protected Text2D deathsLabel;

	/**
	 * Set on the startMenu-to-running transition; showEndGameScreen builds the stats screen only
	 * while it is true, then clears it.
	 */
	public boolean initEndGame;

	/**
	 * Holds the end screen's backdrop quads and colour blocks; a new empty node is made by every
	 * initGame.
	 */
	protected Node endGameStatsNode;

	/**
	 * Bunker sizes, set only by createBunkers; zero until then.
	 */
	protected float wallWidth;
	protected float shortWallLength;
	protected float longWallLength;
	/**
	 * Centres of the bunker walls and of the spheres capping their ends; null until createBunkers
	 * runs.
	 */
	protected Vector3f northPosition;
	protected Vector3f NWPosition;
	protected Vector3f NEPosition;
	protected Vector3f southPosition;
	protected Vector3f SWPosition;
	protected Vector3f SEPosition;
	protected Vector3f eastPosition;
	protected Vector3f EEPosition;
	protected Vector3f EWPosition;
	protected Vector3f westPosition;
	protected Vector3f WWPosition;
	protected Vector3f WEPosition;



	/**
	 * Entry point: everything the first frames need is prepared on the singleton before start()
	 * enters the loop.
	 */
	public static void main( String[] args ) throws SecurityException, IOException,
	IllegalAccessException, InvocationTargetException {

		// A name without a leading slash resolves against this class's package, so
		// logging.properties sits next to GameRunner.
		LogManager.getLogManager().readConfiguration(
				GameRunner.class.getResourceAsStream("logging.properties") );

		log.info( "Starting" );

		// All four loads share one try, so the first failing library skips the rest and is only
		// logged; the game carries on.
		try {
			System.loadLibrary( "lwjgl" );
			System.loadLibrary( "jinput-dx8" );
			System.loadLibrary( "jinput-raw" );
			System.loadLibrary( "OpenAL32" );
			} catch ( UnsatisfiedLinkError ule ) {
				log.log( Level.WARNING, "couldn't load native library", ule );
			}

		// Assigned before anything else so getInstance() works for every class reached during
		// start().
		self = new GameRunner();

		//Load game settings
		self.gameSettings = GameSettings.getInstance();
		// The leading slash makes this a classpath-root resource, unlike the logging file above.
		self.gameSettings.loadFromFile( GameRunner.class.getResourceAsStream("/gameSettings.json") );

		self.setDialogBehaviour( 0 );

		// Must be set before start(), since setupInput calls JoystickInput.get() during
		// initSystem.
		JoystickInput.setProvider( JoystickInput.INPUT_LWJGL );

		// Blocks in the BaseGame loop until the game finishes.
		self.start();
	}

	public static GameRunner getInstance() {
		return self;
	}

	@Override
	protected void update( float interpolation ) {
		// Captured first so every transition check below compares against the state this frame
		// began with.
		lastGameState = gameState;

		// Escape ends the process at once with System.exit, so the loop and cleanup are not left
		// to finish.
		if ( KeyBindingManager.getKeyBindingManager().isValidCommand("exit") ) {
			log.info("calling exit");
			finished = true;
			// since we are here, I know I'm just gonna exit hard.
			// may have to get more sophisticated later
			System.exit(0);
		}
		// The false argument stops the command repeating while C is held, so one press re-polls
		// the devices once and then rebinds all joystick input.
		if ( KeyBindingManager.getKeyBindingManager().isValidCommand("c", false ) ) {
			try {
				new JoystickReloader().subvertLibrariesToUpdateJoysticks();
			} catch ( Exception e ) {
				log.log( Level.WARNING, "big failed to re-poll number of controller", e );
			}
			setupInput();
		}
		// At most one keyboard-and-mouse player: the scan finds an existing KeyboardMouseInputter
		// and stops, otherwise a new Fatty is added with one.
		if ( KeyBindingManager.getKeyBindingManager().isValidCommand("space", false) ||
				MouseInput.get().isButtonDown(0) ) {
			// do we already have a kb player?
			boolean alreadyHaveKeyboardFatty = false;
			// TODO refactor to not jump back and forth between classes
			for ( Inputter i : inputs ) {
				if ( i instanceof KeyboardMouseInputter ) {
					alreadyHaveKeyboardFatty = true;
					break;
				}
			}
			if ( ! alreadyHaveKeyboardFatty ) {
				log.info( "adding fatty for keyboard" );
				Fatty newFatty = fattyManager.addPlayerToGame();
				inputs.add( new KeyboardMouseInputter( newFatty ) );
			}
		}

		// The passed interpolation is replaced by the timer's own per-frame time, which every
		// update call below receives.
		timer.update();
		interpolation = timer.getTimePerFrame();

		// Removing the old text before making new keeps a single FPS label; at 800 x 600 it sits
		// at (720, 570).
		if ( gameSettings.isShowFPS() ) {
			fps.removeFromParent();
			fps = null;
			fps = fontManager.createText((int) timer.getFrameRate() + " FPS");
			fps.setRenderQueueMode(4);
			fps.setLightCombineMode(0);
			fps.setZOrder(0);
			fps.setLocalTranslation(width * .9f, height * .95f, 0);
			scene.attachChild(fps);
		}

		// A time setting of 0 means no countdown clock; otherwise the old clock is detached and a
		// fresh one made from GameTimer's remaining seconds.
		if ( gameState == GameState.running && gameSettings.getTime()!=0 ) {
			if ( countdownClock != null ) {
				countdownClock.removeFromParent();
				countdownClock = null;
			}
			countdownClock = fontManager.createText( "" +
					GameTimer.getInstance().getTimeRemainingInSeconds() + " s");
			countdownClock.setRenderQueueMode(4);
			countdownClock.setLightCombineMode(0);
			countdownClock.setZOrder(0);
			// Scaled by the height unit, e.g. 6 x 0.2 = 1.2 at 600 pixels tall.
			countdownClock.setLocalScale( flexibleScreenUnit.y * .20f );
			countdownClock.setLocalTranslation( width * .49f, height * .92f, 0);
			scene.attachChild( countdownClock );
		}

		// Menus run before the transition checks below because they may change gameState this
		// frame.
		menusController.update(interpolation);

		if ( gameState == GameState.controllerSetup ) {
			setupJoystick.update( interpolation );
		}
		// we check for a state change in the game after all the update calls like
		// inputs etc.
		if ( lastGameState == GameState.startMenu
				&& gameState == GameState.running ) {
			log.info( "changed to running" );
			initEndGame = true;
			// getinputs for all computer players
			for (int i = 0; i < gameSettings.getComputerPlayers(); i++) {
				Fatty f = fattyManager.addPlayerToGame();
				inputs.add(new SmarterAIInputter(f));
			}
			for ( Fatty f : fattyManager.getFatties() ) {// make the fatty's start their spawn counter
				f.startSpawnTimer();
			}
			// The time setting is multiplied by 60 here, e.g. 3 becomes 180, while GameTimer
			// receives the raw setting.
			endGame = new EndGameByBoth( gameSettings.getTime()*60,
					gameSettings.getKills() );
			GameTimer.getInstance().startTimer(gameSettings.getTime());

			// The literal comes first, so a null map name just matches neither map.
			if ( "Asteroids".equals( gameSettings.getMap() ) ){
				asteroidManager.isOn = true;
			}

			if ( "Bunkers".equals( gameSettings.getMap() ) ){
				createBunkers();
			}

		}
		// The end check comes before gameUpdate, so the frame that detects the end does no game
		// update.
		if ( gameState == GameState.running ) {
			if ( endGame.isEnd() ) {
				log.info( "endGame is true" );
				gameState = GameState.endMenu;
			} else {
				gameUpdate(interpolation);
			}
		}
		// Placed after the running block so an end detected there, or set by spawnToEmptyLocation,
		// is handled in the same frame.
		if ( lastGameState == GameState.running
				&& gameState == GameState.endMenu ) {
			log.info( "changed to end" );
			for ( Fatty f : fattyManager.getFatties() ) {// clear respawn text
				// Each player's spawn sparks are reset; stopAll() runs once per Fatty inside the
				// same loop.
				EffectsManager.getInstance().getSpawnSparksFactory().resetSpawnSparks(f.getPlayerNumber());
				EffectsManager.getInstance().getExplosionFactory().stopAll();
			}
			startTime = timer.getTimeInSeconds();
		}

		// During the end menu every inputter is updated, dead or alive, while no game update runs.
		if ( gameState == GameState.endMenu ) {
			showEndGameScreen();
			for ( Inputter input : getInputs() ) {
				input.update(interpolation);
			}
		}

		// Menus move endMenu to startMenu; that transition rebuilds the game for a new round.
		if ( lastGameState == GameState.endMenu
				&& gameState == GameState.startMenu ) {
			log.info( "changed to start" );
			restartGame();
		}
	}

	/**
	 * Builds four gray walls, each capped at both ends by a sphere, under a bunkers node attached
	 * to the current scene. Positions scale with the screen units: at 800 x 600 the north wall is
	 * centred at (1.6, 4.2) and its caps at x = -2.4 and 5.6; the east wall is centred at (8, 0)
	 * with caps at y = -2 and 2. Box sizes are half-extents, so a long wall spans 8 units and ends
	 * exactly on its caps, and the cap radius equals wallWidth, the wall's half-thickness.
	 */
	private void createBunkers() {
		bunkers = new Node( "bunkers" );
		scene.attachChild( bunkers );

		wallWidth = 0.666666667f;
		shortWallLength = 2f;
		longWallLength = 4f;

		northPosition = new Vector3f( ( flexibleScreenUnit.x * 0.20f ),
				( flexibleScreenUnit.y * 0.70f ), 0 );
		NWPosition = new Vector3f( ( flexibleScreenUnit.x * 0.20f ) - longWallLength,
				( flexibleScreenUnit.y * 0.70f ), 0 );
		NEPosition = new Vector3f( ( flexibleScreenUnit.x * 0.20f ) + longWallLength,
				( flexibleScreenUnit.y * 0.70f ), 0 );

		southPosition = new Vector3f( ( flexibleScreenUnit.x * -0.20f ),
				( flexibleScreenUnit.y * -0.70f ), 0 );
		SWPosition = new Vector3f( ( flexibleScreenUnit.x * -0.20f ) - longWallLength,
				( flexibleScreenUnit.y * -0.70f ), 0 );
		SEPosition = new Vector3f( ( flexibleScreenUnit.x * -0.20f ) + longWallLength,
				( flexibleScreenUnit.y * -0.70f ), 0 );

		eastPosition = new Vector3f( flexibleScreenUnit.x, 0 , 0 );
		EEPosition = new Vector3f( flexibleScreenUnit.x, -shortWallLength , 0 );
		EWPosition = new Vector3f( flexibleScreenUnit.x, shortWallLength , 0 );

		westPosition = new Vector3f( flexibleScreenUnit.x * -1.00f, 0 , 0 );
		WEPosition = new Vector3f( flexibleScreenUnit.x * -1.00f, shortWallLength , 0 );
		WWPosition = new Vector3f( flexibleScreenUnit.x * -1.00f, -shortWallLength , 0 );

		Box north = new Box( "north", northPosition,
				longWallLength, wallWidth, 1);

		// Each piece gets a model bound so collision queries against the scene, such as
		// spawnToEmptyLocation's, take the bunkers into account.
		north.setModelBound( new BoundingBox() );
		north.updateModelBound();
		north.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( north );

		Sphere NWSphere = new Sphere( "NWSphere", NWPosition, 10, 10, 0.666666667f );
		NWSphere.setModelBound( new BoundingSphere() );
		NWSphere.updateModelBound();
		NWSphere.setSolidColor( ColorRGBA.gray );

		bunkers.attachChild( NWSphere );

		Sphere NESphere = new Sphere( "NESphere", NEPosition, 10, 10, 0.666666667f );
		NESphere.setModelBound( new BoundingSphere() );
		NESphere.updateModelBound();
		NESphere.setSolidColor( ColorRGBA.gray );

		bunkers.attachChild( NESphere );

		Box south = new Box( "south", southPosition,
				longWallLength, wallWidth, 1);
		south.setModelBound( new BoundingBox() );
		south.updateModelBound();
		south.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( south );

		Sphere SWSphere = new Sphere( "SWSphere", SWPosition, 10, 10, 0.666666667f);
		SWSphere.setModelBound( new BoundingSphere() );
		SWSphere.updateModelBound();
		SWSphere.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( SWSphere );

		Sphere SESphere = new Sphere( "SESphere", SEPosition, 10, 10, 0.666666667f);
		SESphere.setModelBound( new BoundingSphere() );
		SESphere.updateModelBound();
		SESphere.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( SESphere );

		Box east = new Box( "east", eastPosition,
				wallWidth, shortWallLength, 1);
		east.setModelBound( new BoundingBox() );
		east.updateModelBound();
		east.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( east );

		Sphere EESphere = new Sphere( "EESphere", EEPosition, 10, 10, 0.666666667f );
		EESphere.setModelBound( new BoundingSphere() );
		EESphere.updateModelBound();
		EESphere.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( EESphere );

		Sphere EWSphere = new Sphere( "EWSphere", EWPosition, 10, 10, 0.666666667f);
		EWSphere.setModelBound( new BoundingSphere() );
		EWSphere.updateModelBound();
		EWSphere.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( EWSphere );

		Box west = new Box( "west", westPosition,
				wallWidth, shortWallLength, 1);
		west.setModelBound( new BoundingBox() );
		west.updateModelBound();
		west.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( west );

		Sphere WESphere = new Sphere( "WESphere", WEPosition, 10, 10, 0.666666667f );
		WESphere.setModelBound( new BoundingSphere() );
		WESphere.updateModelBound();
		WESphere.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( WESphere );

		Sphere WWSphere = new Sphere( "WWSphere", WWPosition, 10, 10, 0.666666667f);
		WWSphere.setModelBound( new BoundingSphere() );
		WWSphere.updateModelBound();
		WWSphere.setSolidColor( ColorRGBA.gray );
		bunkers.attachChild( WWSphere );

		bunkers.setLightCombineMode( 0 );
	}

	/**
	 * Per-frame game step, run only while the state is running and the end has not been reached.
	 */
	private void gameUpdate( float interpolation ) {
		// only update inputs while we're in running, and not cleanup state.
		// inputs are flagged with the fatty they control
		for ( Inputter input : inputs ) {
			// skip inputs whose fatty is dead
			if ( input.getFatty().isDead() ) {
				continue;
			}
			input.update(interpolation);
		}
		// Asteroids advance only on the "Asteroids" map, where the start transition sets isOn.
		if ( asteroidManager.isOn ) {
			asteroidManager.update( interpolation );
		}
		// fattyManager.update is handed the bounds node.
		fattyManager.update( interpolation, bounds );
		// Powerups update after fatties, using the positions the fatties just moved to.
		powerupManager.update(interpolation);

		// Scene transforms and world bounds are refreshed after all movement, so rendering and
		// later collision checks see this frame's positions.
		scene.updateGeometricState( interpolation, true );
		scene.updateRenderState();
		// updates the camera
		cam.update();
		// soundManager stays null when SoundManager failed to load its native library.
		if ( soundManager != null ) {
			soundManager.audioUpdate( interpolation );
		}
	}

	@Override
	protected void render( float interpolation ) {
		// The whole scene root is drawn after clearing, which includes HUD text and the end screen
		// attached to it.
		display.getRenderer().clearBuffers();

		display.getRenderer().draw(scene);
	}

	/**
	 * Creates the window and sets up camera, key bindings,
	 * resource locators, sound and input.
	 */
	@Override
	protected void initSystem() {
		// Read before createWindow, so this is the current desktop mode.
		displayMode = Display.getDisplayMode();
		//noinspection ConstantConditions
		if ( gameSettings.isFullscreen() ) {
			log.info( "display: " + displayMode );
			width = displayMode.getWidth();
			height = displayMode.getHeight();
		} else {
			width = 800;
			height = 600;
		}
		log.info( "display " + width + " x " + height);
		flexibleScreenUnit = new Vector3f(0,0,0);
		// Example: 800 / 100f gives 8 and 600 / 100f gives 6.
		flexibleScreenUnit.x = width/ 100f;
		flexibleScreenUnit.y = height/ 100f;

		display = DisplaySystem.getDisplaySystem();
		//noinspection ConstantConditions
		display.createWindow( width, height, displayMode.getBitsPerPixel(),
				displayMode.getFrequency(), gameSettings.isFullscreen() );

		display.getRenderer().setBackgroundColor( ColorRGBA.black );

		display.setTitle( "FattyWars" );

		// Time-per-frame and frame-rate values read in update come from this timer.
		timer = Timer.getTimer();

		CameraManager cameraManager = new CameraManager( display, width, height );
		cam = cameraManager.getCamera();
		display.getRenderer().setCamera( cam );

		// These names are the commands update checks each frame.
		KeyBindingManager.getKeyBindingManager().set( "exit", KeyInput.KEY_ESCAPE );
		KeyBindingManager.getKeyBindingManager().set( "space", KeyInput.KEY_SPACE );
		KeyBindingManager.getKeyBindingManager().set( "c", KeyInput.KEY_C );

		// A missing particles or images folder is logged and the game continues without that
		// locator.
		try {
			ResourceLocatorTool.addResourceLocator(
					"particle",
					new SimpleResourceLocator(
							GameRunner.class.getClassLoader().getResource("particles/")
							));
		} catch ( Exception e ) {
			log.warning( "Unable to access particles directory." );
			e.printStackTrace();
		}
		try {
			ResourceLocatorTool.addResourceLocator(
					"texture",
					new SimpleResourceLocator(
							GameRunner.class.getClassLoader().getResource( "images/" )
							));
		} catch ( Exception e ) {
			log.warning( "Unable to access images directory." );
			e.printStackTrace();
		}

		// If the native audio library is missing, soundManager stays null, which gameUpdate checks
		// before each audio update.
		try {
			soundManager = SoundManager.getInstance();
			soundManager.setCamera(cam);
		} catch (UnsatisfiedLinkError e) {
			log.log( Level.SEVERE, "Could not start SoundManager", e );
		}

		fontManager = FontManager.getInstance();
		effectsManager = EffectsManager.getInstance();
		// EffectsManager is initialised here and again on every restart.
		effectsManager.init();

		menusController = MenusController.getInstance();

		// The first call finds inputs null and creates the list, then registers join listeners for
		// the connected joysticks.
		setupInput();

	}

	/**
	 * Builds four black wall boxes just outside the visible area and returns the half-dimensions
	 * (right, top). The top edge is fixed at 17.7 and the right edge follows the aspect ratio: 800
	 * x 600 gives 23.6. Each wall is 8.85 thick per side, so the top box centred at y = 26.55 has
	 * its inner face at 17.7, and it is 32.45 wide per side so the corners are covered.
	 */
	protected Pair<Float, Float> createBounds( int width, int height ) {
		float originToTop = 17.7f;
		float originToRight = ( originToTop * width ) / height;
		float wallPadding = originToTop / 2;

		log.fine( "world bounds top & right: " + originToTop + ", " + originToRight );

		bounds = new Node( "bounds" );
		scene.attachChild( bounds );

		Box top = new Box( "bounds-top",
				new Vector3f( 0, originToTop + wallPadding, 0),
				originToRight + wallPadding, wallPadding, .1f );
		top.setModelBound( new BoundingBox() );
		top.updateModelBound();
		top.setSolidColor( ColorRGBA.black );
		bounds.attachChild( top );

		Box bottom = new Box( "bounds-bottom",
				new Vector3f( 0, -originToTop - wallPadding, 0 ),
				originToRight + wallPadding, wallPadding, .1f );
		bottom.setModelBound( new BoundingBox() );
		bottom.updateModelBound();
		bottom.setSolidColor( ColorRGBA.black );
		bounds.attachChild( bottom );

		Box right = new Box( "bounds-right",
				new Vector3f( originToRight + wallPadding, 0, 0 ),
				wallPadding, originToTop, .1f );
		right.setModelBound( new BoundingBox() );
		right.updateModelBound();
		right.setSolidColor( ColorRGBA.black );
		bounds.attachChild( right );

		Box left = new Box( "bounds-left",
				new Vector3f( -originToRight - wallPadding, 0, 0 ),
				wallPadding, originToTop, .1f );
		left.setModelBound( new BoundingBox() );
		left.updateModelBound();
		left.setSolidColor( ColorRGBA.black );
		bounds.attachChild( left );

		bounds.setLightCombineMode( 0 );

		// Updated immediately so the walls have world bounds before the first frame.
		bounds.updateGeometricState( 0, true );
		bounds.updateRenderState();

		return new Pair<Float, Float>( originToRight, originToTop );
	}

	/**
	 * BaseGame calls this after initSystem, and restartGame calls it again; each call builds a new
	 * scene root from the current manager instances.
	 */
	protected void initGame() {
		gameState = GameState.startMenu;

		powerupManager = PowerupManager.getInstance();


		fattyManager = FattyManager.getInstance();

		asteroidManager = AsteroidManager.getInstance();


		endGameStatsNode = new Node( "End Game Stats" );

		scene = new Node( "RootNode" );
		scene.attachChild( endGameStatsNode );

		scene.attachChild( CameraManager.getInstance().getCameraNode() );
		// The renderer's size is passed here, not the width and height fields.
		halfWorldDimensions = createBounds(
				display.getRenderer().getWidth(),
				display.getRenderer().getHeight() );

		// Give a teensy bit of light...
		LightState ls = DisplaySystem.getDisplaySystem().getRenderer().createLightState();
		PointLight light = new PointLight();
		light.setDiffuse( new ColorRGBA( .75f, .75f, .75f, .75f ) );
		light.setAmbient( new ColorRGBA( .5f, .5f, .5f, 1f ) );
		// The light is placed 10% of the screen size away from the camera, e.g. (80, 60, 0)
		// further at 800 x 600.
		Vector3f lightLocation = cam.getLocation().add(
			new Vector3f( width - ( width*0.9f ), height - ( height*0.9f ), 0) );
		light.setLocation( lightLocation );
		light.setEnabled( true );
		ls.attach( light );
		scene.setRenderState( ls );

		CullState cs = DisplaySystem.getDisplaySystem().getRenderer().createCullState();
		cs.setCullMode( 2 );
		cs.setEnabled( true );
		scene.setRenderState( cs );

		// FattyManager gets the screen units before its nodes are attached, so their layout uses
		// the current window size.
		fattyManager.setflexibleScreenUnit( flexibleScreenUnit );
		scene.attachChild( fattyManager.getFattiesNode() );
		scene.attachChild( fattyManager.getBulletsNode() );

		cam.update();
		// never cull the scene
		scene.setCullMode( 3 );
		scene.attachChild( fattyManager.getLeaderBoardNode() );

		scene.attachChild( powerupManager.getNode() );

		if ( gameSettings.isShowFPS() ) {
			fps = fontManager.createText("init FPS");
			fps.setRenderQueueMode( 4 );
			fps.setLightCombineMode(0);
			fps.setZOrder(0);
			fps.setLocalTranslation( width * .9f, height * .95f, 0);
			scene.attachChild(fps);
		}

		// Its render state is refreshed right after attaching so the effects pick up the scene's
		// light and cull states.
		scene.attachChild( EffectsManager.getInstance().getEffectsNode() );
		EffectsManager.getInstance().getEffectsNode().updateRenderState();
		scene.attachChild( asteroidManager.getAstroidManagerNode() );

		// Brings every newly attached node up to date before the first render.
		scene.updateGeometricState( 0, true );
		scene.updateRenderState();
	}

	/**
	 * Called every frame of the end menu, but builds the stats screen only once per round, when
	 * initEndGame is true. Row i of the table is placed at (70 - 4.3 x i) height units, e.g. 70
	 * then 65.7, which at 600 pixels tall is 420 then 394.2, and its numbers sit 1.625 units
	 * lower.
	 */
	protected void showEndGameScreen() {

		if (gameOver != null) {
			gameOver.removeFromParent();
			gameOver = null;
		}

		if (initEndGame == true) {
			// clear data and add new data to end of game screen

			if ( countdownClock != null ) {//clear countdown clock msg
				countdownClock.removeFromParent();
				countdownClock = null;
			}

			// remove the leader board
			FattyManager.getInstance().getLeaderBoardNode().removeFromParent();
			FattyManager.getInstance().getLeaderBoardNode().updateRenderState();

			// remove the bullets
			FattyManager.getInstance().getBulletsNode().removeFromParent();

			FattyManager.getInstance().getFattiesNode().updateGeometricState(0, true);
			FattyManager.getInstance().getFattiesNode().updateRenderState();

			// Standard alpha blending: source alpha against one minus source alpha.
			AlphaState solid = DisplaySystem.getDisplaySystem().getRenderer().
				createAlphaState();
			solid.setBlendEnabled( true );
			solid.setEnabled( true );
			solid.setSrcFunction(AlphaState.SB_SRC_ALPHA);
			solid.setDstFunction(AlphaState.DB_ONE_MINUS_SRC_ALPHA);

			// and one can say let there be stats, and there was stats.
			ColorRGBA black = new ColorRGBA(0,0,0,1);

			// A black square 1000 width units on a side, covering the whole screen behind the
			// stats.
			Quad statWall = new Quad( "stat wall",
					1000f*flexibleScreenUnit.x, 1000f*flexibleScreenUnit.x);
			statWall.setLocalTranslation( 0,0,0 );
			statWall.setRenderQueueMode(4);
			statWall.setDefaultColor(black);
			statWall.setZOrder(0);
			statWall.setRenderState(solid);
			endGameStatsNode.attachChild(statWall);
			statWall.setLightCombineMode(0);

			Quad superWall = new Quad( "stat wall",
					1000f*flexibleScreenUnit.x, 4f*flexibleScreenUnit.x);
			superWall.setLocalTranslation( 0,77f*flexibleScreenUnit.x,0 );
			superWall.setDefaultColor(black);
			superWall.setZOrder(-1);
			superWall.setRenderState(solid);
			endGameStatsNode.attachChild(superWall);
			superWall.setLightCombineMode(0);

			// kills column label at top of screen
			killsLabel = FontManager.getInstance().createText("Kills");
			killsLabel.setRenderQueueMode(4);
			killsLabel.setLightCombineMode(0);
			killsLabel.setZOrder(0);
			killsLabel.setDefaultColor(new ColorRGBA(1,1,1,1));
			killsLabel.setRenderState(solid);
			killsLabel.setLocalScale(flexibleScreenUnit.x * .20f);
			killsLabel.setLocalTranslation( flexibleScreenUnit.x * 17f,
					flexibleScreenUnit.y * 75f,0);
			scene.attachChild(killsLabel);

			// deaths column label at top of screen
			deathsLabel = FontManager.getInstance().createText("Deaths");
			deathsLabel.setRenderQueueMode(4);
			deathsLabel.setLightCombineMode(0);
			deathsLabel.setZOrder(0);
			deathsLabel.setDefaultColor(new ColorRGBA(1,1,1,1));
			deathsLabel.setRenderState(solid);
			deathsLabel.setLocalScale(flexibleScreenUnit.x * .20f);
			deathsLabel.setLocalTranslation( flexibleScreenUnit.x * 35f,
					flexibleScreenUnit.y * 75f,0);
			scene.attachChild(deathsLabel);

			// put the kills and deaths of fatties here
			for (int i = 0; i < fattyManager.getFatties().size(); i++) {
				// set up numbers for kills and deaths

				int killsNumber = fattyManager.getFatties().get(i).getKills();
				int deathsNumber = fattyManager.getFatties().get(i).getDeaths();

				// set to same color as the player
				ColorRGBA color = fattyManager.getFatties().get(i).getPlayerColor();

				Quad playerScoreBlock = new Quad("playerScoreBlock " + i,
						10f*flexibleScreenUnit.x, 3.3f*flexibleScreenUnit.y);
				playerScoreBlock.setLocalTranslation(5f*flexibleScreenUnit.x,
						(70f-(4.3f*i))*flexibleScreenUnit.y ,0);
				playerScoreBlock.setDefaultColor(color);
				playerScoreBlock.setZOrder(0);
				playerScoreBlock.setRenderQueueMode(4);
				endGameStatsNode.attachChild(playerScoreBlock);
				playerScoreBlock.setLightCombineMode(0);

				Text2D kills = FontManager.getInstance().
					createText(String.valueOf(killsNumber));
				kills.setRenderQueueMode(4);
				kills.setLightCombineMode(0);
				kills.setZOrder(0);
				kills.setDefaultColor(new ColorRGBA(1,1,1,1));
				kills.setRenderState(solid);
				kills.setLocalScale(flexibleScreenUnit.x * .20f);
				kills.setLocalTranslation(
						( flexibleScreenUnit.x * 20f ),
						( 68.375f - ( 4.3f * i ) ) * flexibleScreenUnit.y, 0);
				// Score text is attached to the scene root rather than endGameStatsNode, so it
				// goes away when initGame builds a new root.
				scene.attachChild(kills);

				Text2D deaths = FontManager.getInstance().
					createText(String.valueOf(deathsNumber));
				deaths.setRenderQueueMode(4);
				deaths.setLightCombineMode(0);
				deaths.setZOrder(0);
				deaths.setDefaultColor(new ColorRGBA(1,1,1,1));
				deaths.setRenderState(solid);
				deaths.setLocalScale(flexibleScreenUnit.x * .20f);
				deaths.setLocalTranslation(
						( flexibleScreenUnit.x * 40f ),
						( 68.375f - ( 4.3f * i ) ) * flexibleScreenUnit.y, 0);
				scene.attachChild(deaths);
			}

			endGameStatsNode.setRenderQueueMode( 4 );

			// Render and geometric state are refreshed once after everything is attached, so the
			// new screen appears the same frame.
			endGameStatsNode.updateRenderState();
			scene.updateGeometricState(0, true);
			scene.updateRenderState();

			//only loop once!
			initEndGame = false;
		}


	}

	/**
	 * Replaces the powerup, fatty and asteroid singletons with fresh instances, so players,
	 * bullets and powerups from the last round are gone before initGame rebuilds the scene.
	 */
	protected void restartGame() {
		log.info( "restarting game" );

		powerupManager = PowerupManager.newInstance();
		fattyManager = FattyManager.newInstance();

		asteroidManager = AsteroidManager.newInstance();

		EffectsManager.getInstance().init();

		initGame();
		// The old inputters drive the old fatties, so every player joins again.
		inputs.clear();
		// With inputs empty no joystick is in use, so a join listener is registered for every
		// usable joystick again.
		setupInput();
	}

	/**
	 * BaseGame requires reinit and cleanup; neither has any work here.
	 */
	protected void reinit() {

	}

	protected void cleanup() {

	}

	//TODO move this to another class
	public void setupInput() {
		// A new list, so a caller iterating the old one is not disturbed; the inputters stay.
		inputs = inputs == null ? new ArrayList<Inputter>() : new ArrayList<Inputter>( inputs );
		// The current JoystickInput is fetched each call, so a re-poll triggered by C is picked up
		// here.
		JoystickInput joyi = JoystickInput.get();
		log.info( "joystick count: " + joyi.getJoystickCount() );

		// drop all previously registered joystick listeners
		joyi.removeListeners();

		Collection<Inputter> new_joy_inputters = new ArrayList<Inputter>();
		Collection<Inputter> old_joy_inputters = new ArrayList<Inputter>();
		int existing_joy_input_count = 0;
		// detect existing Inputter's which are already using joysticks,
		// and rebind them.
		for ( Inputter inputter : inputs ) {
			if ( inputter instanceof JoystickInputter ) {
				JoystickInputter joystick_inputter =
					((JoystickInputter)inputter);
				old_joy_inputters.add(joystick_inputter);
				int joy_num = joystick_inputter.getJoy_num();
				try {
					new_joy_inputters.add( new JoystickInputter(
							joystick_inputter.getFatty(),
							joyi.getJoystick( joy_num ), joy_num ) );
				} catch (NoControllerConfigFound e) {
					throw new RuntimeException(e);
				}
				log.info( "rebinding: " + joystick_inputter.getFatty() +
						" to joy " + joy_num );
				existing_joy_input_count ++;
			}
		}
		inputs.removeAll( old_joy_inputters );
		inputs.addAll(new_joy_inputters);

		// for each detected joystick, add a listener for it waiting for it
		// to start up and play so we can count it as a player.
		for ( int i = 0; i < joyi.getJoystickCount(); i++ ) {
			final Joystick joy = joyi.getJoystick(i);
			log.severe( "joy " + i + "  " + joy.getName() + " buttons: " +
					joy.getButtonCount() + " axis: " + joy.getAxisCount() );
			for ( String axisName : joy.getAxisNames() ) {
				log.severe( "axis name:" + axisName + " " + joy.findAxis(axisName) );
			}
			// Only devices with at least one button and one axis can join as players.
			if ( joy.getButtonCount() > 0 && joy.getAxisCount() >0 ) {
				boolean alreadyHasThisJoystickInUse = false;
				for ( Inputter inputter : inputs ) {
					if ( ! ( inputter instanceof JoystickInputter ) ) {
						continue;
					}
					JoystickInputter joyInputter = (JoystickInputter) inputter;
					// Joysticks are matched by identity, so a device already driving an inputter
					// gets no join listener.
					if ( joyInputter.getController().getJoystick() == joy ) {
						alreadyHasThisJoystickInUse = true;
						break;
					}
				}
				if ( ! alreadyHasThisJoystickInUse ) {
					// A final copy of the index, so the anonymous listener can capture it.
					final int joy_num = i;
					joyi.addListener( new JoystickInputListener() {
						public void onButton(
								Joystick joystick, int button, boolean pressed ) {
							// Listeners hear every joystick's button events, so each ignores all
							// but its own device; any button event, pressed or released, triggers
							// the join.
							if ( joystick != joy ) {
								return;
							}
							log.info( "adding fatty for joystick " + joy_num );
							Fatty newFatty = fattyManager.addPlayerToGame();
							try {
								inputs.add( new JoystickInputter(
									newFatty, joy, joy_num ) );
							} catch (NoControllerConfigFound e) {
								// Without a controller config the Fatty still joins, but the game
								// switches to controllerSetup and SetupJoystick is updated each
								// frame until done.
								gameState = GameState.controllerSetup;
								setupJoystick = new SetupJoystick(newFatty, joy, joy_num);
							}
							// remove myself, the listener
							joyi.removeListener( this );
						}
						public void onAxis(
								Joystick controller, int axis, float axisValue ) {
						}
					} );
				}
			}
		}



	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Null until the first round starts.
	 */
	public EndGame getEndGame() {
		return endGame;
	}

	/**
	 * if node collides with scene
	 * it will randomize its location until a location
	 * is found with no collisions. After too many tries
	 * the game is switched to the end menu.
	 *
	 * @param spatial
	 * 			spatial to check for collisions
	 * @param node
	 * 			node to reposition.
	 */
	public void spawnToEmptyLocation( Spatial spatial, Spatial node ) {

		// Loc is drawn within the half-dimension on each axis, inside the walls.
		float worldWidth = halfWorldDimensions.getA();
		float worldHeight = halfWorldDimensions.getB();

		int relocateCount = 0;
		boolean mustRelocate = true;
		while (mustRelocate) {
			// Each coordinate lies in [-half, half); with a half-width of 23.6, x falls between
			// -23.6 and 23.6.
			Vector3f loc = new Vector3f( (random.nextFloat() * worldWidth * 2) - worldWidth,
					(random.nextFloat() * worldHeight*2) - worldHeight, 0 );
			node.setLocalTranslation( loc );
			// Refreshes the node's world transform and bounds so the collision test sees the new
			// position.
			node.updateGeometricState( 0, false );
			CollisionResults collisions = new BoundingCollisionResults();
			spatial.findCollisions( scene, collisions );
			if ( collisions.getNumber() == 0 ) {
				mustRelocate = false;
			} else {
				// Only reached with at least one collision, so index 0 exists.
				log.info( collisions.getNumber() + " collision with " +
						collisions.getCollisionData(0).getTargetMesh() +
						" when trying to spawn: " + node + " to " + loc +
						"; trying new location");
				relocateCount++ ;
				if ( relocateCount > 50 ) {
					log.severe( "too many relocations in spawning" );
					gameState = GameState.endMenu;
					return;
				}
			}
		}
	}

	/**
	 * Tries up to 10 random points within 90% of the half-dimensions and returns the first whose
	 * nearest Fatty, measured by local translation, is farther than safeBufferDistance. With no
	 * fatties the nearest distance stays 999999, so the first point is returned for any smaller
	 * buffer. Otherwise it falls back to the origin.
	 */
	public Vector3f getSafeLocation( float safeBufferDistance ) {
		float halfWorldWidth = halfWorldDimensions.getA();
		float halfWorldHeight = halfWorldDimensions.getB();
		Vector3f notSafe = new Vector3f(  0, 0, 0);
		boolean safeSpotFound = false;
		int currentIteration = 0;
		while ( !safeSpotFound ){
			currentIteration++;
			//INFINITE LOOP protection
			if (currentIteration > 10){
				log.warning("SAFE SPOT NOT FOUND");
				break;
			}

			float startX = (random.nextFloat() * halfWorldWidth * 2) - halfWorldWidth;
			float startY = (random.nextFloat() * halfWorldHeight*2) - halfWorldHeight;
			Vector3f loc = new Vector3f( startX*0.9f, startY*0.9f, 0 );
			float closestFattysDistance = 999999;
			for (Fatty f : FattyManager.getInstance().getFatties()){
				float distanceToCurrentFatty = f.getFattyNode().
					getLocalTranslation().distance( loc );
				if ( distanceToCurrentFatty < closestFattysDistance ){
					closestFattysDistance = distanceToCurrentFatty;
				}
			}
			//If the spot is far enough away from all fatties -> return
			if ( closestFattysDistance > safeBufferDistance ){
				safeSpotFound = true;
				return loc;
			}
		}
		/* Will go here when the safe spot could not be found
		   due to infinite loop protection; falls back to the origin */
		return notSafe;
	}

	//ACCESORS
	public Vector3f getFlexibleScreenUnit() {
		return flexibleScreenUnit;
	}

	public Node getScene() {
		return scene;
	}

	/**
	 * The pixel width, returned as a float.
	 */
	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * The live list; setupInput later replaces the field, so callers holding this list keep the
	 * old one.
	 */
	public Collection<Inputter> getInputs() {
		return inputs;
	}

	public GameState getGameState() {
		return gameState;
	}

	/**
	 * Menus and other classes change state here; update notices the change through its saved
	 * lastGameState.
	 */
	public void setGameState( GameState gameState ) {
		this.gameState = gameState;
	}

	// EXPERIMENTAL
	public float getWallWidth() {
		return wallWidth;
	}

	public float getShortWallLength() {
		return shortWallLength;
	}

	public float getLongWallLength() {
		return longWallLength;
	}

	/**
	 * Null until the "Bunkers" map has started; the positions below are null and the sizes above
	 * zero until then.
	 */
	public Node getBunkers() {
		return bunkers;
	}

	public Vector3f getNorthLocation() {
		return northPosition;
	}

	public Vector3f getSouthLocation() {
		return southPosition;
	}

	public Vector3f getEastLocation() {
		return eastPosition;
	}

	public Vector3f getWestLocation() {
		return westPosition;
	}

	public Vector3f getNWPosition() {
		return NWPosition;
	}

	public Vector3f getNEPosition() {
		return NEPosition;
	}

	public Vector3f getSWPosition() {
		return SWPosition;
	}

	public Vector3f getSEPosition() {
		return SEPosition;
	}

	public Vector3f getEEPosition() {
		return EEPosition;
	}

	public Vector3f getEWPosition() {
		return EWPosition;
	}

	public Vector3f getWWPosition() {
		return WWPosition;
	}

	public Vector3f getWEPosition() {
		return WEPosition;
	}

}
