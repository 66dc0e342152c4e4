// Stand-in for the exit-apps server at https://links.example, which is not here: it answers
// https://links.example/PATH with the file stubs/links.example/PATH, or with one under another
// folder that a test names. Tests install it.
package example.links;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class ExitAppsServer extends URLStreamHandler {
	private static final String HOST = "links.example";

	/** Puts the server up, serving stubs/links.example, or down. */
	public static void install(boolean serving) {
		serve(serving ? new File("stubs/" + HOST) : null);
	}

	/**
	 * Serves the files under root, or nothing when root is null; https URLs are opened through it
	 * from then on. The state is a system property, since the factory outlives the class loader of
	 * the test that installs it.
	 */
	public static void serve(File root) {
		System.setProperty(HOST, root == null ? "down" : root.getPath());
		try {
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ExitAppsServer() : null);
		} catch (Error alreadyInstalled) {
			// One factory a JVM: the one installed before reads the same property.
		}
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		String root = System.getProperty(HOST);
		if ("down".equals(root) || !HOST.equals(url.getHost()))
			throw new ConnectException("Connection refused: " + url);
		final File file = new File(root, url.getPath());
		return new URLConnection(url) {
			@Override
			public void connect() {
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return new FileInputStream(file);
			}
		};
	}
}
