/*
 * Reads the resource ids in R.java, copies res/ into the output folder, and collects the names
 * res/ defines, grouped by type, from values files, from file names and from "@+id/" uses in XML.
 * It then writes public.xml with one public entry per collected name that has an id, and
 * generated_ids.xml for the "@+id/" names that no values file declares. Every map and set is
 * sorted, so output order is the same between runs. Names missing from R.java are printed one at a
 * time, and the step fails after both files are written.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step (run by the pom before aapt): copies res/ to the build folder and adds
 * values/public.xml, which pins every resource res/ defines to the id R.java gives it, and
 * values/generated_ids.xml, which declares the ids layouts add with "@+id/" (aapt takes a public id
 * only when values declares it). Usage: PublicXml R.java res/ out/
 */
public class PublicXml {
	/**
	 * Captures each nested class of R.java up to the first line that is a closing brace indented
	 * by four spaces, so it depends on the generated file's layout; the lazy match ends at that
	 * class's own closing brace, not at the last class.
	 */
	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL);
	/**
	 * Only plain int fields with a hex value match, so int[] fields and decimal constants are left
	 * out; the value is kept as its hex text and written to public.xml unchanged.
	 */
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+);");
	/**
	 * Captures the name after "@+id/" using word characters only, e.g. android:id="@+id/title"
	 * yields title.
	 */
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws Exception {
		Map<String, Map<String, String>> ids = readRJava(Files.readString(Path.of(args[0])));
		Path res = Path.of(args[1]);
		Path out = Path.of(args[2]);
		// Emptying the output first keeps files removed from res/ since an earlier build out of
		// the copy.
		deleteTree(out);
		Map<String, Set<String>> defined = new TreeMap<>();
		Set<String> declaredIds = new TreeSet<>();
		Set<String> newIds = new TreeSet<>();
		// Paths are collected, and the walk stream closed, before any copying starts.
		List<Path> files = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(res)) {
			walk.filter(Files::isRegularFile).forEach(files::add);
		}
		for (Path file : files) {
			Path target = out.resolve(res.relativize(file).toString());
			Files.createDirectories(target.getParent());
			Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			// The resource type is the folder name before its first qualifier: drawable-hdpi gives
			// drawable and values-zh gives values, so one name under several qualifiers becomes a
			// single entry.
			String dir = file.getParent().getFileName().toString().split("-")[0];
			String name = file.getFileName().toString();
			// Values files define their entries inside the XML and are not scanned for "@+id/", so
			// the file itself is not defined as a resource.
			if (dir.equals("values")) {
				readValues(file.toFile(), defined, declaredIds);
				continue;
			}
			if (name.endsWith(".xml")) {
				// Ids from every non-values XML file are gathered here, and the set removes
				// repeats.
				Matcher m = NEW_ID.matcher(Files.readString(file, StandardCharsets.UTF_8));
				while (m.find()) {
					newIds.add(m.group(1));
				}
			}
			// The resource name is the file name without its extension, including a nine-patch
			// ".9": bg.9.png gives bg, main.xml gives main.
			define(defined, dir, name.replaceAll("(\\.9)?\\.[^.]+$", ""));
		}
		// Ids already declared with <item type="id"> are dropped, so generated_ids.xml does not
		// declare them twice; readValues has already defined them.
		newIds.removeAll(declaredIds);
		for (String id : newIds) {
			define(defined, "id", id);
		}

		Path values = out.resolve("values");
		Files.createDirectories(values);
		int unpinned = 0;
		try (PrintWriter w = new PrintWriter(values.resolve("public.xml").toFile(), "UTF-8")) {
			w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			for (Map.Entry<String, Set<String>> type : defined.entrySet()) {
				for (String name : type.getValue()) {
					// A type that R.java lacks yields an empty map, so the lookup returns null
					// instead of throwing.
					String id = ids.getOrDefault(type.getKey(), Map.of()).get(name);
					if (id == null) {
						System.out.println("PublicXml: " + type.getKey() + "/" + name + " has no id in R.java");
						unpinned++;
						continue;
					}
					w.println("    <public type=\"" + type.getKey() + "\" name=\"" + name + "\" id=\"" + id + "\"/>");
				}
			}
			w.println("</resources>");
		}
		try (PrintWriter w = new PrintWriter(values.resolve("generated_ids.xml").toFile(), "UTF-8")) {
			w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			for (String id : newIds) {
				w.println("    <item type=\"id\" name=\"" + id + "\"/>");
			}
			w.println("</resources>");
		}
		// Failing only after both files are written lets one run report every missing name.
		if (unpinned > 0) {
			throw new IllegalStateException(unpinned + " resources of res/ have no id in R.java");
		}
	}

	/**
	 * Builds type → (field name → hex id) from R.java text, e.g. "public static final int icon =
	 * 0x7f020001;" inside class drawable gives drawable → {icon → 0x7f020001}.
	 */
	private static Map<String, Map<String, String>> readRJava(String text) {
		Map<String, Map<String, String>> ids = new TreeMap<>();
		Matcher c = CLASS.matcher(text);
		while (c.find()) {
			// The styleable class is skipped, so none of its fields are ever pinned.
			if (c.group(1).equals("styleable")) {
				continue;
			}
			Map<String, String> names = new TreeMap<>();
			Matcher f = FIELD.matcher(c.group(2));
			while (f.find()) {
				names.put(f.group(1), f.group(2));
			}
			ids.put(c.group(1), names);
		}
		return ids;
	}

	/**
	 * Records each resource a values file defines, looking only at the root's direct child
	 * elements, and adds the names of <item type="id"> entries to declaredIds.
	 */
	private static void readValues(File file, Map<String, Set<String>> defined, Set<String> declaredIds) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			String tag = e.getTagName();
			// Dots become underscores as in R.java field names, so a style Theme.App is looked up
			// as Theme_App.
			String name = e.getAttribute("name").replace('.', '_');
			switch (tag) {
			case "declare-styleable":
				for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
					// Attributes inside a declare-styleable count as attr resources unless they
					// name an android: attribute; these names skip the dot replacement.
					if (a instanceof Element && !((Element) a).getAttribute("name").startsWith("android:")) {
						define(defined, "attr", ((Element) a).getAttribute("name"));
					}
				}
				break;
			case "item":
				// An <item> takes its type from its type attribute, e.g. type="id" name="footer"
				// defines id/footer.
				define(defined, e.getAttribute("type"), name);
				if (e.getAttribute("type").equals("id")) {
					declaredIds.add(name);
				}
				break;
			case "string-array":
			case "integer-array":
				// Both typed array tags map to the single array type.
				define(defined, "array", name);
				break;
			case "eat-comment":
			case "skip":
				break;
			// Any other tag is its own type: <string name="app_name"> defines string/app_name,
			// <dimen> a dimen, and so on.
			default:
				define(defined, tag, name);
			}
		}
	}

	/**
	 * Adds a name under its type; repeats from several files or qualifier folders collapse in the
	 * set.
	 */
	private static void define(Map<String, Set<String>> defined, String type, String name) {
		defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
	}

	/**
	 * Reverse order puts out/values/public.xml before out/values and out, so each folder is
	 * already empty when its delete runs; failed deletes are not reported.
	 */
	private static void deleteTree(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> walk = Files.walk(dir)) {
				walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		}
	}
}
