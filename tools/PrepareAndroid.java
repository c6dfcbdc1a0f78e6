/*
 * Runs as one pass over the AARs in target/aar, sorted by file name. Classes go straight to disk,
 * while the wanted value elements and each package's R.txt lines are gathered in memory. The
 * merged values file is written out and aapt is run on it. The app's R.txt ids are then loaded
 * into the static appIds map before any library R class is written, because idOf reads that map.
 * freshIds and nextFresh are shared by every writeR call, so a type/name missing from the app gets
 * one id that all libraries reuse.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step: makes the Android libraries (AARs) usable by a plain JVM build.
 * Args: target dir, framework-res.apk, the app's extra R packages (a:b:c), the android-all jar.
 * 1. Unpacks each AAR's classes (and its libs/*.jar) into target/classes.
 * 2. Extracts the AARs' plain values (strings, dimens, integers, bools, literal colours, ids,
 *    attrs with a format) into target/lib-res, since aapt cannot compile their styles or layouts.
 * 3. Runs aapt on src/main/res with those values: the app's R classes and target/resources.ap_.
 * 4. Writes each library's R class from its R.txt, taking ids from the app's R.txt.
 */
public class PrepareAndroid {
    /**
     * Keyed "type/name", for example "string/app_name", with the id aapt gave the app; styleable
     * entries are left out because their values are indices, not ids.
     */
    static final Map<String, Integer> appIds = new HashMap<>();
    static final Map<String, Integer> freshIds = new HashMap<>();
    /**
     * Each key that the app's R.txt lacks takes the next number from here, so the first gets
     * 0x7e000000, the second 0x7e000001, and so on.
     */
    static int nextFresh = 0x7e000000;

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path libRes = target.resolve("lib-res/values");
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        Path symbols = Files.createDirectories(target.resolve("r-txt"));
        Files.createDirectories(libRes);

        Map<String, List<String>> libSymbols = new TreeMap<>();
        Map<String, Element> values = new LinkedHashMap<>();
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("resources");
        out.appendChild(root);

        File[] aars = target.resolve("aar").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the processing order, and that order decides which definition wins in
        // values (putIfAbsent), which class file overwrites another, and the order of R.txt lines
        // within a package.
        Arrays.sort(aars);
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                String pkg = null;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    // Every jar is unpacked into the same classes directory, so a class that
                    // appears in two AARs ends up as the copy from the later AAR.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (name.equals("AndroidManifest.xml")) {
                        // pkg may be set after R.txt has been passed in the entry listing, which
                        // is why R.txt is looked up only once the loop is done.
                        pkg = parse(zip.getInputStream(e)).getDocumentElement().getAttribute("package");
                    } else if (name.equals("res/values/values.xml")) {
                        collectValues(parse(zip.getInputStream(e)), values);
                    }
                }
                ZipEntry rtxt = zip.getEntry("R.txt");
                // An AAR with no manifest package or no R.txt still contributes classes and
                // values, but no R class is written for it.
                if (pkg != null && rtxt != null) {
                    List<String> lines = new String(zip.getInputStream(rtxt).readAllBytes()).lines().toList();
                    // AARs that share a package name pool their lines; the maps in writeR then
                    // collapse any duplicate symbols.
                    libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(lines);
                }
            }
        }
        for (Element e : values.values()) {
            // importNode makes a deep copy because each element belongs to its own AAR's document
            // and cannot be appended to another one.
            root.appendChild(out.importNode(e, true));
        }
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(out), new StreamResult(libRes.resolve("values.xml").toFile()));

        // -m with -J writes R.java into package directories under gen, and --output-text-symbols
        // writes R.txt, which is read back below. --auto-add-overlay lets the two -S directories
        // add resources to each other, and --extra-packages also emits R classes for the packages
        // in args[2].
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "--output-text-symbols", symbols.toString(), "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res", "-S", libRes.getParent().toString(), "--auto-add-overlay",
                "-I", args[1], "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", args[2]).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // A line reads like "int string app_name 0x7f0a0001", which gives the key
        // "string/app_name" and the value 0x7f0a0001 through Integer.decode. "int[]" lines fail
        // the first test.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] p = line.split(" ");
            if (p[0].equals("int") && !p[1].equals("styleable")) {
                appIds.put(p[1] + "/" + p[2], Integer.decode(p[3]));
            }
        }
        Class<?> androidAttr;
        // The null parent keeps the class loader from reaching the tool's own classpath, so
        // android.R$attr is taken only from the android-all jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[3]).toURI().toURL()}, null)) {
            androidAttr = loader.loadClass("android.R$attr");
            Set<String> appPackages = new HashSet<>(Arrays.asList(args[2].split(":")));
            for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) {
                // Packages named in args[2] are skipped, since aapt has already generated their R
                // classes and writing them here would replace those files.
                if (!appPackages.contains(lib.getKey())) {
                    writeR(lib.getKey(), lib.getValue(), gen, androidAttr);
                }
            }
        }
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    static void unpackJar(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Only class files are copied, so resources and manifests inside the jars are dropped.
            if (e.isDirectory() || !e.getName().endsWith(".class")) {
                continue;
            }
            Path dest = dir.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            // Files.copy reads the ZipInputStream only to the end of the current entry, which lets
            // the loop go on to the next one.
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Keeps the values that Debian's aapt (API 29) can compile, first definition winning. */
    static void collectValues(Document doc, Map<String, Element> values) {
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text and comment nodes between the resource elements are skipped.
            if (!(n instanceof Element e)) {
                continue;
            }
            String tag = e.getTagName();
            String text = e.getTextContent().trim();
            switch (tag) {
                case "string", "dimen", "integer", "bool" -> {
                    // References such as "@string/other" or "?attr/x" are dropped and literal
                    // values are kept. The key is "tag/name", so the first AAR in sorted order
                    // defines the value.
                    if (!text.startsWith("@") && !text.startsWith("?")) {
                        values.putIfAbsent(tag + "/" + e.getAttribute("name"), e);
                    }
                }
                case "color" -> {
                    // Only hex colour literals are kept; colours given as references are dropped.
                    if (text.startsWith("#")) {
                        values.putIfAbsent(tag + "/" + e.getAttribute("name"), e);
                    }
                }
                case "item" -> {
                    if (e.getAttribute("type").equals("id")) {
                        values.putIfAbsent("id/" + e.getAttribute("name"), e);
                    }
                }
                // Attributes declared inside a declare-styleable go through the same filter as
                // top-level ones.
                case "attr" -> collectAttr(e, values);
                case "declare-styleable" -> {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (c instanceof Element attr && attr.getTagName().equals("attr")) {
                            collectAttr(attr, values);
                        }
                    }
                }
                default -> { }
            }
        }
    }

    static void collectAttr(Element attr, Map<String, Element> values) {
        String name = attr.getAttribute("name");
        // getElementsByTagName searches all descendants, so any enum or flag child makes the attr
        // typed. An attr that has only a name, which refers to one defined elsewhere, is not kept.
        boolean typed = !attr.getAttribute("format").isEmpty()
                || attr.getElementsByTagName("enum").getLength() > 0
                || attr.getElementsByTagName("flag").getLength() > 0;
        // Names containing ":", such as "android:textSize", are skipped.
        if (typed && !name.contains(":")) {
            values.putIfAbsent("attr/" + name, attr);
        }
    }

    static boolean hasField(Class<?> cls, String name) {
        // getFields returns only public fields, and android.R$attr exposes its ids that way.
        return Arrays.stream(cls.getFields()).anyMatch(f -> f.getName().equals(name));
    }

    static int idOf(String key) {
        Integer id = appIds.get(key);
        // The app's id is used first; otherwise the same key always maps to the same fresh id
        // within this run.
        return id != null ? id : freshIds.computeIfAbsent(key, k -> nextFresh++);
    }

    /** One library R class; styleable arrays are sorted ascending and their indices renumbered. */
    static void writeR(String pkg, List<String> lines, Path gen, Class<?> androidAttr) throws Exception {
        Map<String, Map<String, String>> types = new TreeMap<>();
        Map<String, List<String>> styleables = new TreeMap<>();
        for (String line : lines) {
            String[] p = line.split(" ");
            // The "int[]" styleable lines have more than four tokens, because the array contents
            // follow the name.
            if (p.length < 4) {
                continue;
            }
            if (p[0].equals("int[]")) {
                // Only the name of the array is recorded here. Its values in the library's R.txt
                // are ignored, and the array is rebuilt from the child entries below.
                styleables.putIfAbsent(p[2], new ArrayList<>());
            } else if (!p[1].equals("styleable")) {
                // Ids come from idOf rather than from the library's R.txt, so they match the ids
                // in the app's resource table. TreeMap keeps the fields sorted by name.
                types.computeIfAbsent(p[1], k -> new TreeMap<>())
                        .put(p[2], "0x" + Integer.toHexString(idOf(p[1] + "/" + p[2])));
            }
        }
        // This second pass runs only after every array name has been registered, so a child can
        // always find its owner whatever the line order.
        for (String line : lines) {
            String[] p = line.split(" ");
            if (p.length >= 4 && p[0].equals("int") && p[1].equals("styleable")) {
                String owner = p[2];
                // Segments are removed from the right until a known array name is left. For
                // example, "Foo_Bar_android_text" tries "Foo_Bar_android" and then "Foo_Bar", so
                // the longest known prefix wins. A child with no match is dropped.
                while (!styleables.containsKey(owner) && owner.contains("_")) {
                    owner = owner.substring(0, owner.lastIndexOf('_'));
                }
                if (styleables.containsKey(owner)) {
                    styleables.get(owner).add(p[2].substring(owner.length() + 1));
                }
            }
        }
        Map<String, String> styleableFields = types.computeIfAbsent("styleable", k -> new TreeMap<>());
        for (Map.Entry<String, List<String>> s : styleables.entrySet()) {
            List<long[]> attrs = new ArrayList<>();
            for (int i = 0; i < s.getValue().size(); i++) {
                String child = s.getValue().get(i);
                int id;
                // "android_text" becomes the framework field "text", and its value is read
                // statically. If android.R$attr has no such field, it is treated as the app attr
                // "attr/android_text".
                if (child.startsWith("android_") && hasField(androidAttr, child.substring(8))) {
                    id = androidAttr.getField(child.substring(8)).getInt(null);
                } else {
                    id = idOf("attr/" + child);
                }
                // The mask makes the id sort as unsigned. Each pair keeps the child's original
                // position i so its name can be found after sorting.
                attrs.add(new long[]{id & 0xffffffffL, i});
            }
            attrs.sort(Comparator.comparingLong(a -> a[0]));
            StringJoiner array = new StringJoiner(", ", "{ ", " }");
            for (int i = 0; i < attrs.size(); i++) {
                array.add("0x" + Long.toHexString(attrs.get(i)[0]));
                // After sorting, each child's index constant is its position in the array. For
                // example, children b=0x7f010002 and a=0x7f010001 give { 0x7f010001, 0x7f010002 }
                // with Foo_a = 0 and Foo_b = 1.
                styleableFields.put(s.getKey() + "_" + s.getValue().get((int) attrs.get(i)[1]), String.valueOf(i));
            }
            styleableFields.put(s.getKey(), "new int[] " + array);
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : types.entrySet()) {
            src.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (Map.Entry<String, String> f : type.getValue().entrySet()) {
                // Only styleable arrays have values starting with "new"; ids start with "0x" and
                // indices are plain digits.
                boolean array = f.getValue().startsWith("new");
                src.append("    public static final ").append(array ? "int[] " : "int ")
                        .append(f.getKey()).append(" = ").append(f.getValue()).append(";\n");
            }
            src.append("  }\n");
        }
        src.append("}\n");
        // The output path follows the package, so "com.example.lib" is written to
        // gen/com/example/lib/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src);
    }
}
