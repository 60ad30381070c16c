// Build step: writes values/public.xml and values/ids.xml for aapt, so that every resource
// defined under res/ gets the id that the given R.java holds.
// Usage: java tools/PublicIds.java R.java resDir outDir
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pins each resource defined under res/ to the id that R.java gives it, writing public.xml, and
 * writes ids.xml declaring every id name. main parses R.java into ids first, then scans the
 * resource directories, where readValues and define fill defined. Only after both are filled does
 * it emit the two files.
 */
public class PublicIds {
	/**
	 * Keyed by R's nested class name, such as "layout", mapping field name to hex id in file
	 * order.
	 */
	static Map<String, Map<String, String>> ids = new LinkedHashMap<>();
	/**
	 * TreeMap sorts the output and merges a name defined in several directories, such as values
	 * and values-en.
	 */
	static Map<String, String> defined = new TreeMap<>(); // "type/name" -> type

	public static void main(String[] args) throws Exception {
		String type = null;
		Pattern cls = Pattern.compile("class (\\w+) \\{");
		Pattern field = Pattern.compile("int (\\w+)=(0x[0-9a-fA-F]+);");
		for (String line : Files.readAllLines(new File(args[0]).toPath())) {
			Matcher c = cls.matcher(line);
			// The outer class R is skipped, and fields seen before the first nested class are
			// ignored because type is still null.
			if (c.find() && !c.group(1).equals("R")) {
				type = c.group(1);
				ids.put(type, new LinkedHashMap<>());
			}
			Matcher f = field.matcher(line);
			if (type != null && f.find())
				ids.get(type).put(f.group(1), f.group(2));
		}
		for (File dir : new File(args[1]).listFiles()) {
			// Qualifiers are dropped, so "layout-land" counts as "layout".
			String dirType = dir.getName().split("-")[0];
			for (File file : dir.listFiles()) {
				if (dirType.equals("values"))
					readValues(file);
				else
					define(dirType, file.getName().substring(0, file.getName().indexOf('.')));
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idx = new StringBuilder(pub);
		for (Map.Entry<String, String> e : defined.entrySet()) {
			String name = e.getKey().substring(e.getKey().indexOf('/') + 1);
			// R.java turns dots into underscores, so "Theme.App" is looked up as "Theme_App" but
			// written dotted; names without an R field are left out.
			String id = ids.getOrDefault(e.getValue(), Map.of()).get(name.replace('.', '_'));
			if (id != null && !e.getValue().equals("id"))
				pub.append(entry(e.getValue(), name, id));
		}
		// Ids come from R.java rather than from defined, and this loop requires R.java to have an
		// id class.
		for (Map.Entry<String, String> e : ids.get("id").entrySet()) {
			pub.append(entry("id", e.getKey(), e.getValue()));
			idx.append("  <item type=\"id\" name=\"" + e.getKey() + "\"/>\n");
		}
		new File(args[2]).mkdirs();
		Files.writeString(new File(args[2], "public.xml").toPath(), pub + "</resources>\n");
		Files.writeString(new File(args[2], "ids.xml").toPath(), idx + "</resources>\n");
	}

	static String entry(String type, String name, String id) {
		return "  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>\n";
	}

	static void define(String type, String name) {
		defined.put(type + "/" + name, type);
	}

	static void readValues(File file) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element el = (Element) nodes.item(i);
			String tag = el.getTagName();
			if (tag.equals("declare-styleable")) {
				// Descendants at any depth are searched, not only direct children.
				NodeList attrs = el.getElementsByTagName("attr");
				for (int j = 0; j < attrs.getLength(); j++)
					define("attr", ((Element) attrs.item(j)).getAttribute("name"));
			} else if (tag.equals("item")) {
				define(el.getAttribute("type"), el.getAttribute("name"));
			} else {
				// Tags ending in "array", such as string-array, map to "array"; any other tag is
				// used as the type.
				define(tag.endsWith("array") ? "array" : tag, el.getAttribute("name"));
			}
		}
	}
}
