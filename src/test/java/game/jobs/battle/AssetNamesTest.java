/*
 * Checks the asset tree against the Java sources. It parses every .atlas under src/main/assets to
 * gather region names, and parses every .fnt so that a malformed font throws. It then scans each
 * .java file under src/main/java: every literal passed straight to findRegion or createPatch must
 * be a gathered region, and every quoted data/ path with a lowercase extension must exist under
 * the assets directory. The paths are relative, so the tests must run from the project root.
 */
package game.jobs.battle;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/** Issue 8: each atlas and font parses, and every region and data path the code names by a literal is there. */
public class AssetNamesTest {
	static final Path ASSETS = Paths.get("src/main/assets");

	/**
	 * Files.walk holds directory handles open, so its stream is closed by try-with-resources.
	 */
	static List<Path> files(Path dir, String suffix) throws IOException {
		try (Stream<Path> s = Files.walk(dir)) {
			return s.filter(p -> p.toString().endsWith(suffix)).collect(Collectors.toList());
		}
	}

	@Test
	public void atlasesAndFontsParseAndHoldWhatTheCodeNames() throws IOException {
		Set<String> regions = new HashSet<>();
		for (Path atlas : files(ASSETS, ".atlas")) {
			File f = atlas.toFile();
			for (TextureAtlasData.Region r : new TextureAtlasData(new FileHandle(f), new FileHandle(f.getParentFile()), false).getRegions())
				regions.add(r.name);
		}
		for (Path font : files(ASSETS, ".fnt"))
			new BitmapFontData(new FileHandle(font.toFile()), false);

		// Only a literal directly inside the parentheses matches, such as findRegion("tank"); a
		// name built at run time is not checked.
		Pattern region = Pattern.compile("(?:findRegion|createPatch)\\(\"([^\"]+)\"");
		Pattern path = Pattern.compile("\"(data/[^\"]+\\.[a-z0-9]+)\"");
		for (Path source : files(Paths.get("src/main/java"), ".java")) {
			String code = new String(Files.readAllBytes(source), "UTF-8");
			for (Matcher m = region.matcher(code); m.find();)
				assertTrue(source.getFileName() + " names region " + m.group(1), regions.contains(m.group(1)));
			for (Matcher m = path.matcher(code); m.find();)
				assertTrue(source.getFileName() + " names " + m.group(1), Files.exists(ASSETS.resolve(m.group(1))));
		}
	}
}
