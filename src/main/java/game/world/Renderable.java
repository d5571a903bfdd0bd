package game.world;

/**
 * Holds the owning GameApp and an enabled flag that starts false. All lifecycle work lives in
 * subclasses.
 */
public abstract class Renderable {	
	public GameApp game = null;
	public boolean enabled = false;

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
