package game.world;

/**
 * Actor for loader screen
 */

public class ScreenLoader extends Renderable {

	// Private variables
	OptionsMenu     optionsMenu = null;
	/**
	 * These are snapshots of the three settings taken when the screen is built. draw compares them
	 * once the menu reports finished.
	 */
	private int     savedDetailLevel = GameSettings.detailLevel;
	private int     savedShadowMapQuality = GameSettings.shadowMapQuality;
	private int     savedShadowMethod = GameSettings.shadowMethod;

	/**
	 * Constructor
	 */
	public ScreenLoader(GameApp pGame) {
		super(pGame);

		// Create the options menu
		optionsMenu = new OptionsMenu();
	}

	/**
	 * Renders the menu
	 */
	@Override
	public void render(final float pDelta) {
		// Draw the options menu
		optionsMenu.render();
	}

	/**
	 * Handles the menu input
	 */
	@Override
	public void update(final float pDelta) {
		// Menu finished
		if ( optionsMenu.handleInput(pDelta, backRequested) ) {
			// Did the video mode change?
			if (GameSettings.detailLevel != savedDetailLevel || GameSettings.shadowMapQuality != savedShadowMapQuality || GameSettings.shadowMethod != savedShadowMethod) {
				// Frame buffers are rebuilt only when one of the three snapshot settings changed.
				// The platform flag (please wait) is set during the rebuild and cleared after it.
				game.setPlatformFlag(true);
				GameAssets.reloadFrameBuffers();
				game.setPlatformFlag(false);
			}

			// Save
			GameSettings.save();

			// Clean up
			game.setNextScreen(new MainMenuScreen(game), 0.25f);
		}
	}

	/**
	 * Drops the menu
	 */
	@Override
	public void dispose() {
		if ( optionsMenu != null ) {
			optionsMenu = null;
		}
	}


	/**
	 * Finalisation
	 */
	@Override
	public void backPressed() {
		backRequested = true;
	}


	/**
	 * Called when the application is paused / minimised
	 */
	@Override
	public void pause() {
	}

	/**
	 * Called when the application is resumed from a paused state
	 */
	@Override
	public void resume() {
	}
}
