package com.melberen.incrediblecastle.resources;

import android.content.Context;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.logic.MoreGame;
import com.melberen.incrediblecastle.utility.FileLoader;
import com.melberen.incrediblecastle.utility.XmlLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dialogo con il server del gioco.
 * Ogni load* avvia un thread (XmlLoader, o FileLoader per la configurazione) e i listener
 * vengono chiamati su quel thread: chi deve toccare la UI passa dal proprio handler.
 * Requests are POSTs of a form-encoded body (action=...&app=...&tag=...&platform=...&lang=...
 * &country=... plus the call's own keys) and replies are XML; both are written down at the top
 * of the server's stand-in, stubs/server/gameserver/GameServer.java.
 * A failed call (no server, bad reply) gives the listeners an empty vector, never null.
 */
public class CommManager {

	public static interface CommListener {
		public void onNewsReceived(Vector<News> news);
		public void onNewsCountReceived(Vector<Integer> count);
		public void onMoreGamesReceived(Vector<MoreGame> moreGames);
		public void onMoreGamesHPReceived(Vector<MoreGame> moreGames);
		public void onConfiguratorReceived(Vector<String> results);
		public void onCrossPromotionReceived(Vector<String> results);
	}

	/** Needed only by loadConfigurator, to write the file in private storage. */
	private Context context;
	private Vector<CommListener> listeners = new Vector<CommListener>();

	public CommManager() {
		this(null);
	}

	public CommManager(Context context) {
		this.context = context;
	}

	public void addListener(CommListener listener) {
		listeners.add(listener);
	}

	public void loadMoreGames() {
		post(Constants.SERVICE_URL, new Reply<MoreGame>() {
			Vector<MoreGame> parse(Element root) { return games(root, false); }
			void deliver(CommListener l, Vector<MoreGame> v) { l.onMoreGamesReceived(v); }
		}, "action", "moregames");
	}

	public void loadMoreGamesHP() {
		post(Constants.SERVICE_URL, new Reply<MoreGame>() {
			Vector<MoreGame> parse(Element root) { return games(root, true); }
			void deliver(CommListener l, Vector<MoreGame> v) { l.onMoreGamesHPReceived(v); }
		}, "action", "moregameshp");
	}

	/** Reply: one number, 0 nothing new, 1 news after lastDate, 2 a new version. */
	public void loadNewsCount(String lastDate) {
		post(Constants.SERVICE_URL_NEWS, new Reply<Integer>() {
			Vector<Integer> parse(Element root) {
				Vector<Integer> v = new Vector<Integer>();
				v.add(Integer.valueOf(root.getTextContent().trim()));
				return v;
			}
			void deliver(CommListener l, Vector<Integer> v) { l.onNewsCountReceived(v); }
		}, "action", "newscount", "lastDate", lastDate);
	}

	public void loadNews(String lastDate) {
		post(Constants.SERVICE_URL_NEWS, new Reply<News>() {
			Vector<News> parse(Element root) {
				Vector<News> v = new Vector<News>();
				for (Element e : children(root)) {
					News n = News.newInstance(e);
					if (n != null)
						v.add(n);
				}
				return v;
			}
			void deliver(CommListener l, Vector<News> v) { l.onNewsReceived(v); }
		}, "action", "news", "lastDate", lastDate);
	}

	/** Reply: [code, text, link, title] plus the icon URL when there is one; empty when none. */
	public void loadCrossPromotion(String seenCodes, int nExec) {
		post(Constants.SERVICE_URL, new Reply<String>() {
			Vector<String> parse(Element root) {
				Vector<String> v = new Vector<String>();
				String code = root.getAttribute("code");
				if (code.length() > 0) {
					v.add(code);
					v.add(text(root, "text"));
					v.add(text(root, "link"));
					v.add(text(root, "title"));
					String icon = text(root, "icon");
					if (icon.length() > 0)
						v.add(icon);
				}
				return v;
			}
			void deliver(CommListener l, Vector<String> v) { l.onCrossPromotionReceived(v); }
		}, "action", "crosspromotion", "seen", seenCodes, "nExec", String.valueOf(nExec));
	}

	/**
	 * Scarica il file di configurazione e lo salva come CONFIGURATION_FILENAME, dove
	 * ConfManager.loadConfFromStorage lo legge. Listeners get [CONFIGURATION_FILENAME] once it is
	 * stored, an empty vector otherwise (also without a Context); a failed download keeps the
	 * previous file.
	 */
	public void loadConfigurator() {
		new FileLoader(Constants.CONFIGURATION_URL, new FileLoader.FileCallback() {
			private boolean done;

			public synchronized void onFileReceived(String url, InputStream stream) {
				if (done)
					return;
				done = true;
				Vector<String> v = new Vector<String>();
				try {
					if (stream != null && context != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = stream.read(buf)) != -1; )
							bytes.write(buf, 0, n);
						if (bytes.size() > 0) {
							FileOutputStream out = context.openFileOutput(Constants.CONFIGURATION_FILENAME, Context.MODE_PRIVATE);
							try {
								bytes.writeTo(out);
							} finally {
								out.close();
							}
							v.add(Constants.CONFIGURATION_FILENAME);
						}
					}
				} catch (Exception e) {
					v.clear();
				}
				for (CommListener l : new Vector<CommListener>(listeners))
					l.onConfiguratorReceived(v);
			}
		}).start();
	}

	/**
	 * Turns the XmlLoader reply into a vector for the listeners, once: XmlLoader calls again with
	 * null if a listener throws, and that second call is dropped.
	 */
	private abstract class Reply<T> implements XmlLoader.XmlCallback {
		private boolean done;

		abstract Vector<T> parse(Element root) throws Exception;

		abstract void deliver(CommListener l, Vector<T> v);

		public synchronized void onXmlReceived(String url, Document xml) {
			if (done)
				return;
			done = true;
			Vector<T> v;
			try {
				v = parse(xml.getDocumentElement());
			} catch (Exception e) {
				v = new Vector<T>();
			}
			for (CommListener l : new Vector<CommListener>(listeners))
				deliver(l, v);
		}
	}

	/** Body: key=value pairs, form-encoded, with the app's identity first; null values are left out. */
	private void post(String url, Reply<?> reply, String... params) {
		String[] id = { "app", Constants.APP_VERSION_NAME, "tag", Constants.APPL_TAG,
				"platform", Constants.PLATFORM, "lang", IncredibleCastle.languageCode,
				"country", IncredibleCastle.countryCode };
		StringBuilder body = new StringBuilder();
		try {
			for (String[] kv : new String[][] { params, id })
				for (int i = 0; i + 1 < kv.length; i += 2)
					if (kv[i + 1] != null)
						body.append(body.length() > 0 ? "&" : "").append(kv[i]).append('=')
								.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 c'e' sempre
		}
		new XmlLoader(url, body.toString(), reply).start();
	}

	private static Vector<MoreGame> games(Element root, boolean big) {
		Vector<MoreGame> v = new Vector<MoreGame>();
		for (Element e : children(root)) {
			MoreGame g = big ? MoreGame.newBigInstance(e) : MoreGame.newInstance(e);
			if (g != null)
				v.add(g);
		}
		return v;
	}

	private static Vector<Element> children(Element root) {
		Vector<Element> v = new Vector<Element>();
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				v.add((Element) list.item(i));
		return v;
	}

	/** Text of the first child element with that name, "" when there is none. */
	private static String text(Element root, String name) {
		NodeList list = root.getElementsByTagName(name);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
	}
}
