/*
 * Reads aapt's R.txt from the build directory and checks that every int resource id in it matches
 * the field of the same type and name in the committed R class, loaded by reflection.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Every resource aapt packaged has the id that the committed R class gives it. */
public class ResourceIdsTest {
	@Test
	public void packagedIdsMatchTheRClass() throws Exception {
		int checked = 0;
		// buildDirectory falls back to "target"; each line reads as type, resource type, name and
		// value, separated by spaces.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("buildDirectory", "target"), "aapt", "R.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split(" ");
			// Skips int[] lines and styleable indexes, which are not resource ids.
			if (!f[0].equals("int") || f[1].equals("styleable")) {
				continue;
			}
			int committed = Class.forName("com.belvilor.android.headline.R$" + f[1]).getField(f[2]).getInt(null);
			// Integer.decode accepts the hex 0x form that R.txt uses.
			assertEquals(f[1] + "/" + f[2], Integer.decode(f[3]).intValue(), committed);
			checked++;
		}
		// Stops an empty or unparsed file from passing with nothing checked.
		assertEquals(true, checked > 0);
	}
}
