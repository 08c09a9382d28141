/*
 * Prepares Android dependencies for a plain JVM build. main reads the runtime and test AAR lists
 * and unpacks each runtime AAR into target/aars, copying its jar classes into the classes dir.
 * While doing so it collects the non-empty res dirs and the manifest packages of AARs with a
 * non-empty R.txt. Test-only AARs go through the same steps, but what they collect is thrown away.
 * Marker files let reruns skip unzipping, and one aapt run then writes the R sources and the
 * resource apk, failing the build on a non-zero exit.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by maven-antrun-plugin): unpacks the AARs that maven-dependency-plugin listed,
 * puts their classes where javac and Surefire look (runtime AARs: target/classes, test-only AARs:
 * target/test-classes), and runs aapt once over the app's res and the AARs' res to make the R
 * classes and the resource apk that Robolectric reads.
 * Usage: java build/AndroidPrep.java <target dir> <R source dir>
 */
public class AndroidPrep {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static final String[] OWN_R = {"com.youku.cloud.player", "com.youku.oneplayer.core", "com.solmetec.apps.qqxbook"};

  public static void main(String[] args) throws Exception {
    Path target = Path.of(args[0]);
    Path gen = Path.of(args[1]);
    List<String> main = readList(target.resolve("aars-main.txt"));
    List<String> test = readList(target.resolve("aars-test.txt"));
    // An AAR on both lists is handled once, as a runtime AAR, so its classes land only in
    // target/classes, which the tests also see.
    test.removeAll(main);
    Set<String> packages = new LinkedHashSet<>();
    List<Path> resDirs = new ArrayList<>();
    unpack(main, target, target.resolve("classes"), packages, resDirs);
    // Fresh collections discard the test AARs' res dirs and packages, so aapt sees resources of
    // runtime AARs only.
    unpack(test, target, target.resolve("test-classes"), new LinkedHashSet<>(), new ArrayList<>());
    for (String p : OWN_R) packages.add(p);
    // Removed after the AAR packages and OWN_R are added, so it stays out of --extra-packages even
    // if an AAR manifest declared it.
    packages.remove("com.solmetec.apps.qqbearsong");

    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", gen.toString(),
        "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
    // The app's res is the first -S option; with several, aapt gives the earlier directory
    // precedence, and --auto-add-overlay lets the AAR dirs add resources the app does not define.
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(Path.of("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
    cmd.add("--extra-packages");
    cmd.add(String.join(":", packages));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Reading all output before waitFor drains the merged stdout/stderr pipe so aapt cannot stall
    // on a full pipe; the text is printed only on failure.
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) {
      System.err.println(out);
      throw new IllegalStateException("aapt failed");
    }
  }

  /**
   * Splits a classpath-style file on the platform path separator; a missing file gives an empty
   * list and blank pieces are dropped, so "a.aar::b.aar" on Unix yields two entries.
   */
  static List<String> readList(Path f) throws IOException {
    List<String> l = new ArrayList<>();
    if (!Files.exists(f)) return l;
    for (String s : Files.readString(f).trim().split(File.pathSeparator)) if (!s.isBlank()) l.add(s);
    return l;
  }

  static void unpack(List<String> aars, Path target, Path classes, Set<String> packages, List<Path> resDirs)
      throws IOException {
    Files.createDirectories(classes);
    for (String aar : aars) {
      // group's last part + file name: two artifacts of other groups may share a file name
      Path a = Path.of(aar);
      // With the repository layout group/artifact/version/file, .../org/foo/bar/2.1/bar-2.1.aar
      // gives foo-bar-2.1.
      String name = a.getParent().getParent().getParent().getFileName() + "-" + a.getFileName().toString().replace(".aar", "");
      Path dir = target.resolve("aars").resolve(name);
      Path done = dir.resolve(".unpacked");
      // .unpacked is written only after the AAR and its jars are extracted, so a run that fails
      // midway redoes the whole unzip next time.
      if (!Files.exists(done)) {
        unzip(Files.newInputStream(Path.of(aar)), dir, e -> true);
        for (Path jar : jars(dir)) unzip(Files.newInputStream(jar), classes, e -> e.endsWith(".class"));
        Files.writeString(done, aar);
      } else if (!Files.exists(classes.resolve(".aars-" + name))) {
        for (Path jar : jars(dir)) unzip(Files.newInputStream(jar), classes, e -> e.endsWith(".class"));
      }
      Files.writeString(classes.resolve(".aars-" + name), aar);
      Path res = dir.resolve("res");
      if (Files.isDirectory(res)) {
        try (var s = Files.list(res)) { if (s.findAny().isPresent()) resDirs.add(res); }
      }
      Path rtxt = dir.resolve("R.txt");
      // A non-empty R.txt means the AAR has resources, so its manifest package must get its own R
      // class through --extra-packages.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) packages.add(m.group(1));
      }
    }
  }

  static List<Path> jars(Path dir) throws IOException {
    List<Path> l = new ArrayList<>();
    // classes.jar is listed before the libs jars; since unzip replaces existing files, a libs jar
    // class overrides a same-named class from classes.jar.
    if (Files.exists(dir.resolve("classes.jar"))) l.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (var s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).forEach(l::add); }
    }
    return l;
  }

  static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        Path out = to.resolve(e.getName()).normalize();
        // Entries whose normalized path leaves the destination, such as ../x, are skipped.
        if (!out.startsWith(to)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
