/*
 * Builds and drives the start menu as one shared instance. On entering the startMenu state it
 * builds a node with the logo, two instruction images, instruction text, credits and the menu
 * text, and attaches it to the game scene; leaving for running or controllerSetup removes it.
 * While the menu is shown, update rebuilds the menu text every frame from GameSettings, refreshes
 * the scene and sound, and polls the inputs. Selection moves in display order, and value changes
 * go to GameSettings, both sharing its change throttle.
 */
package com.jalsario.fattywars.menus;

import com.jme.image.Texture;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jme.util.resource.ResourceLocatorTool;
import com.jmex.font2d.Text2D;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.input.Inputter;
import com.jalsario.fattywars.sound.SoundManager;
import com.jalsario.fattywars.util.FontManager;

import java.util.logging.Logger;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.collections.map.LinkedMap;

public class MenusController
{
    /**
     * Declaration order differs from what is shown; display and navigation order come from
     * getMenuText.
     */
    public enum MenuItem
    {
        map, time, kills, computerPlayers, start, volume
    }

    protected static MenusController self;
    protected Node menuNode; //holds each node below
    protected Node startMenuNode;
    protected Node startMenuTextNode;
    /**
     * Set by activateStartMenu for the logo and also applied to the menu text node.
     */
    protected TextureState ts;
    protected AlphaState as;
    private static final Logger log = Logger.getLogger(MenusController.class.getName());
    protected MenuItem selectedMenuItem;
    /**
     * Screen-relative size unit from GameRunner; most sizes and positions in the menu are
     * multiples of it.
     */
    Vector3f flexibleScreenUnit;
    protected GameRunner gameRunner;
    /**
     * Game state seen on the previous update, used to act only when the state changes.
     */
    protected GameRunner.GameState lastGameState;
    /**
     * Channel of the menu music, needed to fade it out on deactivation.
     */
    protected int musicChannel;
    protected Vector3f fontScale;

    /**
     * Needs GameRunner's instance to exist already, as it reads the screen unit from it.
     */
    protected MenusController() {
        menuNode = new Node("menuNode");
        flexibleScreenUnit = GameRunner.getInstance().getFlexibleScreenUnit();
        gameRunner = GameRunner.getInstance();
        fontScale = new Vector3f(.2f * flexibleScreenUnit.y,.2f * flexibleScreenUnit.y, 1.5f);
    }

    public static MenusController getInstance() {
        if (self == null) {
            self = new MenusController();
        }
        return self;
    }

    /**
     * Resets the selection to map and builds a fresh node tree each call; update calls it once per
     * change of state to startMenu.
     */
    public void activateStartMenu() {
        selectedMenuItem = MenuItem.map;
        int alreadyPlaying = SoundManager.getInstance().playSound(13);
        // 10000 is returned when the music is already playing
        if (alreadyPlaying != 10000) {
            // Otherwise the previous channel is kept, so a later fade still targets the playing
            // music.
            musicChannel = alreadyPlaying;
        }
        startMenuNode = new Node("startMenuNode");
        startMenuTextNode = new Node("startMenuTextNode");

        float calculatedHeight = flexibleScreenUnit.y * 20;
        // Width is the height scaled by 996/267; with a unit of 10 the logo is 200 high and about
        // 746 wide.
        float calculatedWidth = calculatedHeight * 996f / 267f;

        //Logo
        Quad logoBlock = new Quad("logo", calculatedWidth, calculatedHeight);
        // Kept in the field, as the same texture state is applied to the menu text node later.
        ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
        ts.setEnabled(true);
        Texture texture = TextureManager.loadTexture(ResourceLocatorTool.locateResource("texture", "titleScreenLogo.png"), 2, 1);
        texture.setWrap(0);
        ts.setTexture(texture);
        logoBlock.setRenderState(ts);
        // Sits at half the screen width and one logo height below the top.
        logoBlock.setLocalTranslation(0.5f * GameRunner.getInstance().getWidth(), GameRunner.getInstance().getHeight() - calculatedHeight, 0);
        // Local alpha state shared by the logo and both instruction quads, so all three blend with
        // source alpha.
        AlphaState as = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
        as.setBlendEnabled(true);
        as.setSrcFunction(AlphaState.SB_SRC_ALPHA);
        as.setDstFunction(1);
        as.setTestEnabled(true);
        as.setTestFunction(4);
        as.setEnabled(true);
        logoBlock.setRenderState(as);

        // keyboard and mouse instructions graphic
        Node keymouseNode = new Node("keymouseNode");
        keymouseNode.setLocalTranslation(0.2f * GameRunner.getInstance().getWidth(), GameRunner.getInstance().getHeight() - flexibleScreenUnit.y * 50, 0);
        // 30 units wide with height scaled by 325/441, the same size as the other instruction
        // quad.
        Quad keymouse = new Quad("keymouse", flexibleScreenUnit.y * 30, flexibleScreenUnit.y * 30 * 325f/441f);
        //Texture
        Texture keymouseTexture = TextureManager.loadTexture(ResourceLocatorTool.locateResource("texture", "controller.png"), 2, 1);
        keymouseTexture.setWrap(0);
        TextureState keymouseTextureState = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
        keymouseTextureState.setEnabled(true);
        keymouseTextureState.setTexture(keymouseTexture);
        keymouse.setRenderState(keymouseTextureState);
        keymouse.setRenderState(as);
        keymouseNode.attachChild(keymouse);
        startMenuNode.attachChild(keymouseNode);

        // controller instructions graphic
        Node controllerNode = new Node("controllerNode");
        controllerNode.setLocalTranslation(0.2f * GameRunner.getInstance().getWidth(), GameRunner.getInstance().getHeight() - flexibleScreenUnit.y * 70, 0);
        Quad controller = new Quad("controller", flexibleScreenUnit.y * 30, flexibleScreenUnit.y * 30 * 325f/441f);
        //Texture
        Texture controllerTexture = TextureManager.loadTexture(ResourceLocatorTool.locateResource("texture", "keymouse.png"), 2, 1);
        controllerTexture.setWrap(0);
        TextureState controllerTextureState = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
        controllerTextureState.setEnabled(true);
        controllerTextureState.setTexture(controllerTexture);
        controller.setRenderState(controllerTextureState);
        controller.setRenderState(as);
        controllerNode.attachChild(controller);
        startMenuNode.attachChild(controllerNode);

        // intructions
        Node instructions = new Node("instructions");
        // The text lines below are spaced 3 units apart downward from here.
        instructions.setLocalTranslation(flexibleScreenUnit.y * 58, flexibleScreenUnit.y*27, 0);
        startMenuNode.attachChild(instructions);
        Text2D instructions0 = FontManager.getInstance().createText("Instructions:");
        instructions0.setLocalScale(fontScale.mult(0.5f));
        instructions.attachChild(instructions0);
        Text2D instructions1 = FontManager.getInstance().createText("Destroy others to fatten up and win");
        instructions1.setLocalScale(fontScale.mult(0.5f));
        instructions1.setLocalTranslation(0, flexibleScreenUnit.y * -3, 0);
        instructions.attachChild(instructions1);
        Text2D instructions2 = FontManager.getInstance().createText("Powerups increase damage");
        instructions2.setLocalTranslation(0, flexibleScreenUnit.y * -6, 0);
        instructions2.setLocalScale(fontScale.mult(0.5f));
        instructions.attachChild(instructions2);
        Text2D instructions3 = FontManager.getInstance().createText("Death reduces powerups and size");
        instructions3.setLocalScale(fontScale.mult(0.5f));
        instructions3.setLocalTranslation(0, flexibleScreenUnit.y * -9, 0);
        instructions.attachChild(instructions3);

        //credits
        Node credits = new Node("credits");
        credits.setLocalTranslation(0, flexibleScreenUnit.y * 8, 0);
        startMenuNode.attachChild(credits);

        // "Game By"
        Text2D preamble = FontManager.getInstance().createText("Game by:");
        preamble.setLocalTranslation(flexibleScreenUnit.y - 7, 0, 0);
        preamble.setLocalScale(fontScale.mult(0.5f));
        preamble.setLocalTranslation(flexibleScreenUnit.y * 58.2f ,flexibleScreenUnit.y*4.5f,0);
        credits.attachChild(preamble);
        Text2D author1 = FontManager.getInstance().createText("Alex Morrow   Jamie Quill   Robin Vale   Sam Tern");
        author1.setLocalScale(fontScale.mult(0.6f));
        author1.setLocalTranslation(flexibleScreenUnit.y * 58 ,flexibleScreenUnit.y*2f,0);
        credits.attachChild(author1);
        Text2D sub1 = FontManager.getInstance().createText("FattyWars v1.0 - (c) 2008 - game.example");
        sub1.setLocalScale(fontScale.mult(0.4f));
        sub1.setLocalTranslation(flexibleScreenUnit.y * 58.4f ,flexibleScreenUnit.y*.2f,0);
        credits.attachChild(sub1);

        //menu text - will be updated every pass
        renderMenuText();        

        // Menu lines are laid out downward from this point by renderMenuText.
        startMenuTextNode.setLocalTranslation(flexibleScreenUnit.x * 43, flexibleScreenUnit.y * 65, 0);
        startMenuTextNode.setRenderState(ts);
        startMenuTextNode.updateRenderState();

        startMenuNode.attachChild(startMenuTextNode);
        startMenuNode.attachChild(logoBlock);
        // Attached to the game scene, where deactivateStartMenu detaches it again.
        GameRunner.getInstance().getScene().attachChild(startMenuNode);

        startMenuNode.setRenderQueueMode(4);
        startMenuNode.setLightCombineMode(0);
        // Updated once after all children are attached so their transforms and render states take
        // effect.
        startMenuNode.updateGeometricState(0, false);
        startMenuNode.updateRenderState();
        log.finer("start menu enabled");
    }

    /**
     * Detaches and recreates every menu line on each call. y starts at 0 and drops 5 units before
     * each line, so with a unit of 10 the lines sit at -50, -100 and so on; the selected line also
     * gets a "> " 3.5 units to its left.
     */
    private void renderMenuText() {
        //menu text - will be updated every pass
         float yPos = 0;
        startMenuTextNode.detachAllChildren();
        // getMenuText builds a new map per call; the keys come from one call and each label from
        // another, which match because nothing changes the settings in between.
        for (Object item : getMenuText().keySet()) {
            MenuItem mi = (MenuItem) item;
            Text2D itemText = FontManager.getInstance().createText((String) getMenuText().get(mi));
            itemText.setLocalScale(fontScale);
            yPos -= flexibleScreenUnit.y*5;
            itemText.setLocalTranslation(0, yPos, 0);
            if (mi == selectedMenuItem) {
                Text2D arrow = FontManager.getInstance().createText("> ");
                arrow.setLocalScale(fontScale);
                arrow.setLocalTranslation(flexibleScreenUnit.y*-3.5f, yPos, 0);
                startMenuTextNode.attachChild(arrow);
            }
            itemText.setZOrder(0);
            startMenuTextNode.attachChild(itemText);
        }
    }

    /**
     * Builds the labels from current settings in display order: map, computer players, kills,
     * time, volume, start. If nothing is selected yet it selects the first key, and it appends "
     * <" to the selected label.
     */
    private OrderedMap getMenuText() {
        GameSettings settings = GameSettings.getInstance();
        String kills="";
        // A kills value of 0 shows as "unlimited kills(s)"; time is handled the same way.
        if (settings.getKills() == 0)
        {
            kills = "unlimited";
        }
        else {
            kills = Integer.toString(settings.getKills());
        }
        String time="";
        if (settings.getTime() == 0)
        {
            time = "unlimited";
        }
        else {
            time = Integer.toString(settings.getTime());
        }
        String volume= Integer.toString(settings.getVolume());
        String map = settings.getMap();
        // LinkedMap keeps insertion order, which also gives nextKey and previousKey their order
        // for navigation.
        OrderedMap menu = new LinkedMap();
        menu.put(MenuItem.map, "Map: "+map);
        menu.put(MenuItem.computerPlayers, settings.getComputerPlayers()+" computer fatties");
        menu.put(MenuItem.kills, kills+" kills(s)");
        menu.put(MenuItem.time, time+" mins(s)");
        menu.put(MenuItem.volume,"Volume "+volume+"%");
        menu.put(MenuItem.start,"Start Game");

        if(selectedMenuItem == null)
        {
            selectedMenuItem = (MenuItem) menu.firstKey();
        }
        menu.put(selectedMenuItem, menu.get(selectedMenuItem)+ " <");
        return menu;
    }

    /**
     * Skips node removal when no menu is built. Music keeps playing when moving to controller
     * setup, so reactivating finds it already playing and keeps the stored channel.
     */
    public void deactivateStartMenu() {
        log.info("deactivating start menu");
        if (startMenuNode != null) {
            startMenuNode.removeFromParent();
        }
        if (GameRunner.getInstance().getGameState() != GameRunner.GameState.controllerSetup)
        {
            SoundManager.getInstance().fadeOutSound(13,musicChannel,5);
        }
        startMenuNode = null;
    }

    /**
     * Handles state changes first, then returns early unless the menu is live; only states other
     * than running, controllerSetup and endMenu reach the redraw and input polling.
     */
    public void update(float interpolation) {
        if (gameRunner.getGameState() != lastGameState) {
            if (gameRunner.getGameState() == GameRunner.GameState.startMenu) {
                activateStartMenu();
            } else if(gameRunner.getGameState() == GameRunner.GameState.running) {
                deactivateStartMenu();
            } else if(gameRunner.getGameState() == GameRunner.GameState.controllerSetup) {
                deactivateStartMenu();
            }
        }
        // Recorded every frame so each state change triggers its action once.
        lastGameState = gameRunner.getGameState();

        if (gameRunner.getGameState() == GameRunner.GameState.running) {
            return; // don't do anything if the game is running
        }

        if (gameRunner.getGameState() == GameRunner.GameState.controllerSetup) {
            return; // don't do anything if the controller choose dialog is on
        }

        if (gameRunner.getGameState() == GameRunner.GameState.endMenu) {
            return; // doesn't get updates right now
        }

        // Rebuilt every frame so changed settings and selection show at once.
        renderMenuText();  

        gameRunner.getScene().updateGeometricState(interpolation, true);
        gameRunner.getScene().updateRenderState();

        SoundManager.getInstance().audioUpdate(interpolation);

        if (gameRunner.getGameState() == GameRunner.GameState.startMenu)
        {
            // Inputs are polled only in startMenu.
            for (Inputter input : gameRunner.getInputs()) {
                input.update(interpolation);
            }
        }
        else if (gameRunner.getGameState() == GameRunner.GameState.endMenu)
        {
           
        }
        startMenuNode.updateGeometricState(0, false);
        startMenuNode.updateRenderState();
    }

    /**
     * Throttled inside GameSettings, so held input repeats at most once per 250 timer ticks.
     */
    public void increaseMenuItem() {
        GameSettings.getInstance().modifyValue(true,selectedMenuItem);
    }

    public void decreaseMenuItem() {
        GameSettings.getInstance().modifyValue(false,selectedMenuItem);
    }

    /**
     * Shares the throttle with value changes. nextKey gives null after the last entry, so moving
     * on from start wraps to map.
     */
    public void selectNextMenuItem() {
        if (GameSettings.getInstance().isTimeToChange()) {
            selectedMenuItem = (MenuItem) getMenuText().nextKey(selectedMenuItem);
            if (selectedMenuItem == null) {
                selectedMenuItem = (MenuItem) getMenuText().firstKey();
            }
            SoundManager.getInstance().playSound(14);
        }
    }

    /**
     * previousKey gives null before the first entry, so moving back from map wraps to start.
     */
    public void selectPreviousMenuItem() {
        if (GameSettings.getInstance().isTimeToChange()) {
            selectedMenuItem = (MenuItem) getMenuText().previousKey(selectedMenuItem);
            if (selectedMenuItem == null) {
                selectedMenuItem = (MenuItem) getMenuText().lastKey();
            }
            SoundManager.getInstance().playSound(14);
        }
    }

    public MenuItem getSelectedMenuItem()
    {
        return selectedMenuItem;
    }
}
