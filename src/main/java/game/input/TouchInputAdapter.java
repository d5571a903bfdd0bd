package game.input;

import com.badlogic.gdx.InputAdapter;

/** libGDX's InputAdapter, plus the mouse-wheel callback of older libGDX releases, which the code overrides. */
public class TouchInputAdapter extends InputAdapter {
	public boolean scrolled(int amount) {
		return false;
	}
}
