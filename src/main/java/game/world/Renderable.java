package game.world;

/**
 * Holds the owning GameApp and a backRequested flag (set by backPressed) that starts false. All
 * lifecycle work lives in subclasses.
 */
public abstract class Renderable {	
	public GameApp game = null;
	public boolean backRequested = false;

	public abstract void dispose();
	public abstract void render(float timeSincePreviousFrame);
	public abstract void backPressed();
	public abstract void update(float timeSincePreviousFrame);
	public abstract void pause();
	public abstract void resume();

	public Renderable(GameApp initParent) {
		game = initParent;
	}
}
