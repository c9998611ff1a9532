/*
 * Checks that Font Awesome icons are found by name or alias, report their metadata, pick a style
 * and draw where expected. Each test builds its own GFontAwesome or FontAwesome lookups and
 * asserts on the values they return. The first test also paints a 200 by 200 panel and samples
 * pixels. The last test parses each icon's SVG path with SVGUniverse and measures its bounds.
 */
package sag.elements;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;
import com.kitfox.svg.ShapeElement;

import sag.IconNotFoundException;
import sag.LayerPosition;
import sag.Panels;
import sag.SAGPanel;
import sag.elements.GFontAwesome.Style;

/**
 * GFontAwesome and the Font Awesome data it reads.
 */
class GFontAwesomeTest {
	
	@Test
	void testIcon() throws Exception {
		// The label keeps the capital while the name is lower case, so a name in another case
		// still finds the icon.
		GFontAwesome star = new GFontAwesome("Star");
		assertEquals("star", star.getName());
		assertEquals("Star", star.getLabel());
		assertEquals("f005", star.getUnicode());
		assertFalse(star.isVoted());
		assertTrue(new GFontAwesome("award").isVoted());
		// The list starts with REGULAR, yet the chosen style is solid, as the link and toString
		// below show.
		assertEquals(List.of(Style.REGULAR, Style.SOLID), star.getStyles());
		assertTrue(star.getSearchTerms().contains("rating"));
		assertEquals("1.0.0", star.getChanges().get(0));
		assertEquals(List.of("2b50", "f006"), star.getAliasesUnicodeComposite());
		assertEquals(List.of(), star.getAliasesUnicodePrimary());
		assertEquals(List.of("10f005"), star.getAliasesUnicodeSecondary());
		assertEquals("https://fontawesome.com/v6/icons/star?f=classic&s=solid", star.getDetailsLink());
		assertEquals("fa-solid-star", star.toString());
		// Asking for an alias yields the icon under its own name, with the alias among its
		// aliases.
		GFontAwesome home = new GFontAwesome("home");
		assertEquals("house", home.getName());
		assertEquals(List.of("home", "home-alt", "home-lg-alt"), home.getAliasesNames());
		assertEquals("house", GFontAwesome.getAllAliases().get("home-alt"));
		assertEquals(1881, GFontAwesome.getAllNames().size());
		// Only a non-negative count is required of preload.
		assertTrue(GFontAwesome.preload(List.of("star", "github")) >= 0);
		
		// Drawn inside the 50 by 50 box about its position, scaled by the font size.
		SAGPanel p = new SAGPanel(200, 200);
		p.setSize(200, 200);
		// The checks expect the red square to cover the centre at 100 but to stay inside 50 to 150
		// on each axis, so the samples at 48 fall just outside it and stay white.
		p.addLayer(LayerPosition.CENTER).addChild(new GFontAwesome("square").setFontSize(100).setFill(Color.RED));
		BufferedImage img = Panels.paint(p);
		assertTrue(Panels.distance(img.getRGB(100, 100), Color.RED) < 30);
		assertTrue(Panels.distance(img.getRGB(100, 48), Color.WHITE) < 30);
		assertTrue(Panels.distance(img.getRGB(48, 100), Color.WHITE) < 30);
	}
	
	@Test
	void testStyles() throws Exception {
		// Solid is preferred, then brands, then regular; a named style is taken as it is.
		assertEquals(Style.SOLID, new GFontAwesome("star").getStyle());
		assertEquals(Style.BRANDS, new GFontAwesome("github").getStyle());
		GFontAwesome icon = new GFontAwesome("star", Style.REGULAR);
		assertEquals("https://fontawesome.com/v6/icons/star?f=classic&s=regular", icon.getDetailsLink());
		assertEquals("https://fontawesome.com/v6/icons/github?f=brands&s=solid", new GFontAwesome("github").getDetailsLink());
		// An unknown name and a style the icon lacks both leave the icon as it was.
		assertThrows(IconNotFoundException.class, () -> icon.setIcon("no-such-icon"));
		// Only the brands style has github, so asking for solid fails and the regular star stays,
		// as the next two checks show.
		assertThrows(IconNotFoundException.class, () -> icon.setIcon("github", Style.SOLID));
		assertEquals("fa-regular-star", icon.toString());
		// The cache key is the toString form with a leading underscore.
		assertEquals("_fa-regular-star", icon.getCacheKey());
		// A name wins over an alias.
		for (String name : GFontAwesome.getAllNames())
			assertEquals(name, FontAwesome.find(name).name);
	}
	
	@Test
	void testPathsInBox() throws Exception {
		// Each path is scaled into the 50 by 50 box about the origin: tall, wide and square icons.
		for (String icon : new String[] {"solid:star", "solid:house", "solid:ellipsis-vertical", "solid:arrows-left-right", "brands:github", "regular:star"}) {
			String[] parts = icon.split(":");
			// byStyleString turns the text before the colon into a Style, and getSVGPath gives
			// that style's path data.
			String path = FontAwesome.find(parts[1]).getSVGPath(Style.byStyleString(parts[0]));
			SVGUniverse universe = new SVGUniverse();
			// The path is wrapped in a minimal SVG document so its shape can be measured, and the
			// icon string names the document.
			SVGDiagram d = universe.getDiagram(universe.loadSVG(new StringReader(
					"<svg xmlns=\"http://www.w3.org/2000/svg\"><path d=\"" + path + "\"/></svg>"), icon));
			Rectangle2D bounds = new Area(((ShapeElement) d.getRoot().getChild(0)).getShape()).getBounds2D();
			// The 0.01 slack allows for rounding at the box edges of minus and plus 25.
			assertTrue(bounds.getMinX() >= -25.01 && bounds.getMinY() >= -25.01 && bounds.getMaxX() <= 25.01 && bounds.getMaxY() <= 25.01, icon + " " + bounds);
			// A larger side above 40 shows that the path fills the box rather than just fitting
			// inside it.
			assertTrue(Math.max(bounds.getWidth(), bounds.getHeight()) > 40, icon + " " + bounds);
		}
	}
}
