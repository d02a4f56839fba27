/*
 * GameServer: a stand-in for the game's server, not a rebuild of it. A plain
 * com.sun.net.httpserver.HttpServer on 127.0.0.1 that answers what the app's CommManager and image
 * loaders ask, from a small data file (data.xml beside this file, or setData/load). The app is
 * pointed at it by the system properties incrediblecastle.server.name and
 * incrediblecastle.server.port, read once when Constants loads (see shared()).
 *
 * Requests (the paths of Constants; the ".test" names of a DEBUG build are answered alike):
 *   POST /tris/xs.android.php                   action=moregames | moregameshp | crosspromotion
 *   POST /notifications/xs.android.notif.php    action=newscount | news, lastDate=yyyy-MM-dd
 *                                               ("0000-00-00" when the app never read news)
 *     The body is form-encoded (key=value&..., UTF-8 percent-encoding). Every POST also carries
 *     app (APP_VERSION_NAME), tag (APPL_TAG), platform (PLATFORM) and, when known, lang and
 *     country; crosspromotion adds seen (codes already answered, comma-separated, may be empty)
 *     and nExec (the app's run counter). Only action, lastDate and seen change the reply.
 *   GET /tris/viewImage.php?idMoreGame=ID             PNG icon of a more-games entry (62 px)
 *   GET /tris/viewImage.php?imagehp=1&idMoreGame=ID   PNG of the home-page game (110 px)
 *   GET /tris/viewImage.php?idCross=CODE              PNG of a cross promotion (120 px)
 *   GET /notifications/viewImage.notif.php?idNews=ID  PNG of a news item (62 px)
 *   GET /tris/conf.135.obj                            the configuration: a ConfData serialized
 *       with Java serialization, as ConfManager.loadConfFromStorage reads it; Configuratore.init()
 *       values except nFulminiInit, taken from the data (7 there, against init()'s 3)
 *
 * Replies to the POSTs (text/xml, UTF-8); anything unknown is a 404 with no body, which the app
 * takes as a failed call (an empty vector):
 *   moregames    <moregames><moregame id="1"><description/><link/><price/><icon>URL</icon>
 *                </moregame>...</moregames>                  (MoreGame.newInstance reads each)
 *   moregameshp  the same, holding the one home-page game    (MoreGame.newBigInstance)
 *   news         <newslist><news id="1"><titolo/><testo/><data>yyyy-MM-dd</data><link/>
 *                <icona>URL</icona></news>...</newslist>     (News.newInstance)
 *                every news of the data: the app stores today as lastDate before the list opens
 *   newscount    <newscount>N</newscount>: 2 when the data says newVersion="true", else 1 when a
 *                news is dated after lastDate, else 0
 *   crosspromotion  <crosspromotion code="C"><title/><text/><link/><icon>URL</icon>
 *                </crosspromotion>, the first promotion whose code is not in seen (icon only when
 *                it has a colour); <crosspromotion/> when there is none
 * Icon URLs point back at this server, under the Host the request came to.
 */
package gameserver;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.estrattore.Configuratore;
import com.melberen.incrediblecastle.resources.ConfData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GameServer implements HttpHandler {

	/** The data file, looked up beside this class on the class path, then at this path. */
	public static final String DATA_FILE = "stubs/server/gameserver/data.xml";

	private static GameServer shared;
	private static ConfData conf;

	private HttpServer server;
	private volatile Document data;
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private GameServer(int port) throws IOException {
		resetData();
		confBytes(1);
		png(0, 1); // ImageIO's first use is slow; not while the app waits 1 s for a reply
		listen(port);
	}

	private void listen(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on 127.0.0.1 with the default data; port 0 takes any free port. */
	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** After stop: listens again on the same port (a test's server outage ends). */
	public void restart(int port) throws IOException {
		listen(port);
	}

	/**
	 * The one server of this class loader, started on first call, with the app pointed at it:
	 * sets incrediblecastle.server.name=127.0.0.1 and incrediblecastle.server.port. Constants
	 * reads them once per class loader, so call this before any app class is touched (e.g. in
	 * @BeforeClass/@Before), use no other server from the app, and don't stop it. Throws
	 * IllegalStateException when Constants had already loaded pointing elsewhere.
	 */
	public static synchronized GameServer shared() throws IOException {
		if (shared == null) {
			shared = start(0);
			System.setProperty("incrediblecastle.server.name", "127.0.0.1");
			System.setProperty("incrediblecastle.server.port", String.valueOf(shared.getPort()));
		}
		if (!"127.0.0.1".equals(Constants.SERVER_NAME) || Constants.SERVER_PORT != shared.getPort())
			throw new IllegalStateException("Constants loaded before GameServer.shared(): the app points at "
					+ Constants.SERVER_NAME + ":" + Constants.SERVER_PORT + ", the server is on port " + shared.getPort());
		return shared;
	}

	/** Usage: GameServer [port [data.xml]]; prints the port it listens on. */
	public static void main(String[] args) throws IOException {
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1)
			try (InputStream in = new FileInputStream(args[1])) {
				s.load(in);
			}
		System.out.println("GameServer on 127.0.0.1:" + s.getPort() + " (run the app with -Dincrediblecastle.server.name=127.0.0.1"
				+ " -Dincrediblecastle.server.port=" + s.getPort() + ")");
	}

	// ---- data ----

	/** Replaces the data with this XML (same form as data.xml). */
	public void setData(String xml) {
		load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public void load(InputStream in) {
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			if (!"gameserver".equals(d.getDocumentElement().getTagName()))
				throw new IllegalArgumentException("root element must be <gameserver>");
			data = d;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("bad game-server data: " + e, e);
		}
	}

	/** Back to the default data file. */
	public void resetData() {
		setData(defaultData());
	}

	/** The default data file's text, e.g. for setData(defaultData().replace(...)). */
	public static String defaultData() {
		try (InputStream in = GameServer.class.getResourceAsStream("data.xml") != null
				? GameServer.class.getResourceAsStream("data.xml") : new FileInputStream(new File(DATA_FILE))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("no " + DATA_FILE + " on the class path or in " + new File("").getAbsolutePath(), e);
		}
	}

	/** Requests so far, oldest first: each one's query and form keys, plus "path". */
	public List<Map<String, String>> requests() {
		synchronized (requests) {
			return new ArrayList<Map<String, String>>(requests);
		}
	}

	public void clearRequests() {
		requests.clear();
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Map<String, String> logged = new LinkedHashMap<String, String>(p);
			logged.put("path", path);
			requests.add(logged);

			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			Document d = data;
			byte[] body = null;
			String type = null;
			if (name.startsWith("xs.android.") && "POST".equals(ex.getRequestMethod())) {
				Document r = reply(d, p, base);
				if (r != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(r), new StreamResult(out));
					body = out.toByteArray();
					type = "text/xml; charset=UTF-8";
				}
			} else if (name.startsWith("viewImage")) {
				body = image(d, p);
				type = "image/png";
			} else if (name.endsWith(".obj")) {
				Element c = child(d.getDocumentElement(), "configuration");
				if (c != null)
					body = confBytes(Integer.parseInt(c.getAttribute("nFulminiInit")));
				type = "application/octet-stream";
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} catch (IOException e) {
			// the client went away
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException alreadySent) {
			}
		} finally {
			ex.close();
		}
	}

	private static Document reply(Document d, Map<String, String> p, String base) throws Exception {
		Document r = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root;
		String action = String.valueOf(p.get("action"));
		switch (action) {
		case "moregames":
		case "moregameshp":
			boolean hp = action.equals("moregameshp");
			root = r.createElement("moregames");
			for (Element g : items(d, hp ? "homegame" : "moregames"))
				root.appendChild(copy(r, g, "icon", base + "/tris/viewImage.php?" + (hp ? "imagehp=1&" : "")
						+ "idMoreGame=" + g.getAttribute("id")));
			break;
		case "news":
			root = r.createElement("newslist");
			for (Element n : items(d, "newslist"))
				root.appendChild(copy(r, n, "icona", base + "/notifications/viewImage.notif.php?idNews=" + n.getAttribute("id")));
			break;
		case "newscount":
			String lastDate = p.containsKey("lastDate") ? p.get("lastDate") : "0000-00-00";
			int count = 0;
			for (Element n : items(d, "newslist"))
				if (child(n, "data") != null && child(n, "data").getTextContent().trim().compareTo(lastDate) > 0)
					count = 1;
			if ("true".equals(d.getDocumentElement().getAttribute("newVersion")))
				count = 2;
			root = r.createElement("newscount");
			root.setTextContent(String.valueOf(count));
			break;
		case "crosspromotion":
			List<String> seen = Arrays.asList(String.valueOf(p.get("seen")).split(","));
			root = r.createElement("crosspromotion");
			for (Element c : items(d, "crosspromotions"))
				if (!seen.contains(c.getAttribute("code"))) {
					root = copy(r, c, "icon", c.hasAttribute("color")
							? base + "/tris/viewImage.php?idCross=" + URLEncoder.encode(c.getAttribute("code"), StandardCharsets.UTF_8) : null);
					break;
				}
			break;
		default:
			return null;
		}
		r.appendChild(root);
		return r;
	}

	private static byte[] image(Document d, Map<String, String> p) throws IOException {
		Element e = null;
		int size = 62;
		if (p.containsKey("idCross")) {
			e = find(d, "crosspromotions", "code", p.get("idCross"));
			size = 120;
			if (e != null && !e.hasAttribute("color"))
				e = null;
		} else if (p.containsKey("idNews")) {
			e = find(d, "newslist", "id", p.get("idNews"));
		} else if (p.containsKey("idMoreGame")) {
			boolean hp = "1".equals(p.get("imagehp"));
			e = find(d, hp ? "homegame" : "moregames", "id", p.get("idMoreGame"));
			size = hp ? 110 : 62;
		}
		if (e == null)
			return null;
		int rgb = e.hasAttribute("color") ? Integer.parseInt(e.getAttribute("color").replace("#", ""), 16) : 0x888888;
		return png(rgb, size);
	}

	/** A square of the colour with a white disc in the middle. */
	private static byte[] png(int rgb, int size) throws IOException {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		double c = (size - 1) / 2.0, r = size * 0.3;
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				img.setRGB(x, y, (x - c) * (x - c) + (y - c) * (y - c) <= r * r ? 0xffffff : rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * The configuration file: Configuratore.init() values, but nFulminiInit. init() runs on a
	 * private Configuratore, so the app's own keeps its values; the tile table it shares with
	 * every Configuratore is put back as it was.
	 */
	private static synchronized byte[] confBytes(int nFulminiInit) throws IOException {
		if (conf == null) {
			try {
				Constructor<Configuratore> constructor = Configuratore.class.getDeclaredConstructor();
				constructor.setAccessible(true);
				Configuratore c = constructor.newInstance();
				Tessera[][] table = c.getFase();
				Tessera[][] before = new Tessera[table.length][];
				Tessera[][] fase = new Tessera[table.length][];
				for (int i = 0; i < table.length; i++)
					before[i] = table[i].clone();
				c.init();
				for (int i = 0; i < table.length; i++) {
					fase[i] = table[i].clone();
					System.arraycopy(before[i], 0, table[i], 0, before[i].length);
				}
				ConfData cd = new ConfData();
				cd.setFase(fase);
				cd.setNumeroFasi(c.getNumeroFasi());
				cd.setTipoGruppo(c.getTipoGruppo());
				cd.setMaxPartita(c.getMaxPartita());
				cd.setTurniM0(c.getTurniM0());
				cd.setTurniM1(c.getTurniM1());
				cd.setTurniM2(c.getTurniM2());
				cd.setTurniM3(c.getTurniM3());
				cd.setTurniM4(c.getTurniM4());
				cd.setNumeroPassiImplosione(c.getNumeroPassiImplosione());
				cd.setNumeroPassiBloccoDeambulante(c.getNumeroPassiBloccoDeambulante());
				cd.setNumeroPassiNuovoFulmine(c.getNumeroPassiNuovoFulmine());
				cd.setNumeroPassiNuovaTessera(c.getNumeroPassiNuovaTessera());
				cd.setTInit(c.getTInit());
				cd.setNConf(c.getNConf());
				conf = cd;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		conf.setNFulminiInit(nFulminiInit);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(conf);
		}
		return out.toByteArray();
	}

	// ---- small helpers ----

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
		return m;
	}

	/** The element children of the data root's first <container>. */
	private static List<Element> items(Document d, String container) {
		List<Element> list = new ArrayList<Element>();
		Element c = child(d.getDocumentElement(), container);
		if (c != null)
			for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					list.add((Element) n);
		return list;
	}

	private static Element find(Document d, String container, String attr, String value) {
		for (Element e : items(d, container))
			if (e.getAttribute(attr).equals(value))
				return e;
		return null;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
				return (Element) n;
		return null;
	}

	/** A data entry as a reply entry: without its colour, with its icon URL (when not null). */
	private static Element copy(Document r, Element e, String iconTag, String iconUrl) {
		Element c = (Element) r.importNode(e, true);
		c.removeAttribute("color");
		if (iconUrl != null) {
			Element icon = r.createElement(iconTag);
			icon.setTextContent(iconUrl);
			c.appendChild(icon);
		}
		return c;
	}
}
