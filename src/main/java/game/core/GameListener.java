package game.core;

import com.badlogic.gdx.ApplicationListener;

public interface GameListener extends ApplicationListener {
	void update();
	default void resize(int width, int height) {}
}
