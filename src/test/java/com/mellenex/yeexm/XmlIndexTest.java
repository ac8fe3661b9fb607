/*
 * Checks that both index parsers drop every picture name that is absolute or has a .. step, and
 * keep the rest in document order. MyXmlPullParser returns bare names, and MyXmlPullParser1
 * returns PicInfo entries, read here as name(number). Each index is written to a temporary file
 * and handed over by its file: URI.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlIndexTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * At run time the double-backslash literal is \\host\x.jpg, a Windows network path. a/../b.jpg
	 * must be dropped too, even though it would resolve to b.jpg.
	 */
	private static final String[] NAMES = { "1.jpg", "/etc/passwd", "../up.jpg", "a/../b.jpg", "\\\\host\\x.jpg",
			"set/2.jpg" };

	@Test
	public void indexesKeepNoAbsoluteNameAndNoneWithDotDot() throws Exception {
		StringBuilder pictures = new StringBuilder("<pictures>");
		StringBuilder sets = new StringBuilder("<pictures>");
		for (String name : NAMES) {
			pictures.append("<picture><name>").append(name).append("</name></picture>");
			sets.append("<picture><name>").append(name).append("</name><number>4</number></picture>");
		}
		Handler handler = new Handler(Looper.getMainLooper());
		// assertEquals on lists compares element by element, so the parser must return the
		// survivors in the order they appear in the file.
		List<String> kept = Arrays.asList("1.jpg", "set/2.jpg");

		assertEquals(kept, MyXmlPullParser.parser(index("pictures.xml", pictures), "UTF-8", handler));
		List<String> keptSets = new ArrayList<String>();
		for (PicInfo info : MyXmlPullParser1.parser(index("sets.xml", sets), "UTF-8", handler)) {
			keptSets.add(info.getName() + "(" + info.getNum() + ")");
		}
		assertEquals(Arrays.asList("1.jpg(4)", "set/2.jpg(4)"), keptSets);
	}

	private String index(String name, StringBuilder xml) throws Exception {
		File file = folder.newFile(name);
		// Appending the closing tag changes the builder itself, so each builder may go through
		// index only once.
		Files.write(file.toPath(), xml.append("</pictures>").toString().getBytes(StandardCharsets.UTF_8));
		return file.toURI().toString();
	}
}
