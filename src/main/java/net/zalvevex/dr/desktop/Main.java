/*
 * Builds the window settings for the desktop launcher and starts the game. main fills fixed
 * defaults (title, icons, 1280x720, not resizable), then configure overrides size and fullscreen.
 * It takes them from init.ini in the working directory, or, when that file is absent, from the
 * screen size and the marker files fs.ek and wm.ek under data/config. Fullscreen requests are
 * checked against LwjglApplicationConfiguration.getDisplayModes with a fixed fallback list. Unless
 * an existing init.ini was read without error, configure writes the chosen values back to init.ini
 * and deletes both marker files, so later runs take the init.ini path.
 */
package net.zalvevex.dr.desktop;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import net.zalvevex.Helpers.FDUtils;
import net.zalvevex.b.d_2;
import net.zalvevex.ek.ExiledKingdoms;

public class Main {
	
	/***
	 * This method configures the game window according to the user's preference, or detects the user's ideal resolution.
	 * @param config the configuration to fill in
	 * @throws IOException 
	 */
	private static void configure(LwjglApplicationConfiguration config) throws IOException {
		// Create a simple Properties object
		Properties p = new Properties();
		
		boolean fsSet;
		boolean wmSet;

		// All three paths hang off user.dir, so they follow the working directory the launcher is
		// started in.
		File file = new File(System.getProperty("user.dir")+"/init.ini");
		
		File fsFile = new File(System.getProperty("user.dir") + "/data/config/fs.ek");
		File wmFile = new File(System.getProperty("user.dir") + "/data/config/wm.ek");
		
		// The marker flags are taken before the init.ini branch can delete the files, and they
		// only steer the branch where init.ini is absent.
		fsSet = fsFile.exists();
		wmSet = wmFile.exists();

		if(file.exists()) {
			// With init.ini present the markers are removed up front, even if parsing later fails.
			if(wmFile.exists()) wmFile.delete();
			if(fsFile.exists()) fsFile.delete();
			
			boolean fullscreen = true;

			String height;
			String width;

			d_2.a("Reading file init.ini...");

			try {
				// Read init.ini into the Properties object and store this data in variables
				p.load(new StringReader(readText(file.toString())));
				
				// Any value containing the character 1 counts as fullscreen, so "1" or "10" give
				// true and "0" gives false. A missing key returns early with 1280x720 windowed and
				// leaves the file untouched.
				if(p.containsKey("fullscreen")) fullscreen = p.getProperty("fullscreen").contains("1");
				else {
					d_2.a("Error on init.ini: missing fields");
					config.width = 1280;
					config.height = 720;
					config.fullscreen = false;
					return;
				}
				
				if(p.containsKey("width") && p.containsKey("height")) {
					height = p.getProperty("height");
					width = p.getProperty("width");
					
					// A non-numeric width or height throws NumberFormatException, which is caught
					// below and makes configure rewrite init.ini with whatever config holds at
					// that point.
					int h = Integer.parseInt(height);
					int w = Integer.parseInt(width);
					
					if(!fullscreen) {
						config.width = w;
						config.height = h;
						config.fullscreen = false;
					}
					else {
						DisplayMode[] modes;
						boolean hasSet = false;
						
						d_2.a("Game set for fullscreen "+w+"x"+h+". Verifying compatibility...");
						
						modes = LwjglApplicationConfiguration.getDisplayModes();
						
						// The exact requested mode is searched only when FDUtils.a returns a
						// positive value for it; otherwise the fallback list starts straight away.
						if(FDUtils.a(w, h) > 0)
							for (DisplayMode mode : modes)
								if(mode.height == h && mode.width == w) {
									d_2.a(w+"x"+h+" supported!");
				
									config.width = w;
									config.height = h;
									config.fullscreen = true;
									hasSet = true;
									break;
								}
						// Fallbacks are tried in a fixed order, 1280x720, 1280x800, 1366x768,
						// 1360x768, each only while hasSet is false; a display listing only
						// 1366x768, for example, ends at 1366x768 fullscreen.
						if(!hasSet) {
							d_2.a("The resolution is not supported. Trying default 1280x720 fullscreen");
							
							for (DisplayMode mode : modes)
								if(mode.height == 720 && mode.width == 1280) {
									d_2.a("1280x720 supported!");
									
									config.width = 1280;
									config.height = 720;
									config.fullscreen = true;
									hasSet = true;
									break;
								}
						}
						if(!hasSet) {
							for (DisplayMode mode : modes)
								if(mode.height == 800 && mode.width == 1280) {
									d_2.a("1280x800 supported!");
									
									config.width = 1280;
									config.height = 800;
									config.fullscreen = true;
									hasSet = true;
									break;
								}
						}
						if(!hasSet) {
							for (DisplayMode mode : modes)
								if(mode.height == 768 && mode.width == 1366) {
									d_2.a("1366x768 supported!");
				
									config.width = 1366;
									config.height = 768;
									config.fullscreen = true;
									hasSet = true;
									break;
								}
						}
						if(!hasSet) {
							for (DisplayMode mode : modes)
								if(mode.height == 768 && mode.width == 1360) {
									d_2.a("1360x768 supported!");
						
									config.width = 1360;
									config.height = 768;
									config.fullscreen = true;
									hasSet = true;
									break;
								}
						}
						// When none of the listed modes exists, the game runs windowed at
						// 1280x720.
						if(!hasSet) {
							d_2.a(w+"x"+h+" mode NOT supported, set to default 1280x720 windowed");
							
							config.width = 1280;
							config.height = 720;
							config.fullscreen = false;
						}
					}
				}
				else {
					d_2.a("Error on init.ini: missing fields");
					config.width = 1280;
					config.height = 720;
					config.fullscreen = false;
				}
				// A readable init.ini is not rewritten
				return;
			} catch(Exception e) {
				// On any failure the method falls through to the write-back below, so a malformed
				// init.ini is overwritten.
				d_2.a("Error on init.ini: " + e.getMessage());
			}
		}
		else {
			d_2.a("No init.ini file detected. Fullscreen set: "+fsSet+" ; windowed set: "+wmSet);

			// A wm.ek marker skips all detection, keeping main's 1280x720 and the configuration's
			// fullscreen default.
			if(!wmSet) {
				if(!fsSet) {
					boolean defaultSupported = false;
	
					// The AWT screen size is used as-is for fullscreen when FDUtils.a accepts it.
					Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
					
					d_2.a("Setting up resolution configuration for the first time... attempting fullscreen " + d.width + " x " + d.height);
	
					// When FDUtils.a accepts the screen size, defaultSupported stays false and fs.ek
					// is not created; it is also deleted later, so it never outlives this call.
					if(FDUtils.a((int)d.getWidth(), (int)d.getHeight()) > 0) {
						config.width = (int)d.getWidth();
						config.height = (int)d.getHeight();
						config.fullscreen = true;
					}
					else {
						DisplayMode[] modes;
						
						modes = LwjglApplicationConfiguration.getDisplayModes();
						
						d_2.a("The system resolution was not supported. Attempting other resolutions...");
						
						for (DisplayMode mode : modes)
							if(mode.height == 720 && mode.width == 1280) {
								defaultSupported = true;
								
								d_2.a("1280x720 supported");
							}
						
						// Only fullscreen is switched on here; width and height stay at main's
						// 1280x720, which is the mode just found.
						if(defaultSupported) config.fullscreen = true;
					}
					
					if(defaultSupported) {
						try {
							fsFile.createNewFile();
						} catch(IOException e) {
							d_2.a(e.getMessage());
						}
					}
				}
				else {
					boolean modeFound = false;
	
					DisplayMode[] modes;
	
					modes = LwjglApplicationConfiguration.getDisplayModes();
				
					d_2.a("Game set for fullscreen. Verifying compatibility...");
				
					// Finding 1280x720 sets no size because main already set it; the later loops
					// overwrite width and height only when that mode is absent.
					for (DisplayMode mode : modes)
						if(mode.height == 720 && mode.width == 1280) {
							modeFound = true;
							
							d_2.a("1280x720 supported");
						}
				
					if(!modeFound)
						for (DisplayMode mode : modes)
							if(mode.height == 800 && mode.width == 1280) {
								config.width = 1280;
								config.height = 800;
								
								modeFound = true;
								
								d_2.a("1280x800 supported");
							}
				
					if(!modeFound)
						for (DisplayMode mode : modes)
							if(mode.height == 768 && mode.width == 1366) {
								config.width = 1366;
								config.height = 768;
								
								modeFound = true;
								
								d_2.a("1366x768 supported");
							}
				
					if(!modeFound)
						for (DisplayMode mode : modes)
							if(mode.height == 768 && mode.width == 1360) {
								config.width = 1360;
								config.height = 768;
								
								modeFound = true;
								
								d_2.a("1360x768 supported");
							}
				
					if(modeFound)
						config.fullscreen = true;
				}
			}
		}
		// Write the data onto the init.ini file
		p.setProperty("width",""+config.width);
		p.setProperty("height",""+config.height);
		if(config.fullscreen) {
			p.setProperty("fullscreen","1");
		}
		else {
			p.setProperty("fullscreen","0");
		}
		try(FileOutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		}
		// The markers are removed only after the write, so their setting now lives in init.ini
		// alone.
		if(wmFile.exists()) wmFile.delete();
		if(fsFile.exists()) fsFile.delete();
	}

	private static String readText(String file) throws IOException {
		// The bytes are decoded with the platform default charset.
		return new String(Files.readAllBytes(Paths.get(file)));
	}

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Exiled Kingdoms";
		config.addIcon("data/ui/icon_128.png", FileType.Internal);
		config.addIcon("data/ui/icon_32.png", FileType.Internal);
		config.addIcon("data/ui/icon_16.png", FileType.Internal);
		config.resizable = false;
		config.width = 1280; // Default resolution, kept when configure doesn't set another one
		config.height = 720;

		d_2.a();

		try {
			// An IOException here comes from writing init.ini; it is printed and launch continues
			// with whatever config already holds.
			configure(config);	
		} catch (IOException e) {
			e.printStackTrace();
		}

		// In windowed mode the window's top edge is pinned to y = 0.
		if(!config.fullscreen) 
			config.y = 0;
		
		d_2.a("Generating LwjglApplication object...");
		
		try {
			// Construction failures are logged rather than rethrown, so main then returns
			// normally.
			new LwjglApplication(new ExiledKingdoms(new a_2()), config);
		} catch(Exception e) {
			d_2.a("ERROR: failed to initialize LwjglApplication: " + e.getMessage());
		}
	}
}
