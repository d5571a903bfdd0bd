// The start command's entry (README): runs the game on the device stand-in and plays the taps file
// named by -Dtaps=<file>; -Dupdate.dir=<folder> lets the update and news servers answer from there.
package game.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class Play {
	@Test
	public void play() throws Exception {
		Device device = new Device(System.getProperty("update.dir"));
		device.run(1);
		if (System.getProperty("taps") != null)
			device.play(System.getProperty("taps"));
		device.stop();
	}
}
