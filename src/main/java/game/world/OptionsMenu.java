/*
 * Runs a two-tab settings screen on a 1920x1200 virtual canvas. The constructor loads menu art
 * from a shared atlas and lays out a bottom button, two tabs, a panel and eight rows of left/right
 * arrows. handleInput turns a click on one of those rectangles into a single step of a static
 * GameSettings value, and render draws the same grid with the current values. focusColumn is
 * shared by both methods and picks which tab's eight rows are shown and edited. fadeAlpha is
 * raised only by handleInput and scales every alpha in render, so the screen stays invisible until
 * handleInput runs with a positive delta.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.Formatter;

import game.util.RenderMath;
import com.badlogic.gdx.Input.Peripheral;

/**
 * Holds only layout and fade state; the settings themselves are static GameSettings fields, so
 * other code that reads GameSettings sees a change as soon as a click is handled.
 */
public class OptionsMenu {
	/**
	 * Static and shared by all instances; render reuses it to measure text, and each setText
	 * overwrites the previous measurement, so width and height must be read before the next
	 * setText.
	 */
	private static final GlyphLayout layout = new GlyphLayout();
	/**
	 * formatter appends into textBuilder, so render formats a number, draws textBuilder.toString()
	 * and then clears it with setLength(0); without the clear the next value would be appended to
	 * the old one. A Formatter built this way uses the default locale, so the decimal separator
	 * follows that locale.
	 */
	private static StringBuilder textBuilder = new StringBuilder();
	private static Formatter formatter = new Formatter(textBuilder);

    /**
     * Selected tab: 0 is the first tab (labels 142..149), 1 is the second (labels 163..170).
     * handleInput sets it from tab clicks and reads it to choose which setting each arrow row
     * changes; render reads it to choose tab art, labels and values.
     */
    int focusColumn = 0;
    
    /**
     * Regions are looked up by name in the constructor; findRegion returns null for a name the
     * atlas lacks, which would only fail later when render draws that field.
     */
    private TextureAtlas.AtlasRegion backgroundRegion, cornerRegion, klepkaRegion, buttonRegion;
	private TextureAtlas.AtlasRegion arrowLeftRegion, arrowRightRegion;
    private NinePatch selectDownPatch, selectUpPatch, dialogShadowPatch, quadPatch;
    
    /**
     * Rectangles in the same world space that render draws in and that handleInput unprojects
     * clicks into; index i of both arrow arrays is row i, counted from the top.
     */
    private Rectangle leftArrowBounds[], rightArrowBounds[], bottomButtonBounds, leftTabBounds, rightTabBounds, panelBounds;
    
    /**
     * Fade-in factor from 0 to 1, multiplied into every alpha render sets, including the font
     * colors.
     */
    private float fadeAlpha = 0f;
    /**
     * firstRowY is the y of the first row's label, and each later row is rowHeight lower; labelX
     * is the left edge shared by the labels and the separator lines.
     */
    private float firstRowY, rowHeight, labelX;

    public OptionsMenu () {
       // Loads the atlas only when GameAssets holds none yet, so later instances reuse the same
       // TextureAtlas.
       if(GameAssets.menuItemsAtlas == null) GameAssets.menuItemsAtlas = new TextureAtlas(Gdx.files.internal("data/textures/menu/menu_items.atlas"));
       this.backgroundRegion = GameAssets.menuItemsAtlas.findRegion("menu-bkg");
       this.cornerRegion = GameAssets.menuItemsAtlas.findRegion("menu-corner");
       this.klepkaRegion = GameAssets.menuItemsAtlas.findRegion("menu-klepka");
       this.buttonRegion = GameAssets.menuItemsAtlas.findRegion("menu-button-normal");
       
       this.arrowLeftRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-big-left");
       this.arrowRightRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-big-right");
       this.selectDownPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-down");
       this.selectUpPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-up");
       this.dialogShadowPatch = GameAssets.menuItemsAtlas.createPatch("menu-dialog-shadow");
       this.quadPatch = GameAssets.menuItemsAtlas.createPatch("menu-quad-white");
       
       // The button is drawn at twice its region size, with its lower-left corner at (90, 24).
       this.bottomButtonBounds = new Rectangle(90, 24, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
       // The panel is 1800 wide and runs from 20 units above the button to 120 units below the
       // 1200 top. For example, a 40-high region gives a button 80 high, so the panel has y =
       // 24+80+20 = 124, height = 1200-124-120 = 956 and its top at 1080.
       this.panelBounds = new Rectangle(60, bottomButtonBounds.y + bottomButtonBounds.height + 20, 1800, 1200 - (bottomButtonBounds.y + bottomButtonBounds.height + 20) - 120);
       // Each tab is 480x115 and sits on the panel's top edge, overlapping it by 4 units. The
       // right tab starts where the left one ends, so with panel x at 60 the tabs span 60..540 and
       // 540..1020.
       this.leftTabBounds = new Rectangle(panelBounds.x, panelBounds.y + panelBounds.height - 4, 480, 115);
       this.rightTabBounds = new Rectangle(leftTabBounds.x + leftTabBounds.width, panelBounds.y + panelBounds.height - 4, 480, 115);
       
       float firstRowTopPadding = 0.4f;
       this.rowHeight = 109;
       this.labelX = panelBounds.x + 40;
       // The first row sits 0.4 of a row below the panel top: 0.4*109 = 43.6 units, so a panel top
       // of 1080 gives firstRowY = 1036.4.
       this.firstRowY = panelBounds.y + panelBounds.height - rowHeight * firstRowTopPadding;
     
       // Eight rows per tab, matching the eight labels, eight values and eight separator lines in
       // render. handleInput tests indexes 0..7 directly, so changing the count means changing
       // both methods.
       leftArrowBounds = new Rectangle[8];
       rightArrowBounds = new Rectangle[8];
       float leftPad = 0.78f;
       float arrowHalfWidth = 60;
       float arrowWidth = arrowHalfWidth * 2;
       float arrowHalfHeight = 60;
       
       // labelX is 60+40 = 100, so the left arrows start at x 964 and the right ones at 1664, each
       // 120x120; the value text is drawn between the two columns.
       float leftArrowX = labelX + 864;
       float rightArrowX = leftArrowX + 700;
    
       // Each arrow box starts 0.78 of a row (85.02 units) below its row's y and moves down by
       // rowHeight per row. With firstRowY at 1036.4, the row 0 arrows start at y 951.38 and the
       // row 1 arrows at 842.38.
       float arrowY = firstRowY - rowHeight * leftPad;
       for(int i = 0; i < 8; i++) {
    	   leftArrowBounds[i] = new Rectangle(leftArrowX, arrowY, arrowWidth, arrowHalfHeight * 2f);
    	   rightArrowBounds[i] = new Rectangle(rightArrowX, arrowY, arrowWidth, arrowHalfHeight * 2f);
    	   // The arrows are passed to GameApp.scaleRectangleCentered after their layout is
    	   // computed, so handleInput hit-tests and render draws whatever values these calls leave
    	   // in the rectangles.
    	   GameApp.scaleRectangleCentered(leftArrowBounds[i]);
    	   GameApp.scaleRectangleCentered(rightArrowBounds[i]);
    	   arrowY -= rowHeight;
       }
       // panelBounds, firstRowY and labelX are not passed to these calls, so labels, lines and the
       // panel keep the raw layout, while the button, arrows and tabs take what the calls leave.
       GameApp.scaleRectangleCentered(bottomButtonBounds);
       GameApp.scaleRectangleHeight(leftTabBounds);
       GameApp.scaleRectangleHeight(rightTabBounds);
    }
    
    /**
     * Called once per frame: advances the fade, then lets at most one click change one setting.
     * delta is the frame time in seconds, and entered skips the click test and reports done.
     * Returns true only for entered or a click on the bottom button. A click anywhere else,
     * including empty space, returns false, and so do the two early returns taken when
     * platformIndex is 2.
     */
    public boolean handleInput(float delta, boolean entered) {
    	// tmpVector and GameApp.tempVector are the same object; its x and y are cleared here and
    	// then overwritten by the unprojected touch.
    	Vector3 tmpVector = GameApp.tempVector;
        tmpVector.x = tmpVector.y = 0;
        boolean returnValue = false;
        // The fade rises by 4 per second and is clamped at 1, so it is full after 0.25 s; at delta
        // 1/60 each call adds about 0.067 and the 15th call reaches 1.
        if(fadeAlpha < 1f) {
     	   fadeAlpha += 4.00f * delta;
     	   if(fadeAlpha > 1f) fadeAlpha = 1f;
        }
        // justTouched is true only on the frame a touch begins, so holding a finger down changes a
        // setting once, not every frame.
        if(Gdx.input.justTouched() || entered) {
           if(!entered) {
              // Converts the touch from screen pixels (y pointing down) into the camera's world
              // space, which the bounds use.
              GameApp.orthoCamera.unproject(GameApp.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));
              // The else-if chain acts on only the first rectangle hit: tabs first, then rows 0..7
              // with the left arrow tested before the right.
              if(!GeometryUtil.contains(bottomButtonBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
           if(GeometryUtil.contains(leftTabBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
        	  // A tab click plays the tick even when that tab is already selected; focusColumn
        	  // changes only when the other tab is clicked.
        	  GameAssets.playTickAlt();
              if(focusColumn != 0) { focusColumn = 0; }
           } else if(GeometryUtil.contains(rightTabBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
        	  GameAssets.playTickAlt();
              if(focusColumn != 1) { focusColumn = 1; }
           } else if(GeometryUtil.contains(leftArrowBounds[0], GameApp.tempVector.x, GameApp.tempVector.y)) { GameAssets.playTickAlt();
              // Row 0: on the first tab interfaceModeCheck wraps over 0..1; on the second tab
              // detailLevel wraps over 0..3, so left from 0 gives -1, which is reset to 3.
              if(focusColumn == 0) {
                 // Interface mode switch
            	 GameSettings.interfaceModeCheck--;
            	 if(GameSettings.interfaceModeCheck < 0) GameSettings.interfaceModeCheck = 1;
              } else {
            	 // Graphics detail level switch
            	  GameSettings.detailLevel--;
               if(GameSettings.detailLevel < 0) { GameSettings.detailLevel = 3; }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[0], GameApp.tempVector.x, GameApp.tempVector.y)) { GameAssets.playTickAlt();
              if(focusColumn == 0) {
            	  // Interface mode switch
            	  GameSettings.interfaceModeCheck++;
                 if(GameSettings.interfaceModeCheck > 1) GameSettings.interfaceModeCheck = 0; 
              } else {
            	 // Graphics detail level switch
            	 GameSettings.detailLevel++;
                 if(GameSettings.detailLevel > 3) { GameSettings.detailLevel = 0; }
              }
           } else if(GeometryUtil.contains(leftArrowBounds[1], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Row 1: controlSide wraps over 0..1. On the second tab textureQuality wraps over
              // 0..2 only when detailLevel is 3, the case in which render shows these arrows. The
              // tick plays only when a value actually changes.
              if(focusColumn == 0) {
            	 // Control side switch
            	  GameSettings.controlSide--;
            	  GameAssets.playTickAlt();
            	  if(GameSettings.controlSide < 0) GameSettings.controlSide = 1;
              } else {
            	// Texture quality switch (one level lower)
            	  if(GameSettings.detailLevel == 3) {
            		  GameSettings.textureQuality--;
                  GameAssets.playTickAlt();
                  if(GameSettings.textureQuality < 0) GameSettings.textureQuality = 2;
            	  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[1], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0) { 
            	  // Control side switch
                GameAssets.playTickAlt();
            	GameSettings.controlSide++;
                if(GameSettings.controlSide > 1) GameSettings.controlSide = 0;
              } else {
            	  // Texture quality switch (one level higher)
            	  if(GameSettings.detailLevel == 3) {
                      GameSettings.textureQuality++;
                      GameAssets.playTickAlt();
                      if(GameSettings.textureQuality > 2) GameSettings.textureQuality = 0;
                  }
              }
           } else if(GeometryUtil.contains(leftArrowBounds[2], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Row 2 on the first tab cycles controlType; the tick plays before the platform
              // check, so it sounds on every click here.
              if(focusColumn == 0) {
            	  // Controls scheme change
            	  GameAssets.playTickAlt();
            	  // When platformIndex is 2, only schemes 4 and 5 are offered: left from 4 gives
            	  // 3, which is reset to 5. The method returns false here without reaching the
            	  // code below.
            	  if(GameApp.platformIndex == 2) {
            	       GameSettings.controlType--;
                       if(GameSettings.controlType < 4) GameSettings.controlType = 5;
                       return returnValue;
                  }
            	  // On other platforms the value steps through 0..3, skipping 3 without an
            	  // accelerometer and 2 without a compass. 0 and 1 are always accepted, so the
            	  // loop ends within four steps. Example: from 0 going left with neither sensor, 3
            	  // is rejected, 2 is rejected and 1 is accepted.
            	  boolean succ = false;
                  do {
                		  GameSettings.controlType--;
                        if(GameSettings.controlType < 0) GameSettings.controlType = 3;
                        // Skip schemes whose sensor is not available
                        if((GameSettings.controlType == 3 && Gdx.input.isPeripheralAvailable(Peripheral.Accelerometer)) ||
                           (GameSettings.controlType == 2 && Gdx.input.isPeripheralAvailable(Peripheral.Compass)) ||
                           (GameSettings.controlType <= 1)) {
                           succ = true;
                           break;
                        }
                  } while(!succ);
            	  
              } else {
            	// Shadow method change (switch between 2 available options)
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
                      if(GameSettings.shadowMethod == 2) GameSettings.shadowMethod = 0; else GameSettings.shadowMethod = 2;
            	  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[2], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Mirror of the left arrow: on platform 2, 5 wraps to 4; elsewhere the value steps
              // upward with the same sensor checks, so 3 wraps to 0 and, for example, 1 goes to 2
              // when a compass is present.
              if(focusColumn == 0) { GameAssets.playTickAlt();
            	  // Controls scheme change
            	  if(GameApp.platformIndex == 2) {
            	       GameSettings.controlType++;
                       if(GameSettings.controlType > 5) GameSettings.controlType = 4;
                       return returnValue;
                  }
                  boolean succ = false;
                  do {
                        GameSettings.controlType++;
                        if(GameSettings.controlType > 3) GameSettings.controlType = 0;
                        // Skip schemes whose sensor is not available
                        if((GameSettings.controlType == 3 && Gdx.input.isPeripheralAvailable(Peripheral.Accelerometer)) ||
                           (GameSettings.controlType == 2 && Gdx.input.isPeripheralAvailable(Peripheral.Compass)) ||
                           (GameSettings.controlType <= 1)) {
                           succ = true;
                           break;
                        }
                  } while(!succ);
              } else {
            	// Shadow method change (switch between 2 available options)
            	  if(GameSettings.detailLevel == 3) {
                   GameAssets.playTickAlt();
                   if(GameSettings.shadowMethod == 2) GameSettings.shadowMethod = 0; else GameSettings.shadowMethod = 2;
                  }
              }
           } else if(GeometryUtil.contains(leftArrowBounds[3], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Row 3 on the first tab: sensitivity steps by 0.1 within 0.1..2.0 and wraps to the
              // opposite end; render shows it rounded to two decimals.
              if(focusColumn == 0) {
            	// Controls sensitivity adjustment
            	  GameAssets.playTickAlt();
                  GameSettings.controlSensitivity -= 0.1f;
                  if(GameSettings.controlSensitivity < 0.1f) GameSettings.controlSensitivity = 2.0f;
              } else {
            	  // Shadow map quality changes only when detailLevel is 3 and shadowMethod is not
            	  // 0. Each change is copied to shadowMapWorldQuality, so the two hold the same
            	  // value after any click here.
            	  if(GameSettings.detailLevel == 3) {
            		  if(GameSettings.shadowMethod != 0) {
                         GameAssets.playTickAlt();
                         GameSettings.shadowMapQuality--;
                         if(GameSettings.shadowMapQuality < 0) GameSettings.shadowMapQuality = 2;
                         GameSettings.shadowMapWorldQuality = GameSettings.shadowMapQuality;
                       }
                  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[3], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0) {
            	  // Controls sensitivity adjustment
            	  GameAssets.playTickAlt();
                  GameSettings.controlSensitivity += 0.1f;
                  if(GameSettings.controlSensitivity > 2.0f) GameSettings.controlSensitivity = 0.1f;
              } else {
            	  // Shadow map quality adjustment (cycling through 3 presets)
            	  if(GameSettings.detailLevel == 3) {
                   if(GameSettings.shadowMethod != 0) {
                      GameAssets.playTickAlt();
                      GameSettings.shadowMapQuality++;
                      if(GameSettings.shadowMapQuality > 2) GameSettings.shadowMapQuality = 0;
                      GameSettings.shadowMapWorldQuality = GameSettings.shadowMapQuality;
                   }
                  }
              }
           } else if(GeometryUtil.contains(leftArrowBounds[4], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Rows 4 and 5 on the first tab: both arrows flip the same boolean, so either one
              // toggles invertX (row 4) or invertY (row 5). On the second tab, row 4 wraps
              // terrainQualityLevel over 0..2.
              if(focusColumn == 0) {
            	  // Invert control axis "x" switch
            	  GameAssets.playTickAlt();
            	  GameSettings.invertX = !GameSettings.invertX;
              } else {
            	  if(GameSettings.detailLevel == 3) {
            	     GameAssets.playTickAlt();
                     GameSettings.terrainQualityLevel--;
                     if(GameSettings.terrainQualityLevel < 0) {
                    	 GameSettings.terrainQualityLevel = 2;
                     }
            	  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[4], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0)  {
            	  // Invert control axis "x" switch
            	  GameAssets.playTickAlt();
            	  GameSettings.invertX = !GameSettings.invertX;
              } else {
            	  if(GameSettings.detailLevel == 3) {
                      GameAssets.playTickAlt();
                      GameSettings.terrainQualityLevel++;
                      if(GameSettings.terrainQualityLevel > 2) {
                    	  GameSettings.terrainQualityLevel = 0;
                      }
                  }
              }
           } else if(GeometryUtil.contains(leftArrowBounds[5], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0) {
            	  // Invert control axis "y" switch
            	  GameAssets.playTickAlt();
            	  GameSettings.invertY = !GameSettings.invertY;
              } else {
            	  // particleQuality steps by 0.1 over 0.0..2.0 and wraps to the opposite end;
            	  // render reads it back through getParticleQuality.
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
            		  GameSettings.particleQuality -= 0.1f;
                      if(GameSettings.particleQuality < 0.0f) GameSettings.particleQuality = 2.0f;
            	  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[5], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0) {
            	  // Invert control axis "y" switch
            	  GameAssets.playTickAlt();
            	  GameSettings.invertY = !GameSettings.invertY;
              } else {
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
            		  GameSettings.particleQuality += 0.1f;
            		  if(GameSettings.particleQuality > 2.0f) GameSettings.particleQuality = 0.0f;
            	  }
              }
           }
           
           else if(GeometryUtil.contains(leftArrowBounds[6], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Row 6: on the first tab both arrows toggle soundOn; on the second tab grassDensity
              // steps by 0.1 over 0.0..4.0 and wraps.
              if(focusColumn == 0) {
            	  GameAssets.playTickAlt();
                  if(GameSettings.soundOn == false) GameSettings.soundOn = true; else GameSettings.soundOn = false;
              } else {
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
            		  GameSettings.grassDensity -= 0.1f;
                      if(GameSettings.grassDensity < 0.0f) GameSettings.grassDensity = 4.0f;
            	  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[6], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0) {
            	  GameAssets.playTickAlt();
                  if(GameSettings.soundOn == false) GameSettings.soundOn = true; else GameSettings.soundOn = false;
              } else {
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
                      GameSettings.grassDensity += 0.1f;
                      if(GameSettings.grassDensity > 4.0f) GameSettings.grassDensity = 0.0f;
            	  }
              }
           } else if(GeometryUtil.contains(leftArrowBounds[7], GameApp.tempVector.x, GameApp.tempVector.y)) {
              // Row 7: voiceMode wraps over 0..2, and grassDistance steps by 5 within 50..150; for
              // example, right from 150 gives 155, which is reset to 50.
              if(focusColumn == 0) {
            	  GameAssets.playTickAlt();
                  GameSettings.voiceMode--;
                  if(GameSettings.voiceMode < 0) GameSettings.voiceMode = 2;
              } else {
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
            	      GameSettings.grassDistance -= 5.0f;
                      if(GameSettings.grassDistance < 50.0f) GameSettings.grassDistance = 150.0f;
            	  }
              }
           } else if(GeometryUtil.contains(rightArrowBounds[7], GameApp.tempVector.x, GameApp.tempVector.y)) {
              if(focusColumn == 0) { GameAssets.playTickAlt();
                  GameSettings.voiceMode++;
                  if(GameSettings.voiceMode > 2) GameSettings.voiceMode = 0;
              } else {
            	  if(GameSettings.detailLevel == 3) {
            		  GameAssets.playTickAlt();
            	    GameSettings.grassDistance += 5.0f;
                    if(GameSettings.grassDistance > 150.0f) GameSettings.grassDistance = 50.0f;
            	  }
              }
           }
                 // Reached for every click that misses the bottom button, whether or not it hit a
                 // control, so only the bottom button or entered can make the method return true.
                 return returnValue;
              }
              // Bottom button pressed
              GameAssets.playTickAlt();
           }
           // Reached for entered or a bottom-button click; the tick sound plays only for the
           // click.
           returnValue = true;
        }
        return returnValue;
    }
    
    /**
     * Draws the whole screen in one batch pass: frame art, tabs, separator lines, panel shadow,
     * arrows, button, then the titles, labels and values of the focused tab. Every alpha is scaled
     * by fadeAlpha. Both fonts are rescaled on each call, and fontConsolas' color is left at full
     * fadeAlpha at the end.
     */
    public void render() {
	   // Face culling is switched off before the 2D quads are drawn and is not switched back on in
	   // this method.
	   Gdx.gl.glDisable(GL20.GL_CULL_FACE);
	   GameApp.spriteBatch.setProjectionMatrix(GameApp.orthoCamera.combined);
       GameApp.spriteBatch.begin();
       {
    	  // The batch color tints every later draw until it is changed, so this alpha applies to
    	  // the background, the corners and the klepka regions.
    	  GameApp.spriteBatch.setColor(1, 1, 1, fadeAlpha * 1.0f);
          GameApp.spriteBatch.draw(backgroundRegion, 0, 0, 1920, 1200);
          
          // Four corner images at twice their region size, each offset by the region width so it
          // straddles a corner of the 1920x1200 space.
          GameApp.spriteBatch.draw(cornerRegion, -cornerRegion.getRegionWidth(), -cornerRegion.getRegionWidth(), cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
          GameApp.spriteBatch.draw(cornerRegion, -cornerRegion.getRegionWidth(), 1200 - cornerRegion.getRegionWidth(), cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
          GameApp.spriteBatch.draw(cornerRegion, 1920 - cornerRegion.getRegionWidth(), 1200 - cornerRegion.getRegionWidth(), cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
          GameApp.spriteBatch.draw(cornerRegion, 1920 - cornerRegion.getRegionWidth(), -cornerRegion.getRegionWidth(), cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
          
          // klepkaRegion is drawn at twice its size in each corner, with the right-hand pair
          // shifted 1 unit to the right.
          GameApp.spriteBatch.draw(klepkaRegion, 0, 0, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
          GameApp.spriteBatch.draw(klepkaRegion, 0, 1200 - klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
          
          GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaRegion.getRegionWidth() * 2 + 1, 1200 - klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
          GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaRegion.getRegionWidth() * 2 + 1, 0, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
          
          // The focused tab gets the down patch at full alpha plus a 10-unit blue strip 4 units
          // inside its lower edge; the other tab gets the up patch at 35% alpha. Each branch
          // restores full fadeAlpha at the end so later draws are not dimmed.
          if(focusColumn == 0) {
              selectDownPatch.draw(GameApp.spriteBatch, leftTabBounds.x, leftTabBounds.y, leftTabBounds.width, leftTabBounds.height);
              GameApp.spriteBatch.setColor(0.25f, 0.50f, 1.0f, fadeAlpha * 0.85f);
              quadPatch.draw(GameApp.spriteBatch, leftTabBounds.x + 4, leftTabBounds.y + 4, leftTabBounds.width - 8, 10);
              GameApp.spriteBatch.setColor(1.00f, 1.0f, 1.0f, fadeAlpha * 0.35f);
              selectUpPatch.draw(GameApp.spriteBatch, rightTabBounds.x, rightTabBounds.y, rightTabBounds.width, rightTabBounds.height);
              GameApp.spriteBatch.setColor(1.00f, 1.00f, 1.00f, fadeAlpha * 1.0f);
          } else {
              GameApp.spriteBatch.setColor(1.00f, 1.00f, 1.00f, fadeAlpha * 0.35f);
              selectUpPatch.draw(GameApp.spriteBatch, leftTabBounds.x, leftTabBounds.y, leftTabBounds.width, leftTabBounds.height);
              GameApp.spriteBatch.setColor(1.00f, 1.00f, 1.00f, fadeAlpha * 1.0f);
              selectDownPatch.draw(GameApp.spriteBatch, rightTabBounds.x, rightTabBounds.y, rightTabBounds.width, rightTabBounds.height);
              GameApp.spriteBatch.setColor(0.25f, 0.50f, 1.0f, fadeAlpha * 0.85f);
              quadPatch.draw(GameApp.spriteBatch, rightTabBounds.x + 4, rightTabBounds.y + 4, rightTabBounds.width - 8, 10);
              GameApp.spriteBatch.setColor(1.00f, 1.00f, 1.00f, fadeAlpha * 1.0f);
          }
          
          // Measures a capital W at fontMain's current scale (left by the previous render call)
          // and uses its height to place each separator just below a row's text. There are eight
          // lines, rowHeight apart, each 0.88 of the panel width (1584 units) and 2 units tall.
          layout.setText(GameAssets.fontMain, "W");
          GameApp.spriteBatch.setColor(0.25f, 0.25f, 0.25f, fadeAlpha * 0.25f);
          float lineY = firstRowY - layout.height;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          lineY -= rowHeight;
          quadPatch.draw(GameApp.spriteBatch, labelX, lineY, panelBounds.width * 0.88f, 2);
          
          GameApp.spriteBatch.setColor(1.00f, 1.00f, 1.00f, fadeAlpha * 1.0f);
          // Drawn after the separators and before the arrows, so it covers the lines and the
          // arrows sit on top of it.
          dialogShadowPatch.draw(GameApp.spriteBatch, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);
          
          // Arrows are drawn at half alpha. A row's pair is skipped for the voice row when sound
          // is off, for second-tab rows below row 0 unless detailLevel is 3, and for the
          // shadow-map row when getShadowMethod() is 0. Both arrows of a row share the flag.
          GameApp.spriteBatch.setColor(1.00f, 1.00f, 1.00f, fadeAlpha * 0.5f);
          boolean leftArrowRequired;
          for(int arrowIndex = 0; arrowIndex < leftArrowBounds.length; arrowIndex++) {
              leftArrowRequired = true;
              if(focusColumn == 0 && arrowIndex == 7 && !GameSettings.soundOn) leftArrowRequired = false;
              if(focusColumn == 1 && arrowIndex > 0 && GameSettings.detailLevel != 3) leftArrowRequired = false;
              if(focusColumn == 1 && arrowIndex == 3 && GameSettings.getShadowMethod() == 0) leftArrowRequired = false;
              if(leftArrowRequired) {
                 GameApp.spriteBatch.draw(arrowLeftRegion, leftArrowBounds[arrowIndex].x, leftArrowBounds[arrowIndex].y, leftArrowBounds[arrowIndex].width, leftArrowBounds[arrowIndex].height);
                 GameApp.spriteBatch.draw(arrowRightRegion, rightArrowBounds[arrowIndex].x, rightArrowBounds[arrowIndex].y, rightArrowBounds[arrowIndex].width, rightArrowBounds[arrowIndex].height);
              }
          }
          
          GameApp.spriteBatch.draw(buttonRegion, bottomButtonBounds.x, bottomButtonBounds.y, bottomButtonBounds.width, bottomButtonBounds.height);
          
          GameAssets.fontMain.setColor(1, 1, 1, fadeAlpha * 1.0f);
          // fontMain is scaled to 1.55 before measuring, so the layout width matches the text that
          // is drawn.
          RenderMath.scale(1.55f, GameAssets.fontMain.getData(), 1.55f);
          layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
          // Centred horizontally by subtracting half the measured width. BitmapFont draws downward
          // from y, so adding 0.55 of the text height to the button's middle places the text near
          // its vertical centre.
          GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), bottomButtonBounds.x + bottomButtonBounds.width * 0.5f - layout.width * 0.5f, bottomButtonBounds.y + bottomButtonBounds.height * 0.5f + layout.height * 0.55f);
          
          // First tab: its title is drawn bright and the second tab's title at 50%, then labels
          // 142..149 run down the left side at rowHeight steps.
          if(focusColumn == 0) {
              layout.setText(GameAssets.fontMain, LocalizedStrings.getString(140));
              GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(140),
            		  leftTabBounds.x + leftTabBounds.width * 0.5f - layout.width * 0.5f, leftTabBounds.y + leftTabBounds.height * 0.5f + layout.height * 0.55f);
              GameAssets.fontMain.setColor(1, 1, 1, fadeAlpha * 0.5f);
              layout.setText(GameAssets.fontMain, LocalizedStrings.getString(141));
              GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(141), rightTabBounds.x + rightTabBounds.width * 0.5f - layout.width * 0.5f, rightTabBounds.y + rightTabBounds.height * 0.5f + layout.height * 0.55f);
              
              float tmpLabelX = labelX, tmpLabelY = firstRowY;
              GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 1.0f);
              // fontConsolas is set to 1.85 for both the labels and the values below.
              RenderMath.scale(1.85f, GameAssets.fontConsolas.getData(), 1.85f);
                    
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(142), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(143), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(144), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(145), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(146), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(147), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(148), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(149), tmpLabelX, tmpLabelY);
              // Value column x: the centre of the row 0 left arrow is passed to RenderMath.lerp
              // together with both arrow columns' x values. The draws below pass target width 0
              // and halign 1 (centre) with no wrapping, so each value is centred on that x.
              tmpLabelX = leftArrowBounds[0].x + leftArrowBounds[0].width * 0.5f;
              tmpLabelX = RenderMath.lerp(rightArrowBounds[0].x, leftArrowBounds[0].x, 0.5f, tmpLabelX);
              tmpLabelY = firstRowY;
              if(GameSettings.interfaceModeCheck == 0) { 
                  GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(150), tmpLabelX, tmpLabelY, 0, 1, false);
              } else {
			      GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(151), tmpLabelX, tmpLabelY, 0, 1, false);
              }
              
              tmpLabelY -= rowHeight;
              if(GameSettings.controlSide == 0) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(152), tmpLabelX, tmpLabelY, 0, 1, false); else GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(153), tmpLabelX, tmpLabelY, 0, 1, false);
              tmpLabelY -= rowHeight;
              
              // Schemes 4 and 5 reuse the names of 0 and 1 (154 and 155). Each branch moves
              // tmpLabelY down one row; a value outside 0..5 draws nothing and leaves tmpLabelY
              // where it is, so the rows below shift up one.
              if(GameSettings.controlType == 0) { GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(154), tmpLabelX, tmpLabelY, 0, 1, false);
                   tmpLabelY -= rowHeight; }
              else if(GameSettings.controlType == 1) { GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(155), tmpLabelX, tmpLabelY, 0, 1, false);      
                   tmpLabelY -= rowHeight; }
              else if(GameSettings.controlType == 2) { GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(156), tmpLabelX, tmpLabelY, 0, 1, false);
                   tmpLabelY -= rowHeight; }
              else if(GameSettings.controlType == 3) { GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(157), tmpLabelX, tmpLabelY, 0, 1, false);
                   tmpLabelY -= rowHeight; }
              else if(GameSettings.controlType == 4) { GameAssets.fontConsolas.
                  draw(GameApp.spriteBatch, LocalizedStrings.getString(154), tmpLabelX, tmpLabelY, 0, 1, false);
                  tmpLabelY -= rowHeight; }
              else if(GameSettings.controlType == 5) { GameAssets.fontConsolas.
                  draw(GameApp.spriteBatch, LocalizedStrings.getString(155), tmpLabelX, tmpLabelY, 0, 1, false);      
                  tmpLabelY -= rowHeight; }
        	   
              // Two decimals, for example 1.3 is shown as 1.30; the builder is cleared right after
              // the draw.
              formatter.format("%.02f", GameSettings.controlSensitivity);
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, textBuilder.toString(), tmpLabelX, tmpLabelY, 0, 1, false);
			  textBuilder.setLength(0);
              tmpLabelY -= rowHeight;
              
              // Inverted axes show 159 and normal axes show 158.
              if(GameSettings.invertX) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(159), tmpLabelX, tmpLabelY, 0, 1, false); else GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(158), tmpLabelX, tmpLabelY, 0, 1, false);
              tmpLabelY -= rowHeight;
              if(GameSettings.invertY) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(159), tmpLabelX, tmpLabelY, 0, 1, false); else GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(158), tmpLabelX, tmpLabelY, 0, 1, false);
              tmpLabelY -= rowHeight;
              // The sound row shows 160 when on and 161 when off. The voice value that follows is
              // drawn one row lower without moving tmpLabelY, because it is the last row.
              if(GameSettings.soundOn) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(160), tmpLabelX, tmpLabelY, 0, 1, false); else GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(161), tmpLabelX, tmpLabelY, 0, 1, false);
              
              // With sound on, voiceMode 1, 2 and 0 map to 160, 162 and 161, and any other value
              // draws nothing. With sound off, the row shows 161 at 65% alpha and its arrows are
              // hidden.
              if(GameSettings.soundOn) {
                 if(GameSettings.voiceMode == 1) GameAssets.fontConsolas.
                      draw(GameApp.spriteBatch, LocalizedStrings.getString(160), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
                 else
                 if(GameSettings.voiceMode == 2) GameAssets.fontConsolas.
                     draw(GameApp.spriteBatch, LocalizedStrings.getString(162), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
                 else
                 if(GameSettings.voiceMode == 0) GameAssets.fontConsolas.
                     draw(GameApp.spriteBatch, LocalizedStrings.getString(161), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
              } else {
            	  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
                  GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(161), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
              }
          } else {
        	  // Second tab: the title brightness is swapped, then labels 163..170 run down the
        	  // left side.
        	  GameAssets.fontMain.setColor(1, 1, 1, fadeAlpha * 0.5f);
              layout.setText(GameAssets.fontMain, LocalizedStrings.getString(140));
              GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(140),
            		  leftTabBounds.x + leftTabBounds.width * 0.5f - layout.width * 0.5f, leftTabBounds.y + leftTabBounds.height * 0.5f + layout.height * 0.55f);
              GameAssets.fontMain.setColor(1, 1, 1, fadeAlpha * 1.0f);
              layout.setText(GameAssets.fontMain, LocalizedStrings.getString(141));
              GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(141), rightTabBounds.x + rightTabBounds.width * 0.5f - layout.width * 0.5f, rightTabBounds.y + rightTabBounds.height * 0.5f + layout.height * 0.55f);

              GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 1.0f);
              RenderMath.scale(1.85f, GameAssets.fontConsolas.getData(), 1.85f);
              float tmpLabelX =	labelX, tmpLabelY = firstRowY;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(163), tmpLabelX, tmpLabelY);
              tmpLabelX = labelX;
              tmpLabelY = tmpLabelY - rowHeight;
              // Rows 1..7 of this tab are dimmed unless detailLevel is 3.
              if(GameSettings.detailLevel != 3) {
                  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
              }
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(164), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(165), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              // The shadow-map label is also dimmed when getShadowMethod() is 0, even with
              // detailLevel 3, matching its hidden arrows.
              if(GameSettings.getShadowMethod() == 0) {
                  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
              }
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(166), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              // Full brightness is restored for the remaining labels only when detailLevel is 3,
              // which also clears any dimming carried over from the shadow-map row.
              if(GameSettings.detailLevel != 3) {
                  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
              } else GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 1.0f);
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(167), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(168), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(169), tmpLabelX, tmpLabelY);
              tmpLabelY -= rowHeight;
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(170), tmpLabelX, tmpLabelY);
              GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 1.0f);
              tmpLabelX = leftArrowBounds[0].x + leftArrowBounds[0].width * 0.5f;
              tmpLabelX = RenderMath.lerp(rightArrowBounds[0].x, leftArrowBounds[0].x, 0.5f, tmpLabelX);
              tmpLabelY = firstRowY;
              // detailLevel values 0..3 map to names 171..174; this row is never dimmed.
              if(GameSettings.detailLevel == 0) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(171), tmpLabelX, tmpLabelY, 0, 1, false); else           
              if(GameSettings.detailLevel == 1) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(172), tmpLabelX, tmpLabelY, 0, 1, false); else
              if(GameSettings.detailLevel == 2) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(173), tmpLabelX, tmpLabelY, 0, 1, false); else
              if(GameSettings.detailLevel == 3) GameAssets.fontConsolas.
                   draw(GameApp.spriteBatch, LocalizedStrings.getString(174), tmpLabelX, tmpLabelY, 0, 1, false);
              if(GameSettings.detailLevel != 3) {
                  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
              }
              // With detailLevel 3 this row shows the chosen textureQuality; with a preset it
              // shows the preset itself, so detailLevel 1 shows 172 whatever textureQuality holds.
              // Each value from here on is drawn one row below tmpLabelY, and then tmpLabelY moves
              // down, so the value lands on the next row.
              int detailLevel = GameSettings.detailLevel == 3 ? GameSettings.textureQuality : GameSettings.detailLevel;
              if(detailLevel == 0) { 
            	   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(171), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	   tmpLabelY -= rowHeight;
              } else
              if(detailLevel == 1) { 
            	   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(172), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	   tmpLabelY -= rowHeight;
              } else
              if(detailLevel == 2) { 
                   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(173), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
                   tmpLabelY -= rowHeight;
              }
              // Shadow methods 0, 1 and 2 map to names 175..177, read through getShadowMethod()
              // like the dimming above.
              int currentShadowMethod = GameSettings.getShadowMethod();
              if(currentShadowMethod == 0) { 
            	   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(175), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	   tmpLabelY -= rowHeight;
              } else
              if(currentShadowMethod == 1) { 
            	   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(176), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	   tmpLabelY -= rowHeight;
              } else
              if(currentShadowMethod == 2) { 
                   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(177), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
                   tmpLabelY -= rowHeight;
              }
              if(currentShadowMethod == 0) {
                  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
              }
              // Shadow map quality follows the same preset rule and is dimmed when the shadow
              // method is 0.
              detailLevel = GameSettings.detailLevel == 3 ? GameSettings.shadowMapQuality : GameSettings.detailLevel;
              if(detailLevel == 0) { 
            	   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(171), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	   tmpLabelY -= rowHeight;
              } else
              if(detailLevel == 1) { 
            	   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(172), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	   tmpLabelY -= rowHeight;
              } else
              if(detailLevel == 2) { 
                   GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(173), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
                   tmpLabelY -= rowHeight;
              }
              // Full brightness is restored only when detailLevel is 3; the terrain value comes
              // from getTerrainQuality().
              if(GameSettings.detailLevel != 3) {
                  GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 0.65f);
              } else GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 1.0f);
              detailLevel = GameSettings.getTerrainQuality();
              if(detailLevel == 0) { 
            	  GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(171), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	  tmpLabelY -= rowHeight;
              } else
              if(detailLevel == 1) { 
            	  GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(172), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
            	  tmpLabelY -= rowHeight;
              } else
              if(detailLevel == 2) { 
                  GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(173), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
                  tmpLabelY -= rowHeight;
              }
              // Particle quality and grass density are shown with two decimals, for example 0.7 as
              // 0.70, each through the shared builder, which is cleared after drawing.
              formatter.format("%.02f", GameSettings.getParticleQuality());
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, textBuilder.toString(), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
			  textBuilder.setLength(0);
			  tmpLabelY -= rowHeight;
			  formatter.format("%.02f", GameSettings.getGrassDensity());
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, textBuilder.toString(), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
			  textBuilder.setLength(0);
			  tmpLabelY -= rowHeight;
              // Grass distance is cut to an int for display, so 85.0 shows as 85.
              formatter.format("%d", (int)GameSettings.grassDistance);
              GameAssets.fontConsolas.draw(GameApp.spriteBatch, textBuilder.toString(), tmpLabelX, tmpLabelY - rowHeight, 0, 1, false);
			  textBuilder.setLength(0);
              // Restores fontConsolas to full fadeAlpha, because the font is shared through
              // GameAssets and this branch may have left it dimmed.
              GameAssets.fontConsolas.setColor(1, 1, 1, fadeAlpha * 1.0f);
          }
       }
       // Ends the batch begun above, which flushes all queued draws.
       GameApp.spriteBatch.end();
	}
}
