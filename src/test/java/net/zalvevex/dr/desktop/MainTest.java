/*
 * Exercises the launcher's setup against a fresh working folder. Each case writes an optional
 * init.ini and marker files, and points user.dir there. It then calls Main's private configure by
 * reflection on a 1280x720 config and checks the resulting size and fullscreen flag. Finally it
 * rereads init.ini and the markers. The last case runs main and waits for the window.
 */
package net.zalvevex.dr.desktop;

import static org.junit.Assert.*;

import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;
import org.lwjgl.opengl.Display;

public class MainTest {

	private File dir;

	// Points user.dir at a new folder holding data/config/, with the given init.ini and markers
	private void setUp(String ini, String... markers) throws Exception {
		// Each call replaces dir with a new folder, so a second configure in one test never sees
		// the first one's files.
		dir = Files.createTempDirectory("launcher").toFile();
		new File(dir, "data/config").mkdirs();
		if(ini != null) Files.write(new File(dir, "init.ini").toPath(), ini.getBytes());
		for(String marker : markers) new File(dir, "data/config/" + marker).createNewFile();
		System.setProperty("user.dir", dir.getPath());
	}

	private LwjglApplicationConfiguration configure(String ini, String... markers) throws Exception {
		setUp(ini, markers);
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		// This 1280x720 default is what the tests expect whenever init.ini lacks a value or cannot
		// be parsed.
		config.width = 1280;
		config.height = 720;
		// configure is private static, so invoke takes null as target; getDeclaredMethod fails if
		// its parameter type changes.
		Method m = Main.class.getDeclaredMethod("configure", LwjglApplicationConfiguration.class);
		m.setAccessible(true);
		m.invoke(null, config);
		return config;
	}

	private void assertConfig(LwjglApplicationConfiguration config, int width, int height, boolean fullscreen) {
		assertEquals(width + "x" + height + " " + fullscreen, config.width + "x" + config.height + " " + config.fullscreen);
	}

	private String text() throws Exception {
		return new String(Files.readAllBytes(new File(dir, "init.ini").toPath()));
	}

	private String ini() throws Exception {
		Properties p = new Properties();
		p.load(new StringReader(text()));
		// A missing key prints as null, for example "null 1280x720", so the assertions catch it.
		return p.getProperty("fullscreen") + " " + p.getProperty("width") + "x" + p.getProperty("height");
	}

	private boolean marker(String name) {
		return new File(dir, "data/config/" + name).exists();
	}

	@Test
	public void savedWindowedSizeIsUsedAndMarkersDeleted() throws Exception {
		String ini = "fullscreen=0\nwidth=1024\nheight=600\n";
		assertConfig(configure(ini, "fs.ek", "wm.ek"), 1024, 600, false);
		assertFalse(marker("fs.ek") || marker("wm.ek"));
		// The text is unchanged, so a valid init.ini is not rewritten.
		assertEquals(ini, text());
	}

	@Test
	public void savedFullscreenSizeIsCheckedAgainstDisplayModes() throws Exception {
		assertConfig(configure("fullscreen=1\nwidth=1280\nheight=720\n"), 1280, 720, true);
		// The second case expects a saved fullscreen size that the display check rejects to fall
		// back to 1280x720.
		assertConfig(configure("fullscreen=1\nwidth=1920\nheight=1080\n"), 1280, 720, true);
	}

	@Test
	public void mistakesInInitIni() throws Exception {
		String ini = "width=1024\nheight=600\n";
		// Without a fullscreen key the file stays untouched; an unparseable width instead rewrites
		// it as windowed 1280x720.
		assertConfig(configure(ini), 1280, 720, false);
		assertEquals(ini, text());
		assertConfig(configure("fullscreen=0\nwidth=abc\nheight=600\n"), 1280, 720, false);
		assertEquals("0 1280x720", ini());
	}

	@Test
	public void firstLaunchTakesTheScreenSizeFullscreen() throws Exception {
		// With no init.ini and no markers, the default opens fullscreen and is saved as "1
		// 1280x720".
		assertConfig(configure(null), 1280, 720, true);
		assertEquals("1 1280x720", ini());
		// init.ini is closed once written: no open file of this process still points at it
		for(File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().endsWith("init.ini"));
	}

	@Test
	public void oldMarkersAreMigrated() throws Exception {
		// fs.ek becomes fullscreen=1 and wm.ek fullscreen=0, and each marker is deleted.
		assertConfig(configure(null, "fs.ek"), 1280, 720, true);
		assertEquals("1 1280x720", ini());
		assertFalse(marker("fs.ek"));
		assertConfig(configure(null, "wm.ek"), 1280, 720, false);
		assertEquals("0 1280x720", ini());
		assertFalse(marker("wm.ek"));
	}

	@Test
	public void mainOpensTheWindow() throws Exception {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("LWJGL 2 has natives for x86 only", arch.equals("amd64") || arch.equals("x86_64"));
		setUp("fullscreen=0\nwidth=800\nheight=600\n");
		Main.main(new String[0]);
		// Polls up to 200 times at 100 ms, about 20 seconds, since main may return before the
		// window exists.
		for(int i = 0; i < 200 && !Display.isCreated(); i++) Thread.sleep(100);
		assertTrue(Display.isCreated());
		assertEquals("Exiled Kingdoms 800x600", Display.getTitle() + " " + Display.getWidth() + "x" + Display.getHeight());
	}
}
