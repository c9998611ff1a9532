package sag.elements;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

import sag.EmojiNotFoundException;
import sag.LayerPosition;
import sag.Panels;
import sag.SAGPanel;

/**
 * GEmoji and the OpenMoji data it reads.
 */
class GEmojiTest {
	
	@Test
	void testEmoji() throws Exception {
		// A lowercase hexcode is accepted and stored in upper case.
		GEmoji e = new GEmoji("1f44d-1f3fb");
		assertEquals("\uD83D\uDC4D\uD83C\uDFFB", e.getEmoji());
		assertEquals("1F44D-1F3FB", e.getHexcode());
		assertEquals("people-body", e.getGroup());
		assertEquals("hand-fingers-closed", e.getSubgroup());
		assertEquals("thumbs up: light skin tone", e.getAnnotation());
		assertEquals("Julian Gr\u00FCneberg", e.getOpenmojiAuthor());
		// Formatted to the day, so only the date is compared.
		assertEquals("2018-04-18", new SimpleDateFormat("yyyy-MM-dd").format(e.getOpenmojiDate()));
		assertEquals(List.of(1), e.getSkintone());
		assertEquals("1F44D", e.getSkintoneBaseHexcode());
		assertEquals("1", e.getUnicodeVersion());
		assertEquals(351, e.getOrder());
		assertEquals("https://openmoji.org/library/emoji-1F44D/#variant=1F44D-1F3FB", e.getDetailsLink());
		assertEquals(e.getEmoji(), e.toString());
		assertEquals(List.of("goldfish", "fish", "water"), new GEmoji("E000").getOpenmojiTags());
		assertEquals(List.of("face", "grin"), new GEmoji("1F600").getTags());
		assertEquals(e.getEmoji(), GEmoji.getHexcodeToEmojiMap().get("1F44D-1F3FB"));
		assertEquals("grinning face", GEmoji.getHexcodeToAnnotationMap().get("1F600"));
		// This count ties the test to the bundled data set.
		assertEquals(4284, GEmoji.getHexcodeToAnnotationMap().size());
		assertTrue(GEmoji.preload(List.of("1F600", "E000")) >= 0);
		// One unknown name makes the whole preload throw.
		assertThrows(EmojiNotFoundException.class, () -> GEmoji.preload(List.of("no such emoji")));
		
		// Drawn inside the 50 by 50 box about its position, scaled by the font size.
		SAGPanel p = new SAGPanel(200, 200);
		p.setSize(200, 200);
		// Font size 100 scales the 50 by 50 box to 100 by 100, centred on (100, 100), spanning 50
		// to 150; the probes at 48 fall just outside.
		p.addLayer(LayerPosition.CENTER).addChild(new GEmoji("1F600").setFontSize(100));
		BufferedImage img = Panels.paint(p);
		assertTrue(Panels.distance(img.getRGB(100, 80), Color.WHITE) > 100);
		assertTrue(Panels.distance(img.getRGB(100, 48), Color.WHITE) < 30);
		assertTrue(Panels.distance(img.getRGB(48, 100), Color.WHITE) < 30);
	}
	
	@Test
	void testFind() throws Exception {
		// A hexcode in any case, the raw emoji with or without U+FE0F, or the annotation.
		assertEquals("1F44D-1F3FB", OpenMoji.find("1f44D-1F3fb").hexcode);
		assertEquals("1F44D-1F3FB", OpenMoji.find("\uD83D\uDC4D\uD83C\uDFFB").hexcode);
		// The U+FE0F variation selector is ignored when matching.
		assertEquals("2764", OpenMoji.find("\u2764\uFE0F").hexcode);
		assertEquals("2728", OpenMoji.find("\u2728").hexcode);
		assertEquals("1F44D-1F3FB", OpenMoji.find("Thumbs up: light skin tone").hexcode);
		// Anything else is unknown, and the emoji stays as it was.
		GEmoji e = new GEmoji("1F600");
		// Empty input and a well-formed but absent sequence must both fail.
		for (String unknown : new String[] {"", "no such emoji", "Hey", "1F600-1F600"})
			assertThrows(EmojiNotFoundException.class, () -> e.setEmoji(unknown), unknown);
		assertEquals("1F600", e.getHexcode());
		// Cache keys take the prefix "_om-" before the hexcode.
		assertEquals("_om-1F600", e.getCacheKey());
	}
	
	@Test
	void testSkintonesAndOrder() throws Exception {
		// Without a skin tone: an empty list, no base, a link to its own page.
		GEmoji plain = new GEmoji("1F600");
		assertEquals(List.of(), plain.getSkintone());
		assertNull(plain.getSkintoneBaseEmoji());
		assertNull(plain.getSkintoneBaseHexcode());
		// With no skin tone, the link has no variant part.
		assertEquals("https://openmoji.org/library/emoji-1F600/", plain.getDetailsLink());
		assertEquals(List.of(1, 2), new GEmoji("1FAF1-1F3FB-200D-1FAF2-1F3FC").getSkintone());
		// Order -1 where the data has none, shown as :annotation:.
		GEmoji extra = new GEmoji("E000");
		assertEquals(-1, extra.getOrder());
		// With no order, toString shows the annotation in colons.
		assertEquals(":goldfish:", extra.toString());
	}
}
