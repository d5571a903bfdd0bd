// Stand-in for the developer's update and news servers (not reachable here). When a run names a
// folder (-Dupdate.dir=<folder>), the launcher's two fixed https URLs are answered from files
// there: the update check from update.properties, the news check from news.properties. Any other
// https address fails, as it does with no network.
package game.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class UpdateServer extends URLStreamHandler {
	private static String folder;

	private static boolean installed;

	/** Answers the two URLs from the given folder from now on; null makes them fail. */
	public static synchronized void serve(String dir) {
		if (!installed)
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new UpdateServer() : null);
		installed = true;
		folder = dir;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		String name = url.getPath().endsWith("/latest-news.txt") ? "news.properties" : "update.properties";
		if (folder == null || !url.getHost().equals("www.gamemaker.example") || !url.getPath().startsWith("/android/update/"))
			throw new IOException("no network: " + url);
		final File file = new File(folder, name);
		return new URLConnection(url) {
			@Override
			public void connect() {
			}

			@Override
			public InputStream getInputStream() throws FileNotFoundException {
				System.out.println("Server: " + url + " -> " + file);
				return new FileInputStream(file);
			}
		};
	}
}
