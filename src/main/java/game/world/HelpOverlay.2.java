package game.world;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import game.util.RenderHelper;

/**
 * Overlay with four selectable panels and an animated preview of the selected one
 */
public class HelpOverlay {

	/**
	 * Not read by render3.
	 */
	public static int activeScreen = 0;

	// Preview animation: offset, movement direction and arrow rotation
	public static float baseScaleX;
	public static float baseScaleY;
	/**
	 * Despite the names, minDistance and maxDistance are the x and y speeds in px/s (45, -45 or
	 * 0), and frameTime is the arrow rotation in degrees (0, 90, 180 or 270). baseScaleX/Y hold
	 * the offset these speeds have built up.
	 */
	public static float minDistance;
	public static float maxDistance;
	public static float frameTime;

	// Animation timer
	public static float elapsed2 = 0;

	/**
	 * Shared by every text measurement in render3. Call setText right before each centered draw,
	 * since each call replaces the previous width and height.
	 */
	private static final GlyphLayout layout = new GlyphLayout(); // For String width

	// Textures
	public static NinePatch panelPatch = null;
	public static NinePatch buttonPatch = null;

	/**
	 * A null bound hides that panel. The preview of the selected panel uses its bound without a
	 * check, so selectedButton may only point at a set bound. hudBounds is also needed for the
	 * bottom info text on every call.
	 */
	public static Rectangle hudBounds = null;
	public static Rectangle menuBounds = null;
	public static Rectangle panelBounds = null;
	public static Rectangle buttonBounds = null;
	public static Rectangle confirmButtonBounds = null;

	/**
	 * -1 means nothing is selected; 0 to 3 pick hudBounds, menuBounds, panelBounds and
	 * buttonBounds, in that order.
	 */
	public static int selectedButton = -1;

	public static Texture handTexture = null;
	public static Texture convoyTexture = null;
	public static Texture arrowTexture = null;

	/**
	 * cardTexture is drawn in every branch, including the default, so it must be loaded before
	 * render3 is called.
	 */
	public static Texture cardTexture = null;
	public static Texture cardHighlightTexture = null;

	public static Texture animTexture3 = null;
	public static Texture animTexture5 = null;
	public static Texture animTexture7 = null;
	public static Texture animTexture9 = null;

	public static TextureRegion arrowRegion = null;





	/**
	 * Render the overlay dialog
	 * @param delta (gdx timer delta)
	 */
	public static void render3(float delta) {

		// Set color for whole overlay region
		GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.8f);
		// Panels and the confirm button are drawn only when panelPatch is set. buttonPatch is
		// drawn without its own check, so it must be set whenever panelPatch is.
		if (panelPatch != null) {

			// Background panel
			panelPatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);

			// Return color
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

			// Panel 1
			if (hudBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, hudBounds.x, hudBounds.y, hudBounds.width, hudBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 0) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				// Measure first so the title can be centered: x = left + width/2 - textWidth/2,
				// e.g. 100 + 200 - 60 = 240 for a 400 px panel and 120 px text.
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(154));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(154), hudBounds.x+hudBounds.width*.5f-(layout.width/2), hudBounds.y+hudBounds.height-25);

				if (selectedButton == 0) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				// A target width of 0 with Align.center centers each line on the given x, so the
				// panel middle is passed instead of its left edge.
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(200),  hudBounds.x+hudBounds.width*.5f, hudBounds.y+150, 0, Align.center, false);

			} // Panel 1

			// Panel 2
			if (menuBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 1) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(155));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(155), menuBounds.x+menuBounds.width*.5f-(layout.width/2), menuBounds.y+menuBounds.height-25);

				if (selectedButton == 1) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(201),  menuBounds.x+menuBounds.width*.5f, menuBounds.y+150, 0, Align.center, false);

			} // Panel 2

			// Panel 3
			if (panelBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 2) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(156));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(156), panelBounds.x+panelBounds.width*.5f-(layout.width/2), panelBounds.y+panelBounds.height-25);

				if (selectedButton == 2) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(202),  panelBounds.x+panelBounds.width*.5f, panelBounds.y+150, 0, Align.center, false);

			} // Panel 3

			// Panel 4
			if (buttonBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 3) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(157));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(157), buttonBounds.x+buttonBounds.width*.5f-(layout.width/2), buttonBounds.y+buttonBounds.height-25);

				if (selectedButton == 3) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(202),  buttonBounds.x+buttonBounds.width*.5f, buttonBounds.y+150, 0, Align.center, false);

			} // Panel 4

			// Confirm button (only once an option is selected)
			if (selectedButton != -1) {
				// The confirm button appears only when an option is selected and its bounds are
				// set.
				if (confirmButtonBounds != null) {

				// Dimmed background behind the button
				GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.5f);
				// Inset by 1 px on each side so the half-transparent fill stays inside the frame
				// drawn next.
				panelPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x+1, confirmButtonBounds.y+1, confirmButtonBounds.width-2, confirmButtonBounds.height-2);
				// Back to opaque white so the frame and text are not dimmed.
				GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x, confirmButtonBounds.y, confirmButtonBounds.width, confirmButtonBounds.height);

				// Resize font
				GameAssets.fontMain.setColor(1f,1f,1f,1f);
				RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// Text
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(198));
				// BitmapFont draws downward from y, so adding 0.58 of the text height to the
				// button's middle puts the text about centered, slightly above the exact middle.
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(198), confirmButtonBounds.x+confirmButtonBounds.width*.5f-(layout.width/2), confirmButtonBounds.y+confirmButtonBounds.height*.5f+(layout.height*.58f));

				} // Valid object
			} // Option is selected

		} // Valid object


		// Reset colors
		GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

		// Title panel
		GameAssets.fontMain.setColor(1f,1f,1f,1f);
		RenderHelper.applyScale(1.7f, GameAssets.fontMain.getData(), 1.7f);
		layout.setText(GameAssets.fontMain, LocalizedStrings.getString(144));
		GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(144), 960-(layout.width/2), 1050);

		// Bottom text info
		if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(0.95f, GameAssets.fontMain.getData(), 0.85f);
		else RenderHelper.applyScale(0.95f, GameAssets.fontMain.getData(), 0.95f);
		layout.setText(GameAssets.fontMain, LocalizedStrings.getString(199));
		// Placed 20 px below the first panel, so hudBounds must be set here.
		GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(199), 960-(layout.width/2), hudBounds.y-20);





		// # SECONDARY GRAPHICS #


		// Animated preview of the selected panel
		if (selectedButton == 0) {

			// Resize card button sprite
			float sWidth = (float) cardTexture.getWidth();
			float sHeight = (float) cardTexture.getHeight();
			// Despite the names, sOriginX/Y are the drawn width and height: 1.5 times the texture
			// size.
			float sOriginX = sWidth * 1.5f;
			float sOriginY = sHeight * 1.5f;

			// Get x/y for card icon
			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, hudBounds.width*0.5f, hudBounds.x);

			// Draw card icon
			GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+250, sOriginX, sOriginY);

			// Hand sprite size
			float sWidth2 = (float) handTexture.getWidth();
			float sHeight2 = (float) handTexture.getHeight();

			float finalX = (cardX-30);
			float finalY = (hudBounds.y+250-85);

			// One 2.8 s loop: 0-0.4 pause, 0.4-0.8 tap, 0.8-1.2 pressed with the arrow shown,
			// 1.2-2.4 drag, 2.4-2.8 hold. render3 only reads elapsed2, so if it does not grow the
			// preview stays in one phase.
			float triggerTime = elapsed2 % 2.8f;

			if (triggerTime < 0.4f) {
				// animation pause
			}

			else if (triggerTime < 0.8f) {
				// Hand tapping on the card
				GameApp.spriteBatch.draw(handTexture, finalX, finalY, sWidth2*1.1f, sHeight2*1.1f);

				// Reset
				baseScaleX = 0;
				// Cleared on every frame of the tap phase, so each drag starts from the card.
				baseScaleY = 0;

				// Pick a random direction and the matching arrow rotation
				int rand = GameApp.random.nextInt(4);
				if (rand == 0) {
					minDistance = 45;
					maxDistance = 0;
					frameTime = 0;
				} else if (rand == 1) {
					minDistance = -45;
					maxDistance = 0;
					frameTime = 180;
				} else if (rand == 2) {
					minDistance = 0;
					maxDistance = 45;
					frameTime = 90;
				} else if (rand == 3) {
					minDistance = 0;
					maxDistance = -45;
					frameTime = 270;
				}

			}

			else if (triggerTime < 1.2f) {

				// The origin is half the texture size, so the arrow turns about its center. The
				// arrow's width, height and origin are read from arrowTexture, so arrowRegion must
				// have the same size.
				GameApp.spriteBatch.draw(arrowRegion, cardX + 180, hudBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				// The convoy is drawn before the hand so the hand covers it. Its position is
				// shifted by the hand size minus the convoy size, and it is drawn at 75%.
				GameApp.spriteBatch.draw(convoyTexture, finalX + 20 + sWidth2 - convoyWidth, finalY + 20 + sHeight2 - convoyHeight, convoyWidth * 0.75f, convoyHeight * 0.75f);

				// Drawn at 0.9 size and 20 px in, against 1.1 during the tap, to show the press.
				GameApp.spriteBatch.draw(handTexture, finalX + 20, finalY + 20, sWidth2 * 0.9f, sHeight2 * 0.9f);
			}

			else if (triggerTime < 2.4f) {

				GameApp.spriteBatch.draw(arrowRegion, cardX + 180, hudBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Move along the chosen direction
				baseScaleX += minDistance*delta;
				// Speed times delta keeps the drag frame-rate independent: 45 px/s over the 1.2 s
				// phase moves about 54 px. The offset is cleared only in the tap phase, so a frame
				// gap longer than 0.4 s that skips that phase carries the old offset into the next
				// drag.
				baseScaleY += maxDistance*delta;

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				// The same offset is added to the convoy and the hand so they move together.
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			else if (triggerTime < 2.8f) {
				// Hold at the moved position

				GameApp.spriteBatch.draw(arrowRegion, cardX + 180, hudBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				// No further movement here; the offset reached in the drag phase is reused.
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			// Reused as the card size at 1x for the small icons of the other panels.
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (menuBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 1st option


		} else if (selectedButton == 1) {

			// Resize card button sprite
			float sWidth = (float) cardHighlightTexture.getWidth();
			float sHeight = (float) cardHighlightTexture.getHeight();
			float sOriginX = sWidth * 1.5f;
			float sOriginY = sHeight * 1.5f;

			// Get x/y for card icon
			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, menuBounds.width*0.5f, menuBounds.x);

			// Draw card icon
			GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+250, sOriginX, sOriginY);

			// Hand sprite size
			float sWidth2 = (float) handTexture.getWidth();
			float sHeight2 = (float) handTexture.getHeight();

			float finalX = (cardX-30);
			float finalY = (menuBounds.y+250-82);

			float triggerTime = elapsed2 % 2.8f;

			if (triggerTime < 0.4f) {
				// animation pause

				// Pad icon on the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+90, menuBounds.y+270+48, 45,45);
			}

			else if (triggerTime < 0.8f) {
				// Hand tapping on the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+90, menuBounds.y+270+50, 45,45);
				GameApp.spriteBatch.draw(handTexture, finalX, finalY, sWidth2*1.1f, sHeight2*1.1f);

				// Reset
				baseScaleX = 0;
				baseScaleY = 0;

				// Pick a random direction and the matching arrow rotation
				int rand = GameApp.random.nextInt(4);
				if (rand == 0) {
					minDistance = 45;
					maxDistance = 0;
					frameTime = 0;
				} else if (rand == 1) {
					minDistance = -45;
					maxDistance = 0;
					frameTime = 180;
				} else if (rand == 2) {
					minDistance = 0;
					maxDistance = 45;
					frameTime = 90;
				} else if (rand == 3) {
					minDistance = 0;
					maxDistance = -45;
					frameTime = 270;
				}

			}

			else if (triggerTime < 1.2f) {

				GameApp.spriteBatch.draw(arrowRegion, cardX + 190, menuBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();


				// The pad is drawn under the convoy, which is 2 px higher, so both move as one
				// piece.
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, finalX + 20 + sWidth2 - convoyWidth, finalY + 20 + sHeight2 - convoyHeight, convoyWidth * 0.75f, convoyHeight * 0.75f);
				GameApp.spriteBatch.draw(convoyTexture, finalX + 20 + sWidth2 - convoyWidth, finalY + 22 + sHeight2 - convoyHeight, convoyWidth * 0.75f, convoyHeight * 0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX + 20, finalY + 20, sWidth2 * 0.9f, sHeight2 * 0.9f);
			}

			else if (triggerTime < 2.4f) {

				GameApp.spriteBatch.draw(arrowRegion, cardX + 190, menuBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Move along the chosen direction
				baseScaleX += minDistance*delta;
				baseScaleY += maxDistance*delta;

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+22+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			else if (triggerTime < 2.8f) {
				// Hold at the moved position

				GameApp.spriteBatch.draw(arrowRegion, cardX + 190, menuBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+22+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 2nd option


		} else if (selectedButton == 2) {

			// Reset color
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

			// Nine 0.4 s slots. Slots 3, 5, 7 and 9 show animTexture3/5/7/9; the others show the
			// plain card. The last bound equals the modulus, so every remainder from 3.2 up falls
			// into the last branch.
			float triggerTime = elapsed2 % 3.6000001f;

			// Get X/Y for card icon
			float sWidth2 = (float) cardTexture.getWidth();
			float sHeight2 = (float) cardTexture.getHeight();
			float sOriginX = sWidth2 * 1.5f;
			float sOriginY = sHeight2 * 1.5f;

			// The card is drawn at 1.5 times its texture size.
			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, panelBounds.width*0.5f, panelBounds.x);

			// Draw card background image, alternating with the animation frames

			if (triggerTime < 0.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 0.8f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.2f) {
				GameApp.spriteBatch.draw(animTexture3, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.6f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2f) {
				GameApp.spriteBatch.draw(animTexture5, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.8f) {
				GameApp.spriteBatch.draw(animTexture7, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.2f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.6000001f) {
				GameApp.spriteBatch.draw(animTexture9, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}


			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (menuBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 3rd option

		} else if (selectedButton == 3) {
			// Reset color
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

			// Same nine-slot loop as option 2, drawn on buttonBounds.
			float triggerTime = elapsed2 % 3.6000001f;

			// Get X/Y for card icon
			float sWidth2 = (float) cardTexture.getWidth();
			float sHeight2 = (float) cardTexture.getHeight();
			float sOriginX = sWidth2 * 1.5f;
			float sOriginY = sHeight2 * 1.5f;

			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, buttonBounds.width*0.5f, buttonBounds.x);

			// Draw card background image, alternating with the animation frames

			if (triggerTime < 0.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 0.8f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.2f) {
				GameApp.spriteBatch.draw(animTexture3, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.6f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2f) {
				GameApp.spriteBatch.draw(animTexture5, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.8f) {
				GameApp.spriteBatch.draw(animTexture7, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.2f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.6000001f) {
				GameApp.spriteBatch.draw(animTexture9, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}


			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (menuBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 4th option

		} else {
			// Default

			// Dimmed icons of all panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			// No selection: all four panels get the 45% dimmed icon, with the pad mark on the
			// second.
			float sWidth2 = cardTexture.getWidth();
			float sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (menuBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(sWidth2, 0.5f, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of default
		}


	} // end render3



} // HelpOverlay
