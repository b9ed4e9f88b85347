package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The stand-in server's answers to the platform centre: 100009 the recommended apps a page at a
 * time (with icons it serves), 100010 an app's APK address (the APK served with Range), 100014
 * change password (checks the old one), 100016 bind or unbind a phone (checks the code that
 * 100015 issued), 110023 an avatar upload slot, 110024 the upload (the JPEG is the request body),
 * 110025 the uploaded avatar's address, which it then serves.
 */
public class PlatformProtocol {

	/** Apps on one page of 100009. */
	public static final int PAGE_SIZE = 2;

	/** The recommended apps in list order, each with its 100009 fields. */
	public final List<Map<String, Object>> apps = new CopyOnWriteArrayList<Map<String, Object>>();
	/** APK addresses by app id. */
	public final Map<String, String> apks = new ConcurrentHashMap<String, String>();
	/** Each user's avatar upload slot (a file name), and the uploaded avatars' addresses by file name. */
	private final Map<String, String> slots = new ConcurrentHashMap<String, String>();
	private final Map<String, String> avatars = new ConcurrentHashMap<String, String>();

	PlatformProtocol(final StandInServer server) {
		final AnzhiProtocol anzhi = server.anzhi;
		final String host = AnzhiProtocol.HOST;
		addApp(server, 101, "星际矿工", "1.2.0", 320 * 1024);
		addApp(server, 102, "方块农场", "2.0", 384 * 1024);
		addApp(server, 103, "雪山赛车", "3.1.1", 448 * 1024);
		server.register("100009", form -> {
			int page = Integer.parseInt(form.get("page"));
			int from = Math.min(apps.size(), (page - 1) * PAGE_SIZE);
			return StandInServer.ok("totalpage", (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE,
					"app", apps.subList(from, Math.min(apps.size(), from + PAGE_SIZE)));
		});
		server.register("100010", form -> {
			String apk = apks.get(String.valueOf(form.get("appid")));
			return anzhi.account(form) == null ? StandInServer.error(1009)
					: apk == null ? StandInServer.error(1000) : StandInServer.ok("resourceurl", apk);
		});
		server.register("100014", form -> {
			AnzhiProtocol.Account account = anzhi.account(form);
			if (account == null) {
				return StandInServer.error(1009);
			} else if (!account.password.equals(form.get("oldpassword"))) {
				return StandInServer.error(1003);
			}
			account.password = form.get("newpassword");
			return StandInServer.ok();
		});
		server.register("100016", form -> {
			AnzhiProtocol.Account account = anzhi.account(form);
			if (account == null) {
				return StandInServer.error(1009);
			} else if (!anzhi.codeIssued(form, form.get("type"))) {
				return StandInServer.error(1004);
			}
			account.phone = "1".equals(form.get("type")) ? form.get("phone") : "";
			return StandInServer.ok();
		});
		server.register("110023", form -> {
			AnzhiProtocol.Account account = anzhi.account(form);
			if (account == null) {
				return StandInServer.error(1009);
			}
			String filename = System.nanoTime() + ".jpg";
			slots.put(String.valueOf(account.userid), filename);
			return StandInServer.ok("url", "http://" + host + "/avatar/upload", "path", "avatar/" + account.userid,
					"filename", filename);
		});
		// (the form's "path" field is not read: the server records each request's own path under that key)
		server.register("110024", form -> {
			AnzhiProtocol.Account account = anzhi.account(form);
			String filename = String.valueOf(form.get("filename"));
			if (account == null) {
				return StandInServer.error(1009);
			} else if (!filename.equals(slots.get(String.valueOf(account.userid))) || form.get("body") == null
					|| form.get("body").isEmpty()) {
				return StandInServer.error(1014);
			}
			avatars.put(filename, server.serve(host, "avatar/" + account.userid + "/" + filename,
					form.get("body").getBytes("ISO-8859-1")));
			return StandInServer.ok();
		});
		server.register("110025", form -> {
			AnzhiProtocol.Account account = anzhi.account(form);
			String iconurl = avatars.get(String.valueOf(form.get("filename")));
			if (account == null) {
				return StandInServer.error(1009);
			} else if (iconurl == null) {
				return StandInServer.error(1014);
			}
			account.iconurl = iconurl;
			return StandInServer.ok("iconurl", iconurl);
		});
	}

	/** Lists an app with an icon and an APK of the given size, both served by the server. */
	private void addApp(StandInServer server, int id, String name, String version, int apkSize) {
		byte[] apk = new byte[apkSize];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + id);
		}
		apks.put(String.valueOf(id), server.serve(AnzhiProtocol.HOST, "app" + id + ".apk", apk));
		Map<String, Object> app = new HashMap<String, Object>();
		app.put("id", id);
		app.put("name", name);
		app.put("version", version);
		app.put("description", name + " " + version);
		app.put("iconurl", server.serve(AnzhiProtocol.HOST, "icon" + id + ".png", png(72, 0x336699 + id)));
		// the address of 100010, which answers the APK's address
		app.put("downloadurl", "http://" + AnzhiProtocol.HOST + "/download/app");
		apps.add(app);
	}

	/** A plain square PNG of one colour. */
	static byte[] png(int size, int rgb) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
