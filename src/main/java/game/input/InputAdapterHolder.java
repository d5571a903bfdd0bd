package game.input;

import com.badlogic.gdx.InputMultiplexer;

/** libGDX's InputMultiplexer under the name the screens use. */
public class InputAdapterHolder extends InputMultiplexer {
}
