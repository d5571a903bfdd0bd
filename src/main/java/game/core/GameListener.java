/*
 * A libGDX ApplicationListener with a Back callback; resize does nothing by default.
 */
package game.core;

import com.badlogic.gdx.ApplicationListener;

public interface GameListener extends ApplicationListener {
	void backPressed();
	default void resize(int width, int height) {}
}
