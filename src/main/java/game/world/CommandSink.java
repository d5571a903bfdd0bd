/*
 * Declares operations to start, stop, clear, write bytes to, and position a command sink.
 */
package game.world;

public interface CommandSink {
	public boolean isReady();
	public void start ();
	
	public void stop ();

	public void clear ();

	public void write (byte[] data);

	public void select (int slot);


	public void move (int x, int y);

	public void seek (int pos);

}
