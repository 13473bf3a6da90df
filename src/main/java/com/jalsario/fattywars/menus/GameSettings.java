/*
 * Holds the game's menu-driven settings as one shared instance. Each numeric or map setting is
 * stored as an index into a fixed option list, and getters such as getKills return the value at
 * that index. modifyValue steps an index forward or back with wraparound, throttled by
 * isTimeToChange so held input changes a value at most once per 250 timer ticks; volume changes go
 * to the audio system at once. fullscreen and showFPS are plain flags that loadFromFile can fill
 * from JSON.
 */
package com.jalsario.fattywars.menus;

import com.jme.util.Timer;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.sound.SoundManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;

public class GameSettings {

    private static final Logger log = Logger.getLogger(GameSettings.class.getName());

    protected boolean fullscreen;
    protected boolean showFPS;

    //select defaults for menus
    protected Map<MenusController.MenuItem, Integer> menuItemPositions = new HashMap<MenusController.MenuItem, Integer>(){{
        put(MenusController.MenuItem.map,0);
        // Each default is an index into its list: kills 5 gives 25 kills, time 3 gives 3 minutes,
        // volume 10 gives 100. start has no entry.
        put(MenusController.MenuItem.kills,5);
        put(MenusController.MenuItem.time,3);
        put(MenusController.MenuItem.computerPlayers,0);
        put(MenusController.MenuItem.volume,10);
    }};

    /**
     * A value of 0 in the time and kills lists is shown as unlimited by the menu.
     */
    private final int[] timeList = {0,1,2,3,4,5,10,15,20,30,60};
    private final int[] killsList = {0,5,10,15,20,25,30,40,50,60,70,80,90,100,125,150,175,200,300,400,500};
    private final static String[] mapList = {"The Void","Bunkers","Asteroids"};
    private final static String[] startGame = {"Start Game"};
    private final int[] computerList = {0,1,2,3,4,5,10,15};
    private final int[] volumeList = {0,10,20,30,40,50,60,70,80,90,100};

    /**
     * Timer value that must be passed before the next change is allowed.
     */
    protected long nextTimeToUpdate;
    protected Timer timer = Timer.getTimer();
    protected Random random = new Random();

    protected static GameSettings self;

    protected GameSettings() {
    }

    public static GameSettings getInstance() {
        if (self == null) {
            self = new GameSettings();
        }
        return self;
    }

    /**
     * Returns true and pushes the next allowed time 250 ticks ahead, so one call both tests and
     * consumes the throttle; a caller that gets false should do nothing.
     */
    public boolean isTimeToChange() {
        if (timer.getTime() > nextTimeToUpdate) {
            nextTimeToUpdate = timer.getTime() + 250;
            return true;
        }
        return false;
    }

    /**
     * While throttled this does nothing, not even the click sound.
     */
    public void modifyValue(Boolean increasing, MenusController.MenuItem selectedMenuItem) {
        if (isTimeToChange()) {
            SoundManager.getInstance().playSound(14);
            boolean isEndOfList = false;
            boolean isBeginningOfList = true;
            boolean isSingleItemList = true;
            // Ends up holding the last valid index, e.g. 20 for the 21 kills options.
            int currentListLength = 0;

            //first, find out length and booleans of this list     
            switch (selectedMenuItem)
            {
                case map:
                    currentListLength = mapList.length - 1;
                    break;
                case computerPlayers:
                    currentListLength = computerList.length - 1;
                    break;
                case kills:
                    currentListLength = killsList.length - 1;
                    break;
                case time:
                    currentListLength = timeList.length - 1;
                    break;
                case volume:
                    currentListLength = volumeList.length - 1;
                    break;
                // start has one option, so a last index of 0 marks it as a single-item list whose
                // position never moves.
                case start:
                    currentListLength = 0;
            }

            if (currentListLength > 0) {
                isSingleItemList = false;
                isBeginningOfList = menuItemPositions.get(selectedMenuItem) == 0;
                isEndOfList = menuItemPositions.get(selectedMenuItem) == currentListLength;
            }
            else isSingleItemList = true;

            //step menu item position, wrapping around at either end of the list
            if (!isSingleItemList) {
                // Wraps at the ends: kills at index 20 increasing goes to 0, and at index 0
                // decreasing goes to 20.
                if (increasing) {
                    if (isEndOfList) {
                        menuItemPositions.put(selectedMenuItem, 0);
                    }
                    else {
                        menuItemPositions.put(selectedMenuItem, menuItemPositions.get(selectedMenuItem)+1);
                    }
                }
                else {
                     if (isBeginningOfList) {
                         menuItemPositions.put(selectedMenuItem, currentListLength);
                     }
                     else {
                         menuItemPositions.put(selectedMenuItem, menuItemPositions.get(selectedMenuItem)-1);
                     }
                }
             }

            //set volume during changes
            if (selectedMenuItem == MenusController.MenuItem.volume) {
                // Gain is the percentage over 100, e.g. 70 becomes 0.7.
                SoundManager.getInstance().audio.setMasterGain(getVolume()/100f);
            }

            log.finer("menu value changed");
        }
    }

    /**
     * Parses the stream as JSON, converts it to an object of this class via the root class
     * setting, and copies its bean properties onto this instance; only fullscreen and showFPS have
     * setters here, so the menu indices are not set this way.
     */
    public void loadFromFile(InputStream inputStream) throws IOException, IllegalAccessException, InvocationTargetException {
        JsonConfig jsonConfig = new JsonConfig();
        jsonConfig.setRootClass(getClass());
        String settingsString = IOUtils.toString(inputStream);
        JSONObject json = JSONObject.fromObject(settingsString);
        BeanUtils.copyProperties(this,JSONSerializer.toJava(json,jsonConfig));
    }

    /**
     * Throws if the stored index is outside the list; modifyValue keeps it between 0 and the last
     * index.
     */
    public int getVolume()
    {
        return volumeList[menuItemPositions.get(MenusController.MenuItem.volume)];
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public int getComputerPlayers() {
        return computerList[menuItemPositions.get(MenusController.MenuItem.computerPlayers)];
    }

    public boolean isShowFPS() {
        return showFPS;
    }

    public void setShowFPS(boolean showFPS) {
        this.showFPS = showFPS;
    }

    public int getTime() {
        return timeList[menuItemPositions.get(MenusController.MenuItem.time)];
    }
    public int getKills() {
        return killsList[menuItemPositions.get(MenusController.MenuItem.kills)];
    }
    public String getMap() {
        return mapList[menuItemPositions.get(MenusController.MenuItem.map)];
    }
}
