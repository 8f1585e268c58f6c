/*
 * Unpacks each AAR in target/aars in sorted order and copies the classes of its classes.jar and
 * libs jars into target/classes. While doing so it adds each AAR's non-empty res directory to the
 * aapt command line. Once the loop ends it adds the assets and output options and runs aapt. Only
 * after aapt succeeds is the properties file written, so a failed run leaves no config pointing at
 * an apk that was not built.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step of generate-sources: unpacks the AARs that maven-dependency-plugin copied to
 * target/aars (their classes into target/classes, so they are on the compile and test class
 * path), runs Debian's aapt over the app's res, every AAR's res and the assets to make R and the
 * resource apk, and writes the properties file through which Robolectric finds that apk.
 * Usage: java build/PrepareAndroid.java <project dir> <framework-res.apk>
 */
public class PrepareAndroid
{
	/**
	 * Colon-separated; aapt writes an R class into each of these packages as well as the
	 * manifest's.
	 */
	static final String EXTRA_PACKAGES = "android.support.compat:android.support.constraint:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.appcompat";

	public static void main(String[] args) throws Exception
	{
		Path base = Path.of(args[0]).toAbsolutePath();
		Path target = base.resolve("target");
		Path classes = target.resolve("classes");
		Files.createDirectories(classes);

		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-I", args[1], "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
				"-S", base.resolve("src/main/res").toString()));
		File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
		// listFiles gives no fixed order; sorting fixes both the -S order and which AAR's class
		// wins when two hold the same file.
		java.util.Arrays.sort(aars);
		for (File aar : aars)
		{
			// For example, lib-1.0.aar unpacks to target/aar/lib-1.0.
			Path dir = target.resolve("aar").resolve(aar.getName().replace(".aar", ""));
			unzip(Files.newInputStream(aar.toPath()), dir);
			Path jar = dir.resolve("classes.jar");
			if (Files.exists(jar))
				unzip(Files.newInputStream(jar), classes);
			File[] libs = dir.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
			if (libs != null)
				for (File lib : libs)
					unzip(Files.newInputStream(lib.toPath()), classes);
			String[] res = dir.resolve("res").toFile().list();
			// A missing or empty res directory adds no -S argument.
			if (res != null && res.length > 0)
			{
				cmd.add("-S");
				cmd.add(dir.resolve("res").toString());
			}
		}
		Path assets = base.resolve("src/main/assets");
		if (Files.isDirectory(assets))
		{
			cmd.add("-A");
			cmd.add(assets.toString());
		}
		Path gen = target.resolve("generated-sources/r");
		Files.createDirectories(gen);
		cmd.addAll(List.of("--extra-packages", EXTRA_PACKAGES, "-J", gen.toString(),
				"-F", target.resolve("resources.ap_").toString()));
		// inheritIO shows aapt's output in the build log, and a non-zero exit stops the build.
		Process aapt = new ProcessBuilder(cmd).inheritIO().start();
		if (aapt.waitFor() != 0)
			throw new IllegalStateException("aapt failed");

		Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
				+ "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
				+ "android_custom_package=de.elnobex.timeedition\n");
	}

	static void unzip(InputStream in, Path dest) throws IOException
	{
		try (ZipInputStream zip = new ZipInputStream(in))
		{
			for (ZipEntry e; (e = zip.getNextEntry()) != null; )
			{
				// An entry whose normalized path leaves dest, such as ../x, is skipped, and so is
				// anything under META-INF.
				Path out = dest.resolve(e.getName()).normalize();
				if (e.isDirectory() || !out.startsWith(dest) || e.getName().startsWith("META-INF/"))
					continue;
				// Directory entries are skipped and may be missing, so each file creates its own
				// parents.
				Files.createDirectories(out.getParent());
				// Reads only the current entry, because the stream ends at its boundary.
				Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
