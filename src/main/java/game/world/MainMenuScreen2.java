/*
 * Builds and drives a menu screen in a 1920 by 1200 layout space: a grid of mission cells, a
 * difficulty selector, a play button and, when platformIndex is not 2, two icon buttons. The
 * constructor loads atlas regions and works out every rectangle. It also totals the open mission
 * scores into the game's pendingAction and picks which dialog, if any, opens first, updating
 * persisted counters in GameSettings and saving them. Each frame, update() advances the alpha and
 * fade values, reacts to a tap or a back request, and changes state or screen. render() then draws
 * the grid with alpha and the active dialog with fade. The static builders, formatter and layout
 * are shared scratch buffers, and each use empties them right after drawing.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import game.util.FontScaler;

import java.util.Formatter;

/**
 * Menu screen with a mission grid. render() renders it, and update() advances the fades and handles
 * input. state 0 is the grid; states 1 to 7 are modal dialogs drawn over it.
 */
public class MainMenuScreen2 extends Renderable{
	
	/**
	 * 1-based number of the locked mission last tapped; render() shows it after "#" in the header
	 * of dialogs 1 and 2.
	 */
	private int selectedIndex;

	/**
	 * Opening a dialog writes this directly. Closing one goes through nextState once fade reaches
	 * zero, so state keeps its dialog value for the whole fade-out.
	 */
	private int state = 0;
	/**
	 * State to switch to when a fade-out completes; every dismiss path in update() sets it to 0.
	 */
	private int nextState;	
	/**
	 * Seconds since construction, summed in update(); only the pulsing button of dialog 2 reads
	 * it.
	 */
	private float elapsed = 0;
		
	/**
	 * One rectangle per mission, laid out in the constructor; its indexes match
	 * GameSettings.missionScores and both label arrays.
	 */
	private Rectangle cellRects[] = null;
	/**
	 * Set when the sign-in button of dialog 3 is tapped; dispose() reads it to decide whether to
	 * submit the score.
	 */
	private boolean pendingReload = false;	
	/**
	 * Cell captions "1", "2", ... and each mission's score as text, built by rebuildLabels() so
	 * render() only draws them.
	 */
	private String[] indexLabels = null;
	private String[] valueLabels = null;	
	/**
	 * loadCounter value seen by the last rebuildLabels(); update() compares against it to spot a
	 * reload.
	 */
	private int cachedMode;
	
	/**
	 * Opacity of the grid and its controls; update() raises it from 0 to 1 and never lowers it.
	 */
	private float alpha = 0;
	/**
	 * Opacity of the dialog layer. It is zeroed when a dialog opens so the dialog fades in, and it
	 * is driven back to zero to close one.
	 */
	private float fade = 0;
	/**
	 * Direction of fade: true moves it toward 1; false moves it toward 0 and completes the pending
	 * state change on reaching 0.
	 */
	private boolean fadingIn = true;

	private TextureAtlas.AtlasRegion bkgRegion;
	private TextureAtlas.AtlasRegion cornerRegion;
	private TextureAtlas.AtlasRegion tileRegion;
	private TextureAtlas.AtlasRegion buttonRegion;
	private TextureAtlas.AtlasRegion arrowLeftRegion;
	private TextureAtlas.AtlasRegion arrowRightRegion;
	private TextureAtlas.AtlasRegion signinRegion;
	private TextureAtlas.AtlasRegion achievRegion;
	private TextureAtlas.AtlasRegion leaderRegion;

	private NinePatch selectDownPatch;
	private NinePatch selectUpPatch;
	private NinePatch dialogShadowPatch;
	private NinePatch quadWhitePatch;
	
	private Rectangle playRect;
	private Rectangle levelSelectorRect;
	private Rectangle leftArrowRect;
	private Rectangle rightArrowRect;
	private Rectangle dialogRect;
	private Rectangle dialogButtonRect;
	private Rectangle secondButtonRect;
	private Rectangle thirdButtonRect;
	private Rectangle achievRect;
	private Rectangle leaderRect;
	private Rectangle extraRect;
	
	/**
	 * Scratch objects shared by every instance: layout measures text for centering, textBuilder
	 * joins label parts, and formatter writes into formatBuilder. Each caller empties its builder
	 * with setLength(0) after use; without that, text from earlier draws would pile up.
	 */
	private static final GlyphLayout layout = new GlyphLayout();
	private static StringBuilder formatBuilder = new StringBuilder();
	private static StringBuilder textBuilder = new StringBuilder();
	private static Formatter formatter = new Formatter(formatBuilder);
	/**
	 * Pieces of the "#n text" header of dialogs 1 and 2 and of the colon-ended difficulty caption.
	 */
	private static String hashPrefix = "#";
	private static String spaceSep = " ";
	private static String colonSep = ":";
	
	/**
	 * Order matters here. Rectangles are first derived from unscaled sizes. Then the score total
	 * and the opening dialog are worked out, the labels are built and settings saved. Only at the
	 * end are the button rectangles passed to scaleRectangleCentered.
	 */
	public MainMenuScreen2(GameApp mesh){
		super(mesh);

		// The atlases must be loaded before any findRegion or createPatch call below.
		GameAssets.loadMenuAtlases(true, false);
						
		bkgRegion = GameAssets.menuItemsAtlas.findRegion("menu-bkg");
		cornerRegion = GameAssets.menuItemsAtlas.findRegion("menu-corner");
		tileRegion = GameAssets.menuItemsAtlas.findRegion("menu-klepka");
		buttonRegion = GameAssets.menuItemsAtlas.findRegion("menu-button-normal");
		arrowLeftRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-big-left");
		arrowRightRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-big-right");
		signinRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-signin");
		achievRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-logged-achiev");

		// Only platform indexes 0 and 1 assign leaderRegion. Index 2 skips every later use of it,
		// because its rectangles and dialog 7 only arise when platformIndex is not 2.
		if(mesh.platformIndex == 0){
			leaderRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-logged-leader");	
		}
		else{
			if(mesh.platformIndex == 1){
				leaderRegion = GameAssets.menuItemsAtlas.findRegion("menu-ios-leader");
			}
		}
						
		selectDownPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-down");
		selectUpPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-up");		
		dialogShadowPatch = GameAssets.menuItemsAtlas.createPatch("menu-dialog-shadow");
		quadWhitePatch = GameAssets.menuItemsAtlas.createPatch("menu-quad-white");

		// The play button is twice the atlas size of the button region, anchored at (90, 40).
		playRect = new Rectangle(90, 40, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
		// Each arrow is 85 square and sits 20 units outside the selector, so the left arrow starts
		// at 1440 - 105 = 1335 and the right one at 1440 + 310 + 20 = 1770.
		levelSelectorRect = new Rectangle(1440, 1105, 155 * 2, 85);
		leftArrowRect = new Rectangle(levelSelectorRect.x - 85 - 20, levelSelectorRect.y, 85, 85);
		rightArrowRect = new Rectangle(levelSelectorRect.x + levelSelectorRect.width + 20, levelSelectorRect.y, 85, 85);
		
		cellRects = new Rectangle[GameSettings.missionCount];
	
		// Cells are 147 by 102 with 10 between them, starting 22 in from the left. A row holds 12:
		// after the twelfth cell, cx is 22 + 12 * 157 = 1906, and 1906 + 147 passes 1920, so the
		// next cell starts a row 112 lower. Cell 13 (i = 12) therefore sits at (22, 872).
		int cellWidth = 147;
		int cellHeight = 102;
		int borderSize = 22;
		int cx = 0 + borderSize;
		int cy = 984;
		
		for(int i = 0; i < GameSettings.missionCount; i++){
			cellRects[i] = new Rectangle(cx, cy, cellWidth, cellHeight);
			cx += 10 + cellWidth;
			if(cx + cellWidth > 1920){
				cx = 0 + borderSize;
				cy -= 10 + cellHeight;
			}
		}
		
		// The dialog is centered horizontally, since 100 + 1720 leaves 100 on each side of 1920.
		// Its left button is 150 in from the left edge. The right buttons are 150 in from the
		// right edge, using playRect's width while it is still unscaled.
		dialogRect = new Rectangle(100, 370, 1720, 600);
		dialogButtonRect = new Rectangle(dialogRect.x + 150, dialogRect.y + 20, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
		secondButtonRect = new Rectangle(dialogRect.x + dialogRect.width - 150 - playRect.width, dialogRect.y + 20, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
		// thirdButtonRect takes the same spot as secondButtonRect. Dialog 2 uses the second and
		// dialogs 3 to 5 the third, and only one state is active at a time, so they never show
		// together.
		thirdButtonRect = new Rectangle(dialogRect.x + dialogRect.width - 150 - playRect.width, dialogRect.y + 20, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
				
		//init achivevents		
		if(mesh.platformIndex != 2){
			
			// Both icons are placed leftward from the play button's right-side margin:
			// achievements at 7.6 icon widths and leaderboard at 5.0, both 16 below playRect's y.
			// For a 50-wide icon the first x is 1920 - 90 - 380 = 1450.
			int cpx = (int)(1920 - playRect.x - achievRegion.getRegionWidth() * 7.6f);
			achievRect = new Rectangle(cpx, playRect.y - 16, achievRegion.getRegionWidth() * 2, achievRegion.getRegionHeight() * 2);
			
			cpx = (int)(1920 - playRect.x - achievRegion.getRegionWidth() * 5.0f);
			leaderRect = new Rectangle(cpx, playRect.y - 16, leaderRegion.getRegionWidth() * 2, leaderRegion.getRegionHeight() * 2);						
			// extraRect reuses the leader icon size, 550 in from the dialog's right edge, and only
			// dialog 7 draws or hit-tests it.
			extraRect = new Rectangle(dialogRect.x + dialogRect.width - 550, dialogButtonRect.y - 16, leaderRegion.getRegionWidth() * 2, leaderRegion.getRegionHeight() * 2);
		}
		
		//Check for level complete
		mesh.pendingAction = 0;

		// pendingAction becomes the sum of the scores of the first missionOpen missions. The
		// missionCount check stops a larger missionOpen from indexing past the array. For example,
		// missionOpen 3 with scores 10, 0 and 25 gives 35.
		for(int i = 0; i < GameSettings.missionOpen; i++){
			
			if(i >= GameSettings.missionCount){
				break;
			}
						
			int top = GameSettings.missionScores[i];			
			mesh.pendingAction += top;						
		}

		pendingReload = false;
		
		//Check for play complete
		if(mesh.lastAction == -1 || mesh.platformIndex == 2){

			// Ad toggling applies only when isLite is set and more than three whole days have
			// passed since install.
			if(mesh.isLite){

				// Days are whole days of elapsed time. A difference of 388,800,000 ms (4.5 days)
				// divided by 86,400,000 gives 4, which passes the > 3 test. A zero or negative
				// difference leaves days at 0.
				long diffMillis = GameSettings.currentTimeMillis - GameSettings.installTimeMillis;
				long days = 0;
				if (diffMillis > 0) {
				  long second = 1000;
				  long minute = second * 60;
				  long hour = minute * 60;
				  long day = hour * 24;				
				  days = (diffMillis / day);				
				}

				if(days > 3){
					// adsInterval counts entries down to zero, then fires sendToggleEvent(true)
					// and restarts at 2. Starting from 2, the event fires on every third
					// qualifying entry: 2 to 1, 1 to 0, then fire.
					if(GameSettings.adsInterval > 0){
						GameSettings.adsInterval--;
					}
					else{
						mesh.sendToggleEvent(true);
						GameSettings.adsInterval = 2;
					}
				}
			}
						
		}
		else{
			
			// Only a total above lastAction triggers a score submission. Platform 1 always
			// submits; other platforms submit only when isAchievementsReady() is true, and
			// otherwise dialog 3 is set. The promo block below can still overwrite that state.
			if(mesh.pendingAction > mesh.lastAction){
				
				if (mesh.platformIndex == 1 || mesh.isAchievementsReady()) {					
					mesh.setAchievementScore(mesh.pendingAction, 256);
				}
				else{
					fade = 0;
					state = 3;
				}
			}
			
			mesh.unlockScoreAchievements();
			
			//Show like dialog after an interval
			if(mesh.isPromoEnabled){				
				
				// With promo enabled, one of dialogs 4 to 7 may replace any state chosen above. A
				// likeResult of 0 counts likeInterval down and opens dialog 4 once it is already
				// 0, resetting it to 3, which spaces dialog 4 to every fourth entry.
				if(GameSettings.likeResult == 0){
				
					if(GameSettings.likeInterval > 0){
						GameSettings.likeInterval--;
					}
					else{
						state = 4;
						GameSettings.likeInterval = 3;
					}												
				}
				else{
					
					// After a likeResult of 1 with likeRate still false, the same countdown opens
					// dialog 5 and resets to 5, so dialog 5 shows on every sixth entry.
					if(GameSettings.likeResult == 1 && !GameSettings.likeRate){
						
						if(GameSettings.likeInterval > 0){
							GameSettings.likeInterval--;
						}
						else{
							state = 5;
							GameSettings.likeInterval = 5;
						}									
					}
					else{

						// Otherwise each hint dialog is shown once, 6 first and 7 on a later
						// entry; save() below persists their flags.
						if(!GameSettings.hintScores){
							
							state = 6;
							GameSettings.hintScores = true;
						}
						else
						{
							if(!GameSettings.hintLeaderboard){
								
								state = 7;
								GameSettings.hintLeaderboard = true;
							}
						}
					}
					
				}	
			}
		}		
		
		// With lastAction reset, a screen built later without lastAction being set in between
		// takes the ad branch instead of the score branch.
		mesh.lastAction = -1;		
		
		rebuildLabels();				
		// Persists the interval counters and hint flags changed above.
		GameSettings.save();

		// Scaling comes last because the dialog buttons, the icons and extraRect were all derived
		// from unscaled positions. The grid cells, selector and arrows are never scaled.
		mesh.scaleRectangleCentered(playRect);
		mesh.scaleRectangleCentered(dialogButtonRect);
		mesh.scaleRectangleCentered(secondButtonRect);
		
		//init achivevents		
		if(mesh.platformIndex != 2){

			// thirdButtonRect exists on every platform but is scaled only here; the dialogs that
			// use it only open when platformIndex is not 2.
			mesh.scaleRectangleCentered(thirdButtonRect);
			mesh.scaleRectangleCentered(achievRect);
			mesh.scaleRectangleCentered(leaderRect);	
			mesh.scaleRectangleCentered(extraRect);			
		}
	}	
		
	/**
	 * Rebuilds the 1-based cell numbers and the per-mission score labels. It also records
	 * loadCounter so update() can tell when the scores were reloaded.
	 */
	private void rebuildLabels(){
		
		// Recording loadCounter first is what lets update() stop calling this once the values
		// match.
		cachedMode = GameSettings.loadCounter;
		indexLabels = new String[GameSettings.missionCount];
		valueLabels = new String[GameSettings.missionCount];
		
		// Both loops reuse the shared textBuilder and clear it after each label. Appending an int
		// gives its decimal text, so cell 0 reads "1".
		for(int i = 0; i < GameSettings.missionCount; i++){
			
			textBuilder.append((i + 1));
			
			indexLabels[i] = textBuilder.toString();
			textBuilder.setLength(0);
		}
		
		// Scores are read now, so a later change to missionScores shows only after the next
		// rebuild.
		for(int i = 0; i < GameSettings.missionCount; i++){
			
			textBuilder.append(GameSettings.missionScores[i]);
			
			valueLabels[i] = textBuilder.toString();
			textBuilder.setLength(0);
		}		
	}
	
	@Override
	public void render(float delta) {

		// Culling is turned off so no quad is dropped because of its winding. The ortho camera's
		// combined matrix maps the 1920 by 1200 layout coordinates to the screen.
		Gdx.gl.glDisable(GL20.GL_CULL_FACE);		
		game.spriteBatch.setProjectionMatrix(game.orthoCamera.combined);

		game.spriteBatch.begin();

		// The grid layer uses alpha and the dialog layer further down uses fade, so the two fade
		// independently.
		game.spriteBatch.setColor(1, 1, 1, 1.0f * alpha);
		game.spriteBatch.draw(bkgRegion , 0, 0, 1920, 1200);

		// Each corner sprite is drawn at twice its size and offset by its own width, so its center
		// lands on a screen corner and three quarters of it fall outside.
		float margin = cornerRegion.getRegionWidth();
		game.spriteBatch.draw(cornerRegion , -margin, -margin, cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
		game.spriteBatch.draw(cornerRegion , -margin, 1200 - margin, cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
		game.spriteBatch.draw(cornerRegion , 1920 - margin, 1200 - margin, cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
		game.spriteBatch.draw(cornerRegion , 1920 - margin, -margin, cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);

		// Tile sprites sit just inside the four screen corners; the right pair is shifted one unit
		// right.
		margin = tileRegion.getRegionWidth() * 2;
		game.spriteBatch.draw(tileRegion , 0, 0, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);		
		game.spriteBatch.draw(tileRegion , 0, 1200 - margin, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
		game.spriteBatch.draw(tileRegion , 1920 - margin + 1, 1200 - margin, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
		game.spriteBatch.draw(tileRegion , 1920 - margin + 1, 0, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
		
		game.spriteBatch.draw(buttonRegion, playRect.x, playRect.y, playRect.width, playRect.height);
		GameAssets.fontMain.setColor(1, 1, 1, 1.0f * alpha);
		// The caption is centered using the measured width. BitmapFont.draw takes y as the top of
		// the text, so adding 0.55 of the height places it about mid-button.
		FontScaler.apply(1.55f, GameAssets.fontMain.getData(), 1.55f);
		layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
		GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(119), playRect.x + playRect.width * 0.5f - layout.width * 0.5f, playRect.y + playRect.height * 0.5f + layout.height * 0.55f);
				
		GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(221), 68, 1200 - 22);
				
		selectDownPatch.draw(game.spriteBatch, 960, 1105, 900, 85);

		GameAssets.fontMain.getData().setScale(1.25f);
		GameAssets.fontMain.setColor(1, 1, 1, alpha * 0.8f);
		
		// The caption is joined in the shared builder, drawn with fontConsolas, then cleared.
		textBuilder.append(LocalizedStrings.getString(223));
		textBuilder.append(colonSep);
		
		FontScaler.apply(2.0f, GameAssets.fontConsolas.getData(), 1.8f);
		GameAssets.fontConsolas.setColor(1, 1, 1, alpha * 0.8f);
		GameAssets.fontConsolas.draw(game.spriteBatch, textBuilder.toString(), 980, 1200 - 24);		
		textBuilder.setLength(0);
		
		
		game.spriteBatch.setColor(1, 1, 1, alpha * 0.8f);
		game.spriteBatch.draw(arrowLeftRegion, leftArrowRect.x, leftArrowRect.y, leftArrowRect.width, leftArrowRect.height);
		game.spriteBatch.draw(arrowRightRegion, rightArrowRect.x, rightArrowRect.y, rightArrowRect.width, rightArrowRect.height);
				
		// Difficulty 0 to 3 selects one of four captions centered over the selector; update()
		// keeps difficulty in that range.
		if(GameSettings.difficulty == 0){
			GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(224), levelSelectorRect.x + levelSelectorRect.width * 0.5f, 1200 - 24, 0, Align.center, false);
		}
		else if(GameSettings.difficulty == 1){
			GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(225), levelSelectorRect.x + levelSelectorRect.width * 0.5f, 1200 - 24, 0, Align.center, false);
		}
		else if(GameSettings.difficulty == 2){
			GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(226), levelSelectorRect.x + levelSelectorRect.width * 0.5f, 1200 - 24, 0, Align.center, false);
		}
		else if(GameSettings.difficulty == 3){			
			GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(227), levelSelectorRect.x + levelSelectorRect.width * 0.5f, 1200 - 24, 0, Align.center, false);			
		}

		// Two translucent panels: one behind the whole grid and one behind the score total in the
		// play row.
		game.spriteBatch.setColor(1, 1, 1, alpha * 0.5f);
		selectDownPatch.draw(game.spriteBatch, 10, 187, 1900, 910);
		selectDownPatch.draw(game.spriteBatch, 660, playRect.y - 5, 600, playRect.height + 10);
		
		FontScaler.apply(1.7f, GameAssets.fontConsolas.getData(), 1.4f);
		GameAssets.fontConsolas.setColor(1, 1, 0.21568627450980393f, alpha * 0.8f);
		// Formats the localized pattern with the score total into formatBuilder, which is cleared
		// after drawing so the next frame starts empty.
		formatter.format(LocalizedStrings.getString(228), game.pendingAction);	

		GameAssets.fontConsolas.draw(game.spriteBatch, formatBuilder.toString(), 960, playRect.y + playRect.height - 5, 0, Align.center, false);
		formatBuilder.setLength(0);

		FontScaler.apply(1.25f, GameAssets.fontConsolas.getData(), 1.25f);
		
		// Each cell takes one of three looks. Cells open and within missionLimit are plain, or
		// highlighted if they are missionLast. Cells within the limit but not open are faded to a
		// quarter. Cells at or past missionLimit are red-tinted.
		for(int i = 0; i < GameSettings.missionCount; i++){
			
			if(i < GameSettings.missionOpen && i < GameSettings.missionLimit){
								
				game.spriteBatch.setColor(1, 1, 1, alpha * 1.0f);
				if(i != GameSettings.missionLast){
					GameAssets.fontConsolas.setColor(1, 1, 1, alpha * 0.95f);					
					selectUpPatch.draw(game.spriteBatch, cellRects[i].x, cellRects[i].y, cellRects[i].width, cellRects[i].height);
				}
				else{
					GameAssets.fontConsolas.setColor(1, 1, 0.607843137254902f, alpha * 1.0f);
					
					game.spriteBatch.setColor(0.65f, 0.85f, 1.0f, 1.0f * alpha);
					selectDownPatch.draw(game.spriteBatch, cellRects[i].x, cellRects[i].y, cellRects[i].width, cellRects[i].height);
										
					// The last-played cell layers an up patch inset by 2 units, plus a 2-unit
					// white bar near its bottom, over a tinted down patch.
					selectUpPatch.draw(game.spriteBatch, cellRects[i].x + 2, cellRects[i].y + 2, cellRects[i].width - 4, cellRects[i].height - 4);
					quadWhitePatch.draw(game.spriteBatch, cellRects[i].x + 4, cellRects[i].y + 4, cellRects[i].width - 8, 2);					
				}				
			}
			else if(i < GameSettings.missionLimit){
				GameAssets.fontConsolas.setColor(1, 1, 1, alpha * 0.25f);
				
				game.spriteBatch.setColor(1, 1, 1, alpha * 0.25f);
				selectUpPatch.draw(game.spriteBatch, cellRects[i].x, cellRects[i].y, cellRects[i].width, cellRects[i].height);
			}
			else{
				
				GameAssets.fontConsolas.setColor(1, 0.607843137254902f, 0.607843137254902f, alpha * 0.55f);
				
				game.spriteBatch.setColor(1, 0.5f, 0.5f, 0.25f * alpha);
				selectDownPatch.draw(game.spriteBatch, cellRects[i].x + 3, cellRects[i].y + 3, cellRects[i].width - 6, cellRects[i].height - 6);
				
				selectUpPatch.draw(game.spriteBatch, cellRects[i].x, cellRects[i].y, cellRects[i].width, cellRects[i].height);					 
				
				game.spriteBatch.setColor(1, 0.25f, 0.25f, 0.25f * alpha);
				quadWhitePatch.draw(game.spriteBatch, cellRects[i].x, cellRects[i].y, cellRects[i].width, cellRects[i].height);
			}
			
			// The scale is reapplied on every pass because the score label below shrinks the font
			// to 0.71.
			FontScaler.apply(1.25f, GameAssets.fontConsolas.getData(), 1.25f);
			// The number is centered horizontally; the score under it is anchored near the cell's
			// bottom edge.
			layout.setText(GameAssets.fontConsolas, indexLabels[i]);
			GameAssets.fontConsolas.draw(game.spriteBatch, indexLabels[i],
						cellRects[i].x + cellRects[i].width * 0.5f - layout.width * 0.5f,
						cellRects[i].y + cellRects[i].height * 0.53f + layout.height * 0.50f);
			
			FontScaler.apply(0.71f, GameAssets.fontConsolas.getData(), 0.71f);
			GameAssets.fontConsolas.setColor(1, 1, 1, alpha * 0.25f);
			layout.setText(GameAssets.fontConsolas, valueLabels[i]);
			GameAssets.fontConsolas.draw(game.spriteBatch, valueLabels[i],
						cellRects[i].x + cellRects[i].width * 0.5f - layout.width * 0.5f,
						cellRects[i].y + cellRects[i].height * 0.11f + layout.height * 1.0f);
		}		
		
		// Icons draw only off platform 2, where their rectangles exist.
		game.spriteBatch.setColor(1, 1, 1, 1.0f * alpha);
		if(game.platformIndex != 2){
			game.spriteBatch.draw(achievRegion, achievRect.x, achievRect.y, achievRect.width, achievRect.height);
			game.spriteBatch.draw(leaderRegion, leaderRect.x, leaderRect.y, leaderRect.width, leaderRect.height);
		}
				
		// Any dialog first draws a black veil at 0.9 of fade over the whole screen, then the
		// dialog box, its shadow and four corner tiles.
		if(state != 0){
		
			game.spriteBatch.setColor(0, 0, 0, 0.9f * fade);
			quadWhitePatch.draw(game.spriteBatch, 0, 0, 1920, 1200);
			
			game.spriteBatch.setColor(1, 1, 1, 1.0f * fade);
			game.spriteBatch.draw(bkgRegion , dialogRect.x, dialogRect.y, dialogRect.width, dialogRect.height);	
			
			dialogShadowPatch.draw(game.spriteBatch, dialogRect.x, dialogRect.y - 10, dialogRect.width + 10, dialogRect.height + 10);
			
			margin = tileRegion.getRegionWidth() * 2;
			game.spriteBatch.draw(tileRegion , dialogRect.x + 8, dialogRect.y + 16, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
			game.spriteBatch.draw(tileRegion , dialogRect.x + 8, dialogRect.y + dialogRect.height - margin - 16, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
			// The right tiles mirror the left inset. With dialogRect.x at 100, x is 1920 - margin
			// - 112, which puts the tile's right edge 12 inside the dialog's right edge at 1820.
			game.spriteBatch.draw(tileRegion , 1920 - margin - 12 - dialogRect.x, dialogRect.y + dialogRect.height - margin - 16, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
			game.spriteBatch.draw(tileRegion , 1920 - margin - 12 - dialogRect.x, dialogRect.y + 16, tileRegion.getRegionWidth() * 2, tileRegion.getRegionHeight() * 2);
			
			selectDownPatch.draw(game.spriteBatch, dialogRect.x + 40, dialogRect.y + 160, dialogRect.width - 80, dialogRect.height - 265);
			
			game.spriteBatch.draw(buttonRegion, dialogButtonRect.x, dialogButtonRect.y, dialogButtonRect.width, dialogButtonRect.height);			
			GameAssets.fontMain.setColor(1, 1, 1, 1.0f * fade);
			FontScaler.apply(1.55f, GameAssets.fontMain.getData(), 1.55f);
			
			// The left button shows string 119 in every dialog except 4, which shows 249. Dialogs
			// 4 and 5 also draw a second button at thirdButtonRect with its own caption, and
			// dialog 7 adds the leader icon.
			if(state < 4){
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
				GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(119), dialogButtonRect.x + dialogButtonRect.width * 0.5f - layout.width * 0.5f, dialogButtonRect.y + dialogButtonRect.height * 0.5f + layout.height * 0.55f);
			}
			else{
				if(state == 4){
					game.spriteBatch.draw(buttonRegion, thirdButtonRect.x, thirdButtonRect.y, thirdButtonRect.width, thirdButtonRect.height);
					
					FontScaler.apply(1.45f, GameAssets.fontMain.getData(), 1.45f);
					
					layout.setText(GameAssets.fontMain, LocalizedStrings.getString(249));
					GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(249), dialogButtonRect.x + dialogButtonRect.width * 0.5f - layout.width * 0.5f, dialogButtonRect.y + dialogButtonRect.height * 0.5f + layout.height * 0.55f);
					
					layout.setText(GameAssets.fontMain, LocalizedStrings.getString(248));
					GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(248), thirdButtonRect.x + thirdButtonRect.width * 0.5f - layout.width * 0.5f, thirdButtonRect.y + thirdButtonRect.height * 0.5f + layout.height * 0.55f);
										
				}
				else{
					
					if(state == 5){
						
						game.spriteBatch.draw(buttonRegion, thirdButtonRect.x, thirdButtonRect.y, thirdButtonRect.width, thirdButtonRect.height);
						FontScaler.apply(1.45f, GameAssets.fontMain.getData(), 1.45f);
						
						layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
						GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(119), dialogButtonRect.x + dialogButtonRect.width * 0.5f - layout.width * 0.5f, dialogButtonRect.y + dialogButtonRect.height * 0.5f + layout.height * 0.55f);
						
						layout.setText(GameAssets.fontMain, LocalizedStrings.getString(136));
						GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(136), thirdButtonRect.x + thirdButtonRect.width * 0.5f - layout.width * 0.5f, thirdButtonRect.y + thirdButtonRect.height * 0.5f + layout.height * 0.55f);
					}
					else{
						if(state == 6 || state == 7){
							FontScaler.apply(1.45f, GameAssets.fontMain.getData(), 1.45f);
							layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
							GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(119), dialogButtonRect.x + dialogButtonRect.width * 0.5f - layout.width * 0.5f, dialogButtonRect.y + dialogButtonRect.height * 0.5f + layout.height * 0.55f);
							
							if(state == 7){
								game.spriteBatch.draw(leaderRegion, extraRect.x, extraRect.y, extraRect.width, extraRect.height);
							}
						}
					}
				}
			}
			
			GameAssets.fontMain.setColor(1, 1, 1, 1.0f * fade);
			FontScaler.apply(1.5f, GameAssets.fontMain.getData(), 1.5f);

			// Dialog 3, dialogs 4 and 5, and dialogs 6 and 7 each get a fixed header string.
			// Dialogs 1 and 2 get "#", then selectedIndex, a space and string 127.
			if(state == 3){
				
				textBuilder.append(LocalizedStrings.getString(237));
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(), 1920 * 0.5f, dialogRect.y + dialogRect.height - 24, 0, Align.center, false);
				textBuilder.setLength(0);
								
				// Dialog 3 shows the sign-in image in the right button slot.
				game.spriteBatch.draw(signinRegion, thirdButtonRect.x, thirdButtonRect.y, thirdButtonRect.width, thirdButtonRect.height);
			}
			else if(state == 4 || state == 5) {
				
				textBuilder.append(LocalizedStrings.getString(246));
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(), 1920 * 0.5f, dialogRect.y + dialogRect.height - 24, 0, Align.center, false);
				textBuilder.setLength(0);				
			}	
			else if(state == 6 || state == 7){				
			
				textBuilder.append(LocalizedStrings.getString(133));
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(), 1920 * 0.5f, dialogRect.y + dialogRect.height - 24, 0, Align.center, false);
				textBuilder.setLength(0);				
			}
			else{
				
				textBuilder.append(hashPrefix);
				textBuilder.append(selectedIndex);
				textBuilder.append(spaceSep);				
				textBuilder.append(LocalizedStrings.getString(127));
				
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(), 1920 * 0.5f, dialogRect.y + dialogRect.height - 24, 0, Align.center, false);
				textBuilder.setLength(0);				
			}
			
			if(state == 2){
				
				// Pulse for the second button: value runs from 0.5 up to 1.5 over two seconds, and
				// the part above 1 is folded back, giving a triangle wave between 0.5 and 1. For
				// example, elapsed 1.4 gives 0.5 + 0.7 = 1.2, folded to 0.8.
				float value = 0.5f + (elapsed * 0.5f) % 1.0f;
				
				if(value > 1){
					value = 1 - (value - 1.0f);
				}
				
				game.spriteBatch.setColor(value, value, 1, 1);
				
				game.spriteBatch.draw(buttonRegion, secondButtonRect.x, secondButtonRect.y, secondButtonRect.width, secondButtonRect.height);
				FontScaler.apply(1.25f, GameAssets.fontMain.getData(), 1.25f);
				
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(132));				
				GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(132), secondButtonRect.x + secondButtonRect.width * 0.5f - layout.width * 0.5f, secondButtonRect.y + secondButtonRect.height * 0.5f + layout.height * 0.55f);									
			}			
			
			GameAssets.fontConsolas.setColor(1, 1, 1, fade * 0.85f);			
			FontScaler.apply(1.85f, GameAssets.fontConsolas.getData(), 1.85f);
						
			// One body line per dialog below the header. Dialogs 4, 6 and 7 rescale the font, and
			// 6 and 7 sit 20 units higher.
			if(state == 2){
				GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(131), 1920 * 0.5f, dialogRect.y + dialogRect.height - 150, 0, Align.center, false);
			}
			else{
				
				if(state == 1){
					GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(129), 1920 * 0.5f, dialogRect.y + dialogRect.height - 150, 0, Align.center, false);
				}
				else{
					if(state == 3){
						GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(238), 1920 * 0.5f, dialogRect.y + dialogRect.height - 150, 0, Align.center, false);
					}
					else{
						if(state == 4){
							FontScaler.apply(2.21f, GameAssets.fontConsolas.getData(), 2.21f);
							GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(247), 1920 * 0.5f, dialogRect.y + dialogRect.height - 150, 0, Align.center, false);
						}
						else{
							if(state == 5){
								GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(250), 1920 * 0.5f, dialogRect.y + dialogRect.height - 150, 0, Align.center, false);
							}
							else{
								if(state == 6){									
									FontScaler.apply(1.55f, GameAssets.fontConsolas.getData(), 1.55f);
									GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(253), 1920 * 0.5f, dialogRect.y + dialogRect.height - 130, 0, Align.center, false);
								}
								else{									
									if(state == 7){									
										FontScaler.apply(1.55f, GameAssets.fontConsolas.getData(), 1.55f);
										GameAssets.fontConsolas.draw(game.spriteBatch, LocalizedStrings.getString(254), 1920 * 0.5f, dialogRect.y + dialogRect.height - 130, 0, Align.center, false);
									}									
								}
							}
						}
					}
				}
			}
		}
		
		game.spriteBatch.end();	
	}

	@Override
	public void update(float delta) {
		
		// point aliases game.tempVector, so unproject() below, which writes into tempVector,
		// leaves the world coordinates in point.
		Vector3 point = game.tempVector;
		point.x = 0;
		point.y = 0;
		
		elapsed += delta;
		
		// Both values move 4 units per second, so a full change takes 0.25 s; at 60 frames per
		// second each frame adds about 0.067.
		if(alpha < 1.0f){
			alpha += delta * 4.0f;	
			if(alpha > 1.0f){
				alpha = 1.0f;
			}
		}
		
		if(fadingIn){
			if(fade < 1.0f){
				fade += delta * 4.0f;	
				if(fade > 1.0f){
					fade = 1.0f;
				}
			}
		} else {
			// A fade-out ends by switching to nextState and turning fadingIn back on, so fade
			// climbs again but the dialog layer is no longer drawn at state 0. Until then state is
			// unchanged, so taps still reach the dialog.
			if(fade > 0.0f){
				fade -= delta * 4.0f;	
				if(fade <= 0.0f){
					fade = 0.0f;
					state = nextState;
					fadingIn = true;
				}
			}
		}				
		
		// Labels rebuild only when loadCounter differs from cachedMode and equals 2. At any other
		// new value nothing changes, and the check repeats every frame.
		if(cachedMode != GameSettings.loadCounter){

			if(GameSettings.loadCounter == 2){		
				rebuildLabels();
			}
		}
	
		// backRequested is set by backPressed(). It is handled like a dismissing tap, so this branch
		// has to run even when there was no touch.
		if(Gdx.input.justTouched() || backRequested){				
			
			if(!backRequested){

				game.orthoCamera.unproject(game.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));

				// On the grid, hit tests run in order: play, selector, arrows, icons, then cells.
				// The first match ends the chain.
				if(state == 0){
					if(GeometryUtil.contains(playRect, point.x, point.y)){

						GameAssets.playTickAlt();

						game.setNextScreen(new MainMenuScreen(game), 0.25f);
					}
					else{
						if(GeometryUtil.contains(levelSelectorRect, point.x, point.y)){
							GameAssets.playTickAlt();

							// The selector and the right arrow step difficulty forward, wrapping 3
							// to 0; the left arrow steps back, wrapping 0 to 3.
							GameSettings.difficulty++;
							if(GameSettings.difficulty > 3){
								GameSettings.difficulty = 0;
							}
						}
						else{
							if(GeometryUtil.contains(leftArrowRect, point.x, point.y)){
								
								GameAssets.playTickAlt();
								GameSettings.difficulty--;
								if(GameSettings.difficulty < 0){
									GameSettings.difficulty = 3;
								}
							}
							else{
								if(GeometryUtil.contains(rightArrowRect, point.x, point.y)){
									
									GameAssets.playTickAlt();
									
									GameSettings.difficulty++;
									if(GameSettings.difficulty > 3){
										GameSettings.difficulty = 0;
									}
								}
								else{
									
									// The null checks cover platform 2, where these rectangles are
									// never built.
									if(achievRect != null && GeometryUtil.contains(achievRect, point.x, point.y)){
										
										GameAssets.playTickAlt();
										
										game.showAchievements();
									}
									else{
										
										if(leaderRect != null && GeometryUtil.contains(leaderRect, point.x, point.y)){
											
											GameAssets.playTickAlt();
											game.unlockAchievement(256);
										}
										else{									
											// Cells are 10 apart, so at most one contains the tap,
											// even though the loop keeps going after a hit.
											for(int i = 0; i < GameSettings.missionCount; i++){

												if(GeometryUtil.contains(cellRects[i], point.x, point.y)){

													GameAssets.playTickAlt();

													
													// Open missions within missionLimit become
													// missionLast and switch screen. Locked ones within
													// the limit open dialog 1, and ones past it open
													// dialog 2. Both dialogs store the 1-based number,
													// so tapping the fifth cell shows #5.
													if(i < GameSettings.missionOpen && i < GameSettings.missionLimit){
														GameSettings.missionLast = i;
														game.setNextScreen(new MenuScreen2(game), 0.25f);
													}
													else{

														if(i < GameSettings.missionLimit) {
															selectedIndex = i + 1;
															// fade is zeroed so the new dialog fades in from
															// nothing.
															fade = 0;
															state = 1;
														}
														else{
															selectedIndex = i + 1;
															fade = 0;
															state = 2;
														}														
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				else{

					// Each dialog button plays the tick, and the closing ones set nextState 0 with
					// fadingIn false, so the close runs through the fade. Taps outside the buttons
					// do nothing.
					if(state == 1){
						if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
							GameAssets.playTickAlt();

							nextState = 0;
							fadingIn = false;
						}
					}
					else{
						if(state == 2){
							if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
								GameAssets.playTickAlt();

								nextState = 0;
								fadingIn = false;						
							}
							else{
								if(GeometryUtil.contains(secondButtonRect, point.x, point.y)){
									GameAssets.playTickAlt();
									
									// The second button of dialog 2 opens the link and also closes
									// the dialog.
									game.openFullVersionLink();
									
									nextState = 0;
									fadingIn = false;
								}
							}
						}						
						else{						
	
							if(state == 3){

								if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
									GameAssets.playTickAlt();

									nextState = 0;
									fadingIn = false;
								}
								else{
									if(GeometryUtil.contains(thirdButtonRect, point.x, point.y)){
										GameAssets.playTickAlt();
										
										game.signIn();
										// Sign-in finishes later, and dispose() uses pendingReload to
										// resend the score then.
										pendingReload = true;
										
										nextState = 0;
										fadingIn = false;
									}
								}								
							}
							else{
								if(state == 4){
									
									if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
										GameAssets.playTickAlt();
										
										// The left button records likeResult 0, which keeps the
										// constructor's every-fourth-entry schedule. The right
										// button records 1, which moves later entries onto the
										// dialog 5 schedule.
										GameSettings.likeResult = 0;								
										
										game.trackSettingsOpen();				
										nextState = 0;
										fadingIn = false;
									}
									else{
										if(GeometryUtil.contains(thirdButtonRect, point.x, point.y)){
											GameAssets.playTickAlt();
										
											GameSettings.likeResult = 1;																		
											game.trackPromoView();								
											
											nextState = 0;
											fadingIn = false;
										}
									}
								}
								else{
									if(state == 5){
										
										if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
											GameAssets.playTickAlt();
										
											// The left button leaves likeRate false, so dialog 5
											// keeps recurring. The right one sets it true, which
											// ends dialog 5 and lets the hint dialogs follow on
											// later entries.
											GameSettings.likeRate = false;											
											nextState = 0;
											fadingIn = false;										
										}
										else{
											if(GeometryUtil.contains(thirdButtonRect, point.x, point.y)){
												GameAssets.playTickAlt();
												
												GameSettings.likeRate = true;
												nextState = 0;
												fadingIn = false;

												game.openBuyLink();												
											}
										}
										
									}
									else{
										if(state == 6){
											
											if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
												GameAssets.playTickAlt();
																								
												nextState = 0;
												fadingIn = false;													
											}
										}
										else {
										
											if(state == 7){
										
												if(GeometryUtil.contains(dialogButtonRect, point.x, point.y)){
													GameAssets.playTickAlt();
																									
													nextState = 0;
													fadingIn = false;													
												}
												else{
													// Tapping the leader icon in dialog 7 makes the same
													// unlock call as the grid's leader icon, then closes
													// the dialog.
													if(GeometryUtil.contains(extraRect, point.x, point.y)){
														GameAssets.playTickAlt();
														
														game.unlockAchievement(256);
																										
														nextState = 0;
														fadingIn = false;													
													}												
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			else{

				// Back on the grid leaves for MainMenuScreen, as the play button does. In a dialog
				// it acts like the left button: dialog 4 records likeResult 0, dialog 5 clears
				// likeRate, and the others just close. Every path clears backRequested so each
				// press is handled once.
				if(state == 0){

					GameAssets.playTickAlt();
					backRequested = false;

					game.setNextScreen(new MainMenuScreen(game), 0.25f);
				}
				else{
					
					if(state == 4){
						GameSettings.likeResult = 0;					
						
						game.trackSettingsOpen();				
						
						backRequested = false;	
						nextState = 0;
						fadingIn = false;
					}
					else
					{
						if(state == 5){
							GameSettings.likeRate = false;				
							
							backRequested = false;	
							nextState = 0;
							fadingIn = false;
						}
						else{

							backRequested = false;	
							nextState = 0;
							fadingIn = false;							
						}
					}
				}								
			}
		}	
	}

	@Override
	public void dispose() {
		
		// The score is sent only if achievements are ready by the time the screen is disposed;
		// otherwise the request is dropped. The flag is cleared either way, so a second dispose()
		// sends nothing.
		if(pendingReload){
			
			if(game.isAchievementsReady()){
				game.setAchievementScore(game.pendingAction, 256);				
				game.unlockScoreAchievements();				
			}
	
			pendingReload = false;
		}
	}	
		
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void backPressed() {
		// update() picks this up on the next frame as a dismiss request.
		backRequested = true;
	}	
}
