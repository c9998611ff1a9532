package sag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds key=value pairs read once from the classpath resource /sag.txt.
 */
public class SAGInfo {
	final HashMap<String, String> map = new HashMap<>();
	
	private String sagversion = null;
	private Date builddate = null;
	
	public SAGInfo() throws IOException {
		parseLocalVarFile("/sag.txt", this.map);
	}
	
	/**
	 * Returns the homepage of SAG.
	 * 
	 * @return The homepage of SAG.
	 */
	public String getHomepage() {
		return("https://code.example/sag");
	}
	
	/**
	 * Returns the build date of the SAG version.
	 * 
	 * @return The build date of the running SAG version.
	 */
	public Date getBuildDate() {
		// Cached after the first parse. Text that fails to parse yields null, so the next call
		// parses again.
		if (builddate == null) {
			String bds = map.get("sag.builddate");
			
			// Time fields are separated by underscores, not colons. Z expects a numeric offset
			// such as +0100.
			String pattern = "yyyy-MM-dd'T'HH_mm_ss.SSSZ";
			Locale locale = new Locale("de", "DE");
			
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
			this.builddate = sdf.parse(bds, new ParsePosition(0));
		}
		return this.builddate;
	}
	
	/**
	 * Returns the version of SAG being used.
	 * 
	 * @return The SAG version.
	 */
	public String getVersion() {
		if (sagversion == null) sagversion = map.get("sag.version");
		return this.sagversion;
	}
	
	/**
	 * Checks if this version is a release.
	 * 
	 * @return True if the this version is a release. False otherwise.
	 */
	public boolean isRelease() {
		// A release has the form vX.Y.Z: a leading 'v' and exactly three dot-separated parts.
		return getVersion().startsWith("v") && getVersion().split("\\.").length == 3;
	}
	
	/**
	 * Returns a list of lines representing a brief attribution to SAG.
	 * 
	 * @return The list of attribution lines.
	 */
	public List<String> getAttribution() {
		List<String> res = new ArrayList<>();
		
		res.add("This project uses the Simple APP Graphics (SAG) library.");
		res.add("  Website: https://code.example/sag");
		res.add("  License: BSD 3-Clause");
		
		res.add("SAG includes and uses the SVG Salamander library.");
		res.add("  Website: http://svgsalamander.example");
		res.add("  License: BSD 3-Clause");
		res.add("  Copyright: Alex Sample (2010)");
		
		res.add("SAG includes and uses OpenMoji - the open-source emoji and icon project.");
		res.add("  Website: https://openmoji.org");
		res.add("  License: CC BY-SA 4.0");
		
		res.add("SAG includes and uses Font Awesome free icons.");
		res.add("  Website: https://fontawesome.com");
		res.add("  License: CC BY-SA 4.0");
		
		return res;
	}
	
	void parseLocalVarFile(String path, HashMap<String, String> map) throws IOException {
		try (BufferedReader br = readLocalFile(path)) {
			String line = null;
			String[] parts = null;
			while ((line = br.readLine()) != null) {
				String key = "";
				String value = "";
				// Lines starting with '#' and lines without '=' are ignored.
				if (line.startsWith("#") || !line.contains("=")) {
					continue;
				}
				// split drops trailing empty strings, so "key=" gives one part and is skipped. The
				// loop rejoins the rest, so "a=b=c" maps a to "b=c". Keys and values are not trimmed.
				parts = line.split("=");
				if (parts.length < 2) continue;
				key = parts[0];
				for (int i = 1; i < parts.length; i++) {
					if (i != 1 && parts.length > 2) {
						value += "=";
					}
					value += parts[i];
				}
				// A repeated key overwrites the earlier value.
				map.put(key, value);
			}
		}
	}
	
	BufferedReader readLocalFile(String path) throws IOException {
		URL url = SAGInfo.class.getResource(path);
		return new BufferedReader(new InputStreamReader(url.openStream()));
	}
}
