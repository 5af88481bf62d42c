// Build step: puts the AAR dependencies' classes into target/classes, gathers their res/ (with the rewrites Debian's
// aapt 1 needs, meaning unchanged) and runs one aapt package that makes R for the app and every library package and
// the resource apk that Robolectric reads. Run by exec-maven-plugin in generate-sources.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Applies the aapt rewrites in order: `<id name="x"/>` and empty `<id>` pairs become `<item
 * type="id">`, `format` is dropped from `attr` declarations that name an android: attribute
 * (either attribute order), and percent dimens such as "50%" become fraction items.
 */
public class AarPrep {
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Captures a trailing API-level qualifier only when it ends the folder name, e.g. "values-v21"
     * gives 21, while "drawable-v21-hdpi" gives no match.
     */
    static final Pattern QUALIFIED_VERSION = Pattern.compile("-v(\\d+)$");

    /**
     * Arguments in order: the AAR list file (paths joined by the platform path separator), the
     * classes output, a work directory, the R source output, the apk path, the manifest, an assets
     * directory, the app res directory and the framework jar for -I. Ids are collected from the
     * app res first and then from every rewritten AAR XML, so ids.xml declares each id referenced
     * anywhere.
     */
    public static void main(String[] a) throws Exception {
        Path list = Paths.get(a[0]), classes = Paths.get(a[1]), work = Paths.get(a[2]), rOut = Paths.get(a[3]);
        String apk = a[4], manifest = a[5], assets = a[6], appRes = a[7], framework = a[8];
        Files.createDirectories(classes);
        Set<String> packages = new TreeSet<>(), ids = new TreeSet<>();
        List<String> resDirs = new ArrayList<>();
        collectIds(Paths.get(appRes), ids);
        for (String aar : Files.readString(list).trim().split(File.pathSeparator)) {
            if (aar.isBlank() || !aar.endsWith(".aar")) continue;
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            // Support and arch AARs contribute classes only: their res is not extracted and their
            // package is not passed to --extra-packages.
            boolean classesOnly = aar.contains("/com/android/support/") || aar.contains("/android/arch/");
            Path dir = work.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // classes.jar and any jar under libs/ are unpacked straight into classes, so a
                    // later AAR overwrites a class file with the same path.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The package is the first package="..." attribute found in the manifest
                        // text.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find() && !classesOnly) packages.add(m.group(1));
                    } else if (n.startsWith("res/") && !classesOnly) {
                        // The second path segment is the folder, e.g. "res/values-v21/values.xml"
                        // gives "values-v21".
                        String folder = n.split("/")[1];
                        Matcher v = QUALIFIED_VERSION.matcher(folder);
                        // Folders qualified above API 29 are dropped, e.g. "values-v30" is skipped
                        // and "values-v29" is kept.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML is rewritten, and rewrite also adds its id references to ids;
                        // other files are copied byte for byte.
                        if (n.endsWith(".xml")) data = rewrite(new String(data, "UTF-8"), ids).getBytes("UTF-8");
                        Files.write(out, data);
                    }
                }
            }
            // An AAR without res entries adds no -S directory.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
        }
        // Every collected id is declared in one generated values file, given to aapt as the last
        // -S directory.
        Path idDir = work.resolve("_ids/res/values");
        Files.createDirectories(idDir);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idDir.resolve("ids.xml"), sb.append("</resources>\n").toString());
        Files.createDirectories(rOut);
        // -m makes aapt create package directories under -J, and --auto-add-overlay lets later -S
        // directories add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
                "-I", framework, "-J", rOut.toString(), "-F", apk));
        if (Files.isDirectory(Paths.get(assets))) cmd.addAll(List.of("-A", assets));
        // The app res comes first, so aapt prefers its resources over a library's resources with
        // the same name.
        cmd.addAll(List.of("-S", appRes));
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        cmd.addAll(List.of("-S", work.resolve("_ids/res").toString()));
        // aapt writes an R class for each package in this colon-joined list, e.g. "a.b:c.d"; the
        // TreeSet keeps it sorted and free of duplicates.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to this process's console, and a nonzero exit fails the build step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static String rewrite(String xml, Set<String> ids) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                 .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                 .replaceAll("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        Matcher m = ID_REF.matcher(xml);
        while (m.find()) ids.add(m.group(1));
        return xml;
    }

    /**
     * Walks every XML under res for id references; a missing directory adds nothing.
     */
    static void collectIds(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                Matcher m = ID_REF.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
    }

    /**
     * Files.copy reads the ZipInputStream only to the end of the current entry, so each pass
     * writes one file; META-INF entries and module-info classes are skipped.
     */
    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
