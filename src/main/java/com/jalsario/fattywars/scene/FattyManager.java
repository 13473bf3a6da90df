/*
 * Runs the players' ships ("fatties") for one match: it creates each player, drives their
 * death-and-respawn cycle and settles every collision they take part in. A caller invokes update
 * once per frame; each living fatty is advanced and then tested, using one reused results buffer,
 * against walls, bunkers when that map is selected, other players' projectiles, powerups and
 * asteroids. Fatty-against-fatty contacts are only recorded during that pass and resolved together
 * at the end of it. Bounces use a one-dimensional elastic formula along the line between the two
 * centres. A parallel leader board of score blocks is kept, one block per player.
 */
package com.jalsario.fattywars.scene;

import com.jme.intersection.BoundingCollisionResults;
import com.jme.intersection.CollisionData;
import com.jme.intersection.CollisionResults;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jalsario.fattywars.GameRunner;
import com.jalsario.fattywars.PowerupManager;
import com.jalsario.fattywars.gun.GunCannon;
import com.jalsario.fattywars.gun.Projectile;
import com.jalsario.fattywars.menus.GameSettings;
import com.jalsario.fattywars.powerup.Powerup;
import com.jalsario.fattywars.sound.SoundManager;
import com.jalsario.fattywars.util.Pair;
import com.jalsario.fattywars.util.Vectors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Reached through getInstance, so the fatties, scene nodes and leader board live in one shared
 * instance until newInstance replaces it.
 */
public class FattyManager {
  /**
   * Lazily created in getInstance and cleared by newInstance.
   */
  protected static FattyManager self = null;
  protected ExplosionFactory explosionFactory;
  /**
   * Index in this list equals the player number, because addPlayerToGame assigns the current size
   * as the number before appending and nothing here removes entries.
   */
  protected List<Fatty> fatties = new ArrayList<Fatty>();
  /**
   * Scene node holding only the fatties that are currently alive; addFattyToScene attaches to it,
   * and update tests each shield against it for fatty-to-fatty contact.
   */
  protected Node fattiesNode = new Node("fatties");
  private final Logger log = Logger.getLogger(this.getClass().getName());
  private Set<Pair<Fatty, Fatty>> lastFattyCollisions;
  /**
   * Holds each player's projectile node and explosion node, attached in addPlayerToGame.
   */
  protected Node bullets = new Node("bullets");
  protected Node leaderBoardNode = new Node("leaderBoardNode");
  /**
   * One score block per player, re-sorted and re-laid out by updateLeaderBoard.
   */
  protected ArrayList<PlayerScoreBlock> killsList = new ArrayList<PlayerScoreBlock>();
  protected PowerupManager powerupManager;
  protected AsteroidManager astroidManager;
  /**
   * Layout unit for the leader board; it must be set before the first addPlayerToGame, since the
   * new score block and updateLeaderBoard both read it.
   */
  protected Vector3f flexibleScreenUnit;
  protected int screenHeight;
  protected int screenWidth;
  /**
   * Stands in as the mass of the fixed bunker spheres, so a bounce off them reverses the normal
   * speed almost completely.
   */
  protected float infinite = 1000000;
  protected GameSettings gameSettings;
  
  /**
   * Takes the powerup, asteroid and settings singletons at construction; a later setPowerupManager
   * replaces only the powerup one.
   */
  protected FattyManager() {
    powerupManager = PowerupManager.getInstance();
    astroidManager = AsteroidManager.getInstance();
    gameSettings = GameSettings.getInstance();
  }
  
  /**
   * Not synchronized, so it assumes calls come from one thread.
   */
  public static FattyManager getInstance() {
    if (self == null) {
      self = new FattyManager();
    }
    return self;
  }
  
  /**
   * Dropping the reference makes getInstance build a new manager with empty player and score lists
   * and new nodes; code still holding the old instance keeps using it.
   */
  public static FattyManager newInstance() {
    self = null;
    return getInstance();
  }
  
  /**
   * Creates the block, attaches it under the leader board node, then re-sorts and repositions
   * every block so the new one appears straight away.
   */
  private void addPlayerToLeaderBoard(Fatty fatty){
    PlayerScoreBlock block = new PlayerScoreBlock(fatty, flexibleScreenUnit);
    killsList.add(block);
    leaderBoardNode.attachChild(block.getPlayerScoreNode());
    updateLeaderBoard();
  }
  
  public Node getLeaderBoardNode(){
    return leaderBoardNode;
  }
  
  /**
   * Refreshes each block's values before sorting, so the order reflects current scores; the order
   * itself comes from PlayerScoreBlock's own comparison.
   */
  public void updateLeaderBoard(){
    float leftSpacing=0;
    for(PlayerScoreBlock s : killsList)
      s.update();
    // Sorting has to come after the update loop, otherwise blocks would be ordered by stale
    // values.
    Collections.sort(killsList);
    for(PlayerScoreBlock s : killsList){
      log.finer("player block: "+ s);

      // Spacing is added before placing, so the first block sits at 5.4 units rather than 0; with
      // three blocks and a unit of 10, they land at x = 54, 108 and 162.
      leftSpacing += flexibleScreenUnit.x*5.4f;
      s.getPlayerScoreNode().setLocalTranslation(leftSpacing, 0, 0);
      // Sets the same height on every pass, putting the whole board at 95 vertical units
      // regardless of how many blocks there are.
      leaderBoardNode.setLocalTranslation(0,flexibleScreenUnit.y*95f,0);
      
    }
  }

  /**
   * Builds a player with a shield, HP bar, cannon, colour and weapon bar, then adds it to the
   * leader board. It starts dead with its spawn timer running, so it enters play through the same
   * vortex cycle used after a death.
   */
  public Fatty addPlayerToGame() {
    // Taken before the add, so the first player gets number 0 and each later player gets the next
    // index.
    int i = fatties.size();
    Fatty f = new Fatty();
    f.setPlayerNum(i);
    f.setShield(new Shield(f));
    f.setHpBar(new HitPointsBar(f));
    f.setFattyManager(this);
    f.setGun(new GunCannon());

    // Players 0 to 7 get fixed colours; from the ninth player on, the colour is random.
    if (i == 0) // player0/one
    {
      f.setPlayerColor(new ColorRGBA(0.1f, 0.1f, 1, 1));
    } else if (i == 1) // player2
    {
      f.setPlayerColor(ColorRGBA.green);
    } else if (i == 2) // player3
    {
      f.setPlayerColor(ColorRGBA.red);
    } else if (i == 3) // player4
    {
      f.setPlayerColor(ColorRGBA.yellow);
    } else if (i == 4) // player5
    {
      f.setPlayerColor(ColorRGBA.orange);
    } else if (i == 5) // player6
    {
      f.setPlayerColor(ColorRGBA.pink);
    } else if (i == 6) // player7
    {
      f.setPlayerColor(new ColorRGBA(0.8f,0f,0.8f,1f));
    } else if (i == 7) // player8
    {
      f.setPlayerColor(new ColorRGBA(0.6f, 0.4f, 0.2f, 1f));
    } else {
      // A random colour that is too dark is brightened, and the shared black constant is cloned
      // first because addLocal modifies it in place.
      ColorRGBA co = ColorRGBA.randomColor();
      // copy so the shared black constant is not modified
      ColorRGBA lightener = ColorRGBA.black.clone();
      // The lightener grows by another random colour on each pass and is added in full every time,
      // so the loop ends quickly; for example, co at (0.1, 0.2, 0.1) sums to 0.4, and adding a
      // lightener of (0.3, 0.3, 0.3) raises the sum to 1.3, which stops it.
      while (co.r + co.g + co.b < 1) {
        lightener.addLocal(ColorRGBA.randomColor());
        co.addLocal(lightener);
      }
      f.setPlayerColor(co);
    }
    f.setWeaponLevelBar(new WeaponLevelBar(f));

    addPlayerToLeaderBoard(f);

    // Marking the player dead before starting the spawn timer routes it through runCircleOfLife's
    // vortex and revive steps instead of placing it at once.
    f.dead = true;
    f.startSpawnTimer();
    // The spawn-spark set-up that follows passes fatties.size() - 1, which equals this player's
    // number only after this add.
    fatties.add(f);

    // get spawnSparks ready for new player
    EffectsManager.getInstance().getSpawnSparksFactory().initializeSpawnSparksForNewPlayer(fatties.size()-1);
    
    // Both nodes sit under the shared bullets node, which is where these players' shots and
    // explosions are drawn.
    bullets.attachChild(f.getProjectileManager().getPlayerProjectileNode());
    bullets.attachChild(f.getProjectileManager().getPlayerExplosionNode());    
    
    return f;
  }
  
  /*
   * checks on Fatty's current time since death
   * decides what to do based on that time
   */
  private void runCircleOfLife(Fatty f) {
    // Thresholds below apply to the time since death as returned by the fatty. Once it is dead and
    // past 2000, a vortex starts if none is active for that player; past 5000 the vortex stops and
    // the fatty returns; once alive and invulnerable past 7000, it becomes vulnerable. From 10000
    // on, none of this runs.
    long time = f.getTimeSinceDeath();
    
    // if in range of death...
    if (time < 10000) {
      // if dead...
      if (f.isDead()) {
        // begin vortex if not active
        if (time > 2000 && !EffectsManager.getInstance().getSpawnSparksFactory().spawnSparksAreActive(f.getPlayerNumber())) {
          // The spawn-spark check keeps a running vortex from being restarted on every frame
          // between 2000 and 5000.
          startVortex(f);
        }
        
        // end vortex if active
        if (time > 5000) {
          // stopVortex revives the fatty at the vortex location, so on later frames the isDead
          // branch is skipped.
          stopVortex(f);
        }
      }
      
      // if alive and invulnerable for long enough...
      if (!f.isDead() && f.isInvulnerable() && time > 7000) {
        // make vulnerable
        f.setInvulnerable(false);
        
        // stop the spawn clock and reset the spawn sparks of this fatty
        f.spawnClockIsActive = false;
        // Resetting the spawn clock together with the sparks ends the spawn protection for this
        // player; the sparks are found by player number.
        f.spawnClockTime = 1000000;
        EffectsManager.getInstance().getSpawnSparksFactory().resetSpawnSparks(f.getPlayerNumber());
      }
    }
  }
  
  /*
   * starts the vortex at a safe location
   */
  private void startVortex(Fatty fatty) {
    // find a safe location to spawn in 
    Vector3f loc = GameRunner.getInstance().getSafeLocation(4f).clone();
    
    // start vortex
    EffectsManager.getInstance().getSpawnSparksFactory().startSpawnSparks(fatty.getPlayerNumber(), loc);
  }
  
  /*
   * stops the vortex and brings the fatty back at its location
   */
  private void stopVortex(Fatty fatty) {
    // stop vortex
    Vector3f loc = EffectsManager.getInstance().getSpawnSparksFactory().stopSpawnSparks(fatty.getPlayerNumber());
    
    // add that Fatty back to scene!
    addFattyToScene(fatty, loc);
  }
  
  /*
   * adds fatty back to scene
   */
  private void addFattyToScene(Fatty fatty, Vector3f location) {
    // The node is placed before it is attached and revived, so the fatty never shows at its old
    // location.
    fatty.getFattyNode().setLocalTranslation(location);
    // Re-attaching to fattiesNode is also what makes the fatty a target again for fatty-to-fatty
    // collisions in update.
    fattiesNode.attachChild(fatty.getFattyNode());
    // The order matters: revive runs first and invulnerability is set after it, so the fatty
    // always ends this call invulnerable.
    fatty.revive();
    
    // a freshly spawned player starts invulnerable
    fatty.setInvulnerable(true);
    
    // Refreshes world transforms and bounds at once, so collision tests on this frame use the new
    // position.
    fattiesNode.updateGeometricState(0.0f, true);
  }

  public Node getFattiesNode() {
    return fattiesNode;
  }

  public Node getBulletsNode() {
    return bullets;
  }

  /**
   * Player numbers are list indexes, so an unknown number throws IndexOutOfBoundsException.
   */
  public Fatty getFatty(int playerNumber) {
    return fatties.get(playerNumber);
  }

  /**
   * Returns the live list itself, so changes made by the caller affect the manager.
   */
  public List<Fatty> getFatties() {
    return fatties;
  }

  /**
   * For each fatty: advance its life cycle and motion; skip the rest if it is dead; otherwise test
   * walls, bunkers, projectiles, powerups and asteroids. bounds is the node holding the walls.
   * Fatty-to-fatty contacts are only collected here and resolved after the loop, once every fatty
   * has moved.
   */
  public void update(float interpolation, Node bounds) {
    // One results buffer is reused for every query, which is why it is cleared before each
    // findCollisions call.
    CollisionResults fattyCollisionsResults = new BoundingCollisionResults();
    // Collects pairs so each contact is resolved after the loop rather than while fatties are
    // still being updated.
    Set<Pair<Fatty, Fatty>> fattyCollisions = new HashSet<Pair<Fatty, Fatty>>();
    for (Fatty f : fatties) {
      // circle of life check for deaths, vortexes, etc.
      runCircleOfLife(f);
      
      f.update(interpolation, bounds);
      // A dead fatty's gun is cleaned on every frame and it takes part in no collision tests.
      if (f.isDead()) {
        f.getGun().cleanGun();
        continue;
      }

      // check Fatty to Fatty collisions
      fattyCollisionsResults.clear();
      // Each mesh is expected to carry its Shield as user data under "shield"; that is how the
      // owning fatty is found.
      f.getShield().getSpatial().findCollisions(fattiesNode, fattyCollisionsResults);
      for (int i = 0; i < fattyCollisionsResults.getNumber(); i++) {
        CollisionData cd = fattyCollisionsResults.getCollisionData(i);
        Fatty one = ((Shield) cd.getSourceMesh().getUserData("shield")).getFatty();
        Fatty two = ((Shield) cd.getTargetMesh().getUserData("shield")).getFatty();
        // Both fatties of a contact detect it, so the pair is always stored with the lower player
        // number first, giving both detections the same orientation.
        if (one.getPlayerNumber() < two.getPlayerNumber()) {
          fattyCollisions.add(new Pair<Fatty, Fatty>(one, two));
        } else {
          fattyCollisions.add(new Pair<Fatty, Fatty>(two, one));
        }
      }
      
      // check Fatty to wall collisions
      fattyCollisionsResults.clear();
      // Walls are told apart by mesh name. The velocity component toward the wall is forced to
      // point away from it, and the fatty is nudged by 0.04 of that component so it does not stay
      // inside the wall on the next frame.
      f.getShield().getSpatial().findCollisions(bounds, fattyCollisionsResults);
      for (int i = 0; i < fattyCollisionsResults.getNumber(); i++) {
        CollisionData cd = fattyCollisionsResults.getCollisionData(i);
        String wallName = cd.getTargetMesh().getName();
        if (wallName.equals("bounds-bottom")) {
          // For example, a fatty moving down at y velocity -5 gets +5, and its position moves up
          // by 0.2.
          f.getVelocity().y = Math.abs(f.getVelocity().y);
          f.getFattyNode().getLocalTranslation().addLocal(0, 0.04f * f.getVelocity().y, 0);
        } else if (wallName.equals("bounds-top")) {
          f.getVelocity().y = -1 * Math.abs(f.getVelocity().y);
          f.getFattyNode().getLocalTranslation().addLocal(0, 0.04f * f.getVelocity().y, 0);
        } else if (wallName.equals("bounds-right")) {
          f.getVelocity().x = -1*Math.abs(f.getVelocity().x);
          f.getFattyNode().getLocalTranslation().addLocal(0.04f * f.getVelocity().x, 0, 0);
        } else if (wallName.equals("bounds-left")) {
          f.getVelocity().x = Math.abs(f.getVelocity().x);
          f.getFattyNode().getLocalTranslation().addLocal(0.04f * f.getVelocity().x, 0, 0);
        }
        // Plays for every contact found, including meshes whose name matches no wall.
        SoundManager.getInstance().playSound(11);
      }
      //Fatty and Bunker collisions!!
      if ("Bunkers".equals(gameSettings.getMap())){
        fattyCollisionsResults.clear();
        f.getShield().getSpatial().findCollisions(GameRunner.getInstance().getBunkers(), fattyCollisionsResults);
      for (int i = 0; i < fattyCollisionsResults.getNumber(); i++) {
        CollisionData cd = fattyCollisionsResults.getCollisionData(i);
        String bunkerName = cd.getTargetMesh().getName();
        
        // Straight bunker walls push the fatty to whichever side of the wall's location its centre
        // is on. If the centre is exactly level with the wall, neither branch runs, there is no
        // break, and the next contact is checked.
        if (bunkerName.equals("north")) {
          if ((f.getFattyNode().getLocalTranslation().y-
              GameRunner.getInstance().getNorthLocation().y) > 0) {
            //switch y velocity
          f.getVelocity().y = Math.abs(f.getVelocity().y);//push it to the top
          f.getFattyNode().getLocalTranslation().addLocal(0, 0.04f * f.getVelocity().y, 0);
          SoundManager.getInstance().playSound(11);
          // Leaves the contact loop, so no other bunker contact is processed for this fatty on
          // this frame.
          break;
          } else if ((f.getFattyNode().getLocalTranslation().y-
              GameRunner.getInstance().getNorthLocation().y) < 0) {
            f.getVelocity().y = -1 * Math.abs(f.getVelocity().y);//push it to the bottom
            f.getFattyNode().getLocalTranslation().addLocal(0, 0.04f * f.getVelocity().y, 0);
            SoundManager.getInstance().playSound(11);
            break;
          }
         } else if (bunkerName.equals("NESphere")) {
           // Sphere bunkers: the offset from the sphere centre gives both the push-out direction
           // and the normal used for the bounce.
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getNEPosition());
           // Overlap is shield radius plus wall width minus centre distance. The push is four
           // times that overlap along the offset direction; for example, an overlap of 0.5 moves
           // the fatty 2 units out.
           Vector3f away = distance.normalize().mult(
                       f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getNEPosition());
           // The angle of the centre line is taken after the push-out, so the bounce uses the
           // corrected position.
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           // Same elastic formula as impactBounceFatty, against a motionless partner of mass
           // infinite, so v2.x is 0. With mass 1 and normal speed 10, newX is 10 × (1 − 1e6) / (1
           // + 1e6), about −9.99998, which is a near-perfect reflection; the tangential v1.y is
           // kept.
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass()+infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("NWSphere")) {
           // Same push-out and bounce as NESphere, measured from the NW sphere's position.
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getNWPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getNWPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass()+infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("south")) {
           // Handled like the north wall: the fatty is pushed up or down depending on which side
           // of the south wall's y it is on.
           if ((f.getFattyNode().getLocalTranslation().y-
               GameRunner.getInstance().getSouthLocation().y) > 0) {
             f.getVelocity().y = Math.abs(f.getVelocity().y);
             f.getFattyNode().getLocalTranslation().addLocal(0, 0.04f * f.getVelocity().y, 0);
             SoundManager.getInstance().playSound(11);
             break;
           } else if ((f.getFattyNode().getLocalTranslation().y-
               GameRunner.getInstance().getSouthLocation().y) < 0) {
             f.getVelocity().y = -1 * Math.abs(f.getVelocity().y);
             f.getFattyNode().getLocalTranslation().addLocal(0, 0.04f * f.getVelocity().y, 0);
             SoundManager.getInstance().playSound(11);
             break;
           }
         } else if (bunkerName.equals("SESphere")) {
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getSEPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getSEPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass()+infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("SWSphere")) {
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getSWPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getSWPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass() + infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("east")) {
           // Vertical wall: the x velocity is forced away from the wall's x, and the fatty is
           // nudged by 0.04 of it.
           if ((f.getFattyNode().getLocalTranslation().x-
               GameRunner.getInstance().getEastLocation().x) > 0) {
             f.getVelocity().x = Math.abs(f.getVelocity().x);
             f.getFattyNode().getLocalTranslation().addLocal(0.04f * f.getVelocity().x, 0, 0);
             SoundManager.getInstance().playSound(11);
             break;
           } else if ((f.getFattyNode().getLocalTranslation().x-
               GameRunner.getInstance().getEastLocation().x) < 0) {
             f.getVelocity().x = -1*Math.abs(f.getVelocity().x);
             f.getFattyNode().getLocalTranslation().addLocal(0.04f * f.getVelocity().x, 0, 0);
             SoundManager.getInstance().playSound(11);
             break;
           }
         } else if (bunkerName.equals("EESphere")) {
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getEEPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getEEPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass() + infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("EWSphere")) {
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getEWPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getEWPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass() + infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("west")) {
           // Handled like the east wall, using the west wall's x.
           if ((f.getFattyNode().getLocalTranslation().x-
               GameRunner.getInstance().getWestLocation().x) > 0) {
             f.getVelocity().x = Math.abs(f.getVelocity().x);
             f.getFattyNode().getLocalTranslation().addLocal(0.04f * f.getVelocity().x, 0, 0);
             SoundManager.getInstance().playSound(11);
             break;
           } else if ((f.getFattyNode().getLocalTranslation().x-
               GameRunner.getInstance().getWestLocation().x) < 0) {
             f.getVelocity().x = -1*Math.abs(f.getVelocity().x);
             f.getFattyNode().getLocalTranslation().addLocal(0.04f * f.getVelocity().x, 0, 0);
             SoundManager.getInstance().playSound(11);
             break;
           }
         } else if (bunkerName.equals("WWSphere")) {
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getWWPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getWWPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass() + infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         } else if (bunkerName.equals("WESphere")) {
           Vector3f distance = f.getFattyNode().getLocalTranslation().subtract(
                               GameRunner.getInstance().getWEPosition());
           Vector3f away = distance.normalize().mult(f.getShield().getRadius()+GameRunner.getInstance().getWallWidth() - distance.length());
           away.multLocal(4f);
           f.getFattyNode().getLocalTranslation().addLocal(away);
           
           Vector3f rotateDirection = f.getFattyNode().getLocalTranslation().subtract(
               GameRunner.getInstance().getWEPosition());
           float rotate = (float)Math.atan2(rotateDirection.y,rotateDirection.x);
           
           Vector3f v1 = Vectors.utilRotateVector(f.getVelocity(), -rotate);
           Vector3f v2 = Vectors.utilRotateVector(new Vector3f(0,0,0), -rotate);
           float newX = (v1.x*(f.getMass() - infinite))+(v2.x*2f*infinite);
           newX /= (f.getMass() + infinite);
           Vector3f newVector = new Vector3f(newX, v1.y, 0);
           f.setVelocity(Vectors.utilRotateVector(newVector, rotate));
           SoundManager.getInstance().playSound(11);
           break;
         }
        }
      }
      
      // check fattyCollisions with projectiles
      for (Fatty other_fatty : fatties) {
        // Only other players' projectile nodes are tested, so a fatty is never hit by its own
        // shots.
        if (other_fatty == f) {
          // don't check collision with yourself, duh!
          continue;
        }
        fattyCollisionsResults.clear();

        // Every projectile mesh must carry its Projectile as user data under "projectile"; if it
        // is missing, the exception below stops the frame.
        f.getShield().getSpatial().findCollisions(other_fatty.getProjectileManager().getPlayerProjectileNode(), fattyCollisionsResults);
        for (int i = 0; i < fattyCollisionsResults.getNumber(); i++) {
          CollisionData cd = fattyCollisionsResults.getCollisionData(i);
          Projectile p = (Projectile) cd.getTargetMesh().getUserData("projectile");
          if (p == null) {
            throw new RuntimeException("didn't find userData 'projectile' on " + cd.getTargetMesh());
          } else {
            // The shooter is passed in with the negative damage, so whatever addToHealth does with
            // a kill can be tied to that player.
            f.addToHealth(-p.getDamage(), other_fatty);

            // bounce the projectile and fatty against each other
            Vector3f newVelocity = impactBounceFatty(f, p.getNode().getLocalTranslation(), p.getVelocity(), p.getMass());
            f.setVelocity(newVelocity);
            // Marks the projectile as having hit a fatty; it is the projectile's own update that
            // acts on this flag.
            p.fattyCollision = true;
          }
        }
      }

      // check single fattyCollisions with powerups
      fattyCollisionsResults.clear();
      // A powerup may keep its user data on the hit mesh or on that mesh's parent, so both are
      // checked.
      f.getShield().getSpatial().findCollisions(powerupManager.getNode(), fattyCollisionsResults);
      for (int i = 0; i < fattyCollisionsResults.getNumber(); i++) {
        CollisionData cd = fattyCollisionsResults.getCollisionData(i);
        Fatty fatty = ((Shield) cd.getSourceMesh().getUserData("shield")).getFatty();
        Powerup powerup = (Powerup) cd.getTargetMesh().getUserData("powerup");
        if (powerup == null) {
          powerup = (Powerup) cd.getTargetMesh().getParent().getUserData("powerup");
        }
        // The pickup takes effect before removal, so onPickup still sees the powerup in place.
        powerup.onPickup(fatty);
        powerupManager.remove(powerup);
      }

      // check single fattyCollisions with asteroids
      fattyCollisionsResults.clear();
      // The asteroid is looked up through user data the same way as a powerup, on the mesh or its
      // parent.
      f.getShield().getSpatial().findCollisions(astroidManager.getAstroidManagerNode(), fattyCollisionsResults);
      for (int i = 0; i < fattyCollisionsResults.getNumber(); i++) {
        CollisionData cd = fattyCollisionsResults.getCollisionData(i);
        Fatty fatty = ((Shield) cd.getSourceMesh().getUserData("shield")).getFatty();
        Asteroid astroid = (Asteroid) cd.getTargetMesh().getUserData("asteroid");
        if (astroid == null) {
          astroid = (Asteroid) cd.getTargetMesh().getParent().getUserData("asteroid");
        }

        // move Fatty and Astroid apart
        Vector3f distance = fatty.getFattyNode().getLocalTranslation().subtract(astroid.getNode().getLocalTranslation());
        // Each body moves half the overlap, scaled by 1.1, in opposite directions. For example,
        // shield radius 2, asteroid size 1 and distance 2.5 give an overlap of 0.5; each moves
        // 0.275, so the new distance of 3.05 clears the sum of 3.
        Vector3f away = distance.normalize().mult(fatty.getShield().getRadius()+astroid.size - distance.length());
        away.divideLocal(2f);
        away.multLocal(1.1f);
        fatty.getFattyNode().getLocalTranslation().addLocal(away);
        astroid.getNode().getLocalTranslation().addLocal(away.negate());

        // Both new velocities are computed from the positions and velocities before either one is
        // applied, so neither result depends on the other's update.
        Vector3f newVelocity1 = impactBounceFatty(fatty, astroid.getNode().getLocalTranslation(), astroid.getVelocity(), astroid.getMass());
        Vector3f newVelocity2 = AsteroidManager.impactBounceAstroid(astroid, fatty.getFattyNode().getLocalTranslation(),
            fatty.getVelocity(), fatty.getMass());
        f.setVelocity(newVelocity1);
        astroid.setVelocity(newVelocity2);
      }
    }

    // collide the fatties after all of them have been updated
    for (Pair<Fatty, Fatty> collision : fattyCollisions) {
      // Runs after every fatty has moved, so each pair is resolved once using final positions.
      collideFatties(collision.getA(), collision.getB(), interpolation);
    }
  }

  /**
   * Pushes the two fatties apart and then exchanges momentum along the line between them;
   * interpolation is only passed through.
   */
  protected void collideFatties(Fatty one, Fatty two, float interpolation) {
    log.finer("collision! " + one + " " + two);
    
    // move them apart
    Vector3f distance = one.getFattyNode().getLocalTranslation().subtract(two.getFattyNode().getLocalTranslation());
    // Each fatty moves half the overlap times 1.1, so afterwards they sit a little more than
    // touching; for example, radii 1 and 1 at distance 1.6 leave an overlap of 0.4, each moves
    // 0.22, and they end 2.04 apart.
    Vector3f away = distance.normalize().mult(one.getShield().getRadius() + two.getShield().getRadius() - distance.length());
    away.divideLocal(2f);
    away.multLocal(1.1f);
    one.getFattyNode().getLocalTranslation().addLocal(away);
    two.getFattyNode().getLocalTranslation().addLocal(away.negate());

    // Now do the elastic bounce
    Vector3f oneNew = elasticBounceFatty(one, two);
    // Both results come from velocities before the collision, because neither is applied until
    // after this line.
    Vector3f twoNew = elasticBounceFatty(two, one);

    one.setVelocity(oneNew);
    two.setVelocity(twoNew);

    SoundManager.getInstance().playSound(11);
  }

  /** Return the updated velocity for fatty one for an elastic collision with fatty two. */
  protected static Vector3f elasticBounceFatty(Fatty one, Fatty two) {
    // Rotates both velocities so the x axis lies along the line from two's centre to one's,
    // applies the one-dimensional elastic formula to x only, keeps the tangential y, and rotates
    // back.
    Vector3f rotateDirection = one.getFattyNode().getLocalTranslation().subtract(two.getFattyNode().getLocalTranslation());
    float rotate = (float) Math.atan2(rotateDirection.y, rotateDirection.x);
    Vector3f v1 = Vectors.utilRotateVector(one.getVelocity(), -rotate);
    Vector3f v2 = Vectors.utilRotateVector(two.getVelocity(), -rotate);
    // With equal masses, the normal speeds swap: v1.x = 3 and v2.x = −1 give newX = (3 × 0 + (−1)
    // × 2m) / 2m = −1.
    float newX = v1.x * (one.getMass() - two.getMass()) + v2.x * 2 * two.getMass();
    newX /= one.getMass() + two.getMass();
    Vector3f newVector = new Vector3f(newX, v1.y, 0);
    return Vectors.utilRotateVector(newVector, rotate);

  }

  /**
   * Return the updated velocity for fatty one when it is hit by an object
   * at hitLocation moving with hitVelocity and having hitMass.
   */
  public static Vector3f impactBounceFatty(Fatty one, Vector3f hitLocation, Vector3f hitVelocity, float hitMass) {
    // Same frame rotation and formula as elasticBounceFatty, except the other body is given by
    // position, velocity and mass, so projectiles and asteroids can use it; only fatty one's new
    // velocity is returned.
    Vector3f rotateDirection = one.getFattyNode().getLocalTranslation().subtract(hitLocation);
    float rotate = (float) Math.atan2(rotateDirection.y, rotateDirection.x);
    Vector3f v1 = Vectors.utilRotateVector(one.getVelocity(), -rotate);
    Vector3f v2 = Vectors.utilRotateVector(hitVelocity, -rotate);
    // A heavy, fast hitter dominates the result: a fatty of mass 1 at rest hit by mass 3 moving at
    // −4 along the normal gets newX = (0 + (−4) × 6) / 4 = −6.
    float newX = v1.x * (one.getMass() - hitMass) + v2.x * 2 * hitMass;
    newX /= one.getMass() + hitMass;
    Vector3f newVector = new Vector3f(newX, v1.y, 0);
    return Vectors.utilRotateVector(newVector, rotate);
  }

  /**
   * Must be called before players are added, because the leader board layout reads this value.
   */
  public void setflexibleScreenUnit(Vector3f flexibleScreenUnit) {
    this.flexibleScreenUnit = flexibleScreenUnit;
  }
  public Vector3f getflexibleScreenUnit() {
    return flexibleScreenUnit;
  }
  
  public PowerupManager getPowerupManager() {
    return powerupManager;
  }

  /**
   * Replaces the manager used for powerup collision tests in update from the next frame on.
   */
  public void setPowerupManager(PowerupManager powerupManager) {
    this.powerupManager = powerupManager;
  }

}
