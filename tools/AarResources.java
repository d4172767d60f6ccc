// Build helper for a plain Maven Android project (no Gradle, no Android SDK).
// exec-maven-plugin runs it in generate-sources with the JDK's source launcher:
//     java tools/AarResources.java basedir=... buildDir=... [key=value ...]
// Needs Debian's aapt 10 and framework-res:  apt-get install -y aapt android-framework-res
//
//  1. unpacks every AAR Maven resolved (lists written by dependency:build-classpath):
//     classes.jar + libs/*.jar -> target/classes (test-scope AARs -> target/test-classes),
//     res/ -> target/aapt/aars/<name>/res, patched for aapt 1 (see patchTree)
//  2. copies src/main/res to target/aapt/app-res (same patches) and, when committed R classes
//     are named (committedR=pkg,pkg), writes values/zz_aapt_public.xml pinning their ids
//  3. runs aapt once: R.java for the app and for every AAR package (--extra-packages) into
//     target/generated-sources/aapt, resources into target/aapt/resources.ap_
//  4. checks the committed R classes against aapt's R (every field, every styleable array) and
//     deletes aapt's R.java for those packages, so only the committed ones are compiled
//  5. writes com/android/tools/test_config.properties (Robolectric's build-system API file)
// Options (key=value): basedir, buildDir, manifest, res, assets, javaSrc, aapt, frameworkRes,
//     committedR, appPackage (when the manifest has no package=), aarList, testAarList.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarResources {
    static Map<String, String> arg = new HashMap<>();
    static Path base, target, work;

    public static void main(String[] argv) throws Exception {
        for (String a : argv) { int i = a.indexOf('='); arg.put(a.substring(0, i), a.substring(i + 1)); }
        base = Paths.get(opt("basedir", ".")).toAbsolutePath().normalize();
        target = p(opt("buildDir", "target"));
        work = target.resolve("aapt");
        Path manifest = p(opt("manifest", "src/main/AndroidManifest.xml"));
        Path res = p(opt("res", "src/main/res"));
        Path assets = p(opt("assets", "src/main/assets"));
        Path javaSrc = p(opt("javaSrc", "src/main/java"));
        Path gen = p(opt("genDir", "target/generated-sources/aapt"));
        Path testRes = p(opt("testResDir", "target/generated-test-resources/aapt"));
        Path classes = p(opt("classesDir", "target/classes"));
        Path testClasses = p(opt("testClassesDir", "target/test-classes"));
        List<String> committed = list(opt("committedR", ""));
        List<Path> mainAars = readPathList(p(opt("aarList", "target/aapt/aars-main.txt")));
        List<Path> allAars = readPathList(p(opt("testAarList", "target/aapt/aars-test.txt")));
        List<Path> testOnly = new ArrayList<>(allAars); testOnly.removeAll(mainAars);

        // ---- up-to-date check -------------------------------------------------------------
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> inputs = new ArrayList<>(allAars);
        inputs.add(manifest); inputs.add(p(opt("self", "tools/AarResources.java")));
        for (Path d : List.of(res, assets)) if (Files.isDirectory(d)) try (Stream<Path> s = Files.walk(d)) { s.filter(Files::isRegularFile).sorted().forEach(inputs::add); }
        for (String pkg : committed) inputs.add(javaSrc.resolve(pkg.replace('.', '/')).resolve("R.java"));
        for (Path f : inputs) if (Files.isRegularFile(f)) md.update((f + "|" + Files.size(f) + "|" + Files.getLastModifiedTime(f).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
        md.update(String.join(" ", argv).getBytes(StandardCharsets.UTF_8));
        String stamp = HexFormat.of().formatHex(md.digest());
        Path stampFile = work.resolve("inputs.sha256");
        Path apk = work.resolve("resources.ap_");
        Path cfg = testRes.resolve("com/android/tools/test_config.properties");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk) && Files.exists(cfg)
                && Files.exists(classes.resolve(".aar-classes")) && Files.isDirectory(gen)) {
            System.out.println("[aar-resources] up to date");
            return;
        }
        deleteTree(work.resolve("aars")); deleteTree(work.resolve("app-res")); deleteTree(gen);
        Files.createDirectories(work); Files.createDirectories(gen);
        // classes unpacked by an earlier run (maybe of other AAR versions) go first
        Path extractedList = work.resolve("extracted-classes.txt");
        if (Files.exists(extractedList)) for (String f : Files.readAllLines(extractedList)) Files.deleteIfExists(Paths.get(f));
        List<String> extracted = new ArrayList<>();

        // ---- 1. unpack AARs -------------------------------------------------------------------
        List<Path> libRes = new ArrayList<>();
        LinkedHashSet<String> extraPackages = new LinkedHashSet<>();
        int jars = 0;
        for (Path aar : allAars) {
            boolean main = mainAars.contains(aar);
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve("aars").resolve(name);
            unzip(aar, dir, e -> e.equals("AndroidManifest.xml") || e.equals("R.txt") || e.startsWith("res/")
                    || e.equals("classes.jar") || (e.startsWith("libs/") && e.endsWith(".jar")));
            Path outClasses = main ? classes : testClasses;
            List<Path> jarFiles = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jarFiles.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.sorted().forEach(jarFiles::add); }
            for (Path j : jarFiles) {
                extracted.addAll(unzip(j, outClasses, e -> !e.startsWith("META-INF/MANIFEST.MF") && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")));
                jars++;
            }
            if (!main) continue;                       // test-scope AARs: classes only, no resources
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path r = dir.resolve("res");
            if (Files.isDirectory(r) && hasFiles(r)) { patchTree(r); libRes.add(r); }
            Path rtxt = dir.resolve("R.txt");
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0) extraPackages.add(pkg);
        }
        Files.write(extractedList, extracted);
        Files.createDirectories(classes); Files.writeString(classes.resolve(".aar-classes"), "");
        System.out.println("[aar-resources] unpacked " + allAars.size() + " AARs (" + testOnly.size() + " test-only), " + jars + " jars");

        // ---- 2. app resources + public.xml for the committed R classes -------------------------
        Path appRes = work.resolve("app-res");
        copyTree(res, appRes);
        patchTree(appRes);
        String appPkg = opt("appPackage", manifestPackage(manifest));
        if (appPkg == null) fail("no package=\"...\" in " + manifest + ": pass appPackage=<your.package>");
        if (!appPkg.equals(manifestPackage(manifest))) {
            // AGP 7+ manifests may leave the package to Gradle's "namespace"; aapt 1 needs it in the file
            String m = Files.readString(manifest).replaceFirst("\\spackage=\"[^\"]*\"", "")
                    .replaceFirst("<manifest(\\s)", "<manifest package=\"" + appPkg + "\"$1");
            manifest = work.resolve("AndroidManifest.xml");
            Files.writeString(manifest, m);
        }
        extraPackages.remove(appPkg);
        if (!committed.isEmpty()) {
            List<Path> allRes = new ArrayList<>(); allRes.add(appRes); allRes.addAll(libRes);
            writePublicXml(committed, javaSrc, allRes, appRes.resolve("values/zz_aapt_public.xml"));
        }

        // ---- 3. aapt ------------------------------------------------------------------------------
        List<String> cmd = new ArrayList<>(List.of(opt("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", opt("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"),
                "-S", appRes.toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        long t0 = System.nanoTime();
        if (!Files.isRegularFile(Paths.get(cmd.get(cmd.indexOf("-I") + 1))))
            fail(cmd.get(cmd.indexOf("-I") + 1) + " is missing: apt-get install -y aapt android-framework-res");
        Process pr;
        try { pr = new ProcessBuilder(cmd).redirectErrorStream(true).start(); }
        catch (IOException e) { fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res"); return; }
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        if (!out.isBlank()) System.out.print(out.lines().map(l -> "[aapt] " + l + "\n").collect(Collectors.joining()));
        if (rc != 0) fail("aapt failed with exit code " + rc + " (command in " + work.resolve("aapt-command.txt") + ")");
        System.out.printf("[aar-resources] aapt: %d resource dirs, R for %s + %d library packages, %.1fs%n",
                libRes.size() + 1, appPkg, extraPackages.size(), (System.nanoTime() - t0) / 1e9);

        // ---- 4. committed R classes win over aapt's ------------------------------------------------
        for (String pkg : committed) {
            Path mine = javaSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
            Path theirs = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            if (!Files.exists(mine)) fail("committedR names " + pkg + " but " + mine + " does not exist");
            if (!Files.exists(theirs)) fail("aapt wrote no R.java for " + pkg + " (missing from --extra-packages?)");
            verify(pkg, parseR(mine), parseR(theirs));
            Files.delete(theirs);
        }

        // ---- 5. Robolectric's build-system API file -------------------------------------------------
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + (Files.isDirectory(assets) ? assets : "") + "\n"
                + "android_custom_package=" + appPkg + "\n");
        Files.writeString(stampFile, stamp);
    }

    // aapt 1 cannot read some things that aapt2 accepts; AAR resources are written for aapt2.
    static void patchTree(Path resDir) throws IOException {
        try (Stream<Path> s = Files.walk(resDir)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                String in = Files.readString(f, StandardCharsets.UTF_8), o = in;
                if (dir.startsWith("values")) {
                    // <id name="x"/>  ->  <item type="id" name="x"/>   ("Found tag id where item is expected")
                    o = o.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    o = o.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    // <attr name="android:x" format="..."/> inside declare-styleable
                    //   -> drop format ("Attribute "android:x" has already been defined")
                    Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>").matcher(o);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\sformat=\"[^\"]*\"", "")));
                    m.appendTail(sb); o = sb.toString();
                } else {
                    // forward references: aapt 1 wants "@+id/x" where aapt2 takes "@id/x" before x is declared
                    o = o.replace("\"@id/", "\"@+id/");
                }
                if (!o.equals(in)) Files.writeString(f, o, StandardCharsets.UTF_8);
            }
        }
    }

    // ---- public.xml ----------------------------------------------------------------------------------
    static final Set<String> VALUE_TAGS = Set.of("string", "color", "dimen", "bool", "integer", "style", "attr",
            "plurals", "fraction", "drawable", "array", "string-array", "integer-array", "declare-styleable", "item", "id");

    static void writePublicXml(List<String> committed, Path javaSrc, List<Path> resDirs, Path out) throws IOException {
        // what the merged resources hold: type -> names (real names, e.g. "Theme.PelriTo")
        Map<String, TreeSet<String>> present = new TreeMap<>();
        Set<String> appValueIds = new HashSet<>();
        for (Path r : resDirs) {
            boolean app = r == resDirs.get(0);
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(r)) {
                for (Path sub : ds) {
                    String type = sub.getFileName().toString().split("-")[0];
                    try (Stream<Path> fs = Files.list(sub)) {
                        for (Path f : fs.collect(Collectors.toList())) {
                            String fn = f.getFileName().toString();
                            if (!type.equals("values")) {
                                present.computeIfAbsent(type, k -> new TreeSet<>()).add(fn.replaceFirst("(\\.9)?\\.[^.]+$", ""));
                            }
                            if (!fn.endsWith(".xml")) continue;
                            String x = Files.readString(f, StandardCharsets.UTF_8);
                            Matcher m = Pattern.compile("\"@\\+id/([A-Za-z0-9_.]+)\"").matcher(x);
                            while (m.find()) present.computeIfAbsent("id", k -> new TreeSet<>()).add(m.group(1));
                            if (!type.equals("values")) continue;
                            m = Pattern.compile("<([a-z-]+)((?:\\s+[a-zA-Z:]+=\"[^\"]*\")*)\\s*/?>").matcher(x);
                            while (m.find()) {
                                String tag = m.group(1), attrs = m.group(2);
                                Matcher nm = Pattern.compile("\\sname=\"([^\"]+)\"").matcher(attrs);
                                if (!VALUE_TAGS.contains(tag) || !nm.find()) continue;
                                String name = nm.group(1), t = tag;
                                if (tag.equals("item")) {
                                    Matcher tm = Pattern.compile("\\stype=\"([^\"]+)\"").matcher(attrs);
                                    if (!tm.find()) continue;             // <item> inside style/array/plurals
                                    t = tm.group(1);
                                } else if (tag.endsWith("-array")) t = "array";
                                else if (tag.equals("declare-styleable")) continue;
                                if (name.startsWith("android:")) continue;
                                present.computeIfAbsent(t, k -> new TreeSet<>()).add(name);
                                if (app && t.equals("id")) appValueIds.add(name);
                            }
                        }
                    }
                }
            }
        }
        // what the committed R classes pin: type -> (field -> id)
        Map<String, Map<String, Integer>> pins = new TreeMap<>();
        for (String pkg : committed) {
            Path f = javaSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
            for (Map.Entry<String, Object> e : parseR(f).entrySet()) {
                String type = e.getKey().substring(0, e.getKey().indexOf('.'));
                String field = e.getKey().substring(type.length() + 1);
                if (type.equals("styleable")) continue;
                int id = (Integer) e.getValue();
                Integer old = pins.computeIfAbsent(type, k -> new TreeMap<>()).put(field, id);
                if (old != null && old != id) fail(String.format("%s.R.%s.%s = 0x%08x, but another committed R says 0x%08x", pkg, type, field, id, old));
            }
        }
        Map<Integer, String> typeIds = new TreeMap<>();
        for (Map.Entry<String, Map<String, Integer>> t : pins.entrySet()) {
            for (int id : t.getValue().values()) {
                int tid = (id >> 16) & 0xff;
                String other = typeIds.put(tid, t.getKey());
                if (other != null && !other.equals(t.getKey())) fail(String.format("type id 0x%02x is used by both %s and %s in the committed R classes", tid, other, t.getKey()));
                if (tid == 1 && !t.getKey().equals("attr")) fail("committed R pins " + t.getKey() + " at type 0x01; aapt 1 aborts with \"First type is not attr!\" unless type 0x01 is attr or empty");
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- GENERATED by tools/AarResources.java from the committed R classes; do not edit -->\n<resources>\n");
        Map<String, Integer> written = new HashMap<>();
        for (Map.Entry<String, Map<String, Integer>> t : pins.entrySet()) {
            String type = t.getKey();
            Map<String, String> realName = new HashMap<>();
            for (String n : present.getOrDefault(type, new TreeSet<>())) realName.putIfAbsent(n.replaceAll("[.:-]", "_"), n);
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // only names the resources define are pinned (ids are declared below); the rest of the
                // committed R stays unused until its resource is written
                if (!type.equals("id") && !realName.containsKey(e.getKey())) continue;
                String name = realName.getOrDefault(e.getKey(), e.getKey());
                // ids made only by "@+id/x" in layouts count as "not defined" for <public>: declare them
                if (type.equals("id") && !appValueIds.contains(name)) x.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                x.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getValue()));
                written.merge(type, 1, Integer::sum);
            }
        }
        // Every other type present gets one anchor entry, so no unpinned type can land on type id 0x01
        // (unpinned types fill the lowest free type ids, and aapt 1 aborts "First type is not attr!").
        int next = 2;
        for (Map.Entry<String, TreeSet<String>> t : present.entrySet()) {
            if (written.containsKey(t.getKey()) || t.getValue().isEmpty()) continue;
            int tid;
            if (pins.containsKey(t.getKey())) tid = (pins.get(t.getKey()).values().iterator().next() >> 16) & 0xff;
            else if (t.getKey().equals("attr") && !typeIds.containsKey(1)) tid = 1;
            else { while (typeIds.containsKey(next)) next++; tid = next; }
            typeIds.put(tid, t.getKey());
            x.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", t.getKey(), t.getValue().first(), tid));
        }
        x.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, x.toString());
        System.out.println("[aar-resources] pinned " + written.values().stream().mapToInt(Integer::intValue).sum() + " ids of " + committed + " in " + out);
    }

    // ---- R.java parsing / verification -------------------------------------------------------------
    // "type.field" -> Integer, or int[] for styleable arrays
    static Map<String, Object> parseR(Path f) throws IOException {
        String s = Files.readString(f).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
        Map<String, Object> r = new LinkedHashMap<>();
        Matcher cls = Pattern.compile("class\\s+(\\w+)\\s*\\{").matcher(s);
        List<int[]> spans = new ArrayList<>(); List<String> names = new ArrayList<>();
        while (cls.find()) { spans.add(new int[]{cls.end()}); names.add(cls.group(1)); }
        Matcher fm = Pattern.compile("int(\\[\\])?\\s+(\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);").matcher(s);
        while (fm.find()) {
            String type = null;
            for (int i = 0; i < spans.size(); i++) if (spans.get(i)[0] < fm.start()) type = names.get(i);
            String v = fm.group(3).trim();
            if (fm.group(1) != null) {
                String body = v.substring(1, v.length() - 1).trim();
                r.put(type + "." + fm.group(2), body.isEmpty() ? new int[0]
                        : Arrays.stream(body.split(",")).map(String::trim).mapToInt(AarResources::intLit).toArray());
            } else r.put(type + "." + fm.group(2), intLit(v));
        }
        return r;
    }

    static int intLit(String v) {
        v = v.trim().replace("_", "");
        return v.startsWith("0x") || v.startsWith("0X") ? (int) Long.parseLong(v.substring(2), 16) : Integer.parseInt(v);
    }

    static void verify(String pkg, Map<String, Object> mine, Map<String, Object> aapt) {
        List<String> bad = new ArrayList<>();
        for (Map.Entry<String, Object> e : mine.entrySet()) {
            Object a = aapt.get(e.getKey());
            if (a == null) continue;                   // not written yet: the field is unused

            if (e.getValue() instanceof int[]) {
                if (!(a instanceof int[]) || !Arrays.equals((int[]) e.getValue(), (int[]) a))
                    bad.add(pkg + ".R." + e.getKey() + ": committed " + hex(e.getValue()) + " but aapt " + hex(a));
            } else if (!e.getValue().equals(a)) {
                bad.add(pkg + ".R." + e.getKey() + ": committed " + hex(e.getValue()) + " but aapt " + hex(a));
            }
        }
        if (!bad.isEmpty()) fail("committed R class disagrees with aapt's resource table:\n  " + String.join("\n  ", bad));
        System.out.println("[aar-resources] committed " + pkg + ".R: every field aapt built matches");
    }

    static String hex(Object o) {
        if (o instanceof int[]) return Arrays.stream((int[]) o).mapToObj(i -> String.format("0x%08x", i)).collect(Collectors.joining(", ", "{", "}"));
        return o instanceof Integer && ((Integer) o) > 0xffff ? String.format("0x%08x", o) : String.valueOf(o);
    }

    // ---- small helpers --------------------------------------------------------------------------------
    static String opt(String k, String d) { return arg.getOrDefault(k, d); }
    static Path p(String s) { return base.resolve(s).toAbsolutePath().normalize(); }
    static List<String> list(String s) { return Arrays.stream(s.split("[,:\\s]+")).filter(x -> !x.isEmpty()).collect(Collectors.toList()); }

    static List<Path> readPathList(Path f) throws IOException {
        if (!Files.exists(f)) return new ArrayList<>();
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator)).filter(x -> !x.isBlank())
                .map(x -> Paths.get(x.trim())).collect(Collectors.toList());
    }

    static String manifestPackage(Path m) throws IOException {
        if (!Files.exists(m)) return null;
        Matcher x = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"").matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    interface Filter { boolean take(String entry); }

    static List<String> unzip(Path zip, Path dest, Filter f) throws IOException {
        List<String> written = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.contains("..") || !f.take(n)) continue;
                Path o = dest.resolve(n);
                Files.createDirectories(o.getParent());
                Files.copy(in, o, StandardCopyOption.REPLACE_EXISTING);
                written.add(o.toString());
            }
        }
        return written;
    }

    static boolean hasFiles(Path d) throws IOException { try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); } }

    static void copyTree(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.collect(Collectors.toList())) {
                Path o = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(o); else Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
    }

    static void fail(String msg) { System.err.println("[aar-resources] ERROR: " + msg); System.exit(1); }
}
