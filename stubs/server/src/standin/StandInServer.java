/*
 * Stand-in for the two outside servers the app talks to, which cannot be reached from here:
 *  (a) the PK community server, POST .../cogame/community/op.jsp: an XML body <xml><cmd>CMD</cmd><uid/><communityid/>...
 *      as the app's MobileEduService posts it, answered text/xml in exactly the shape EduParserImpl reads for that key;
 *  (b) the background-picture update server, GET /update_pic/updatePic?gid=7 (JSON lastRequestTime, url, cacheTime),
 *      and the picture that JSON names (/update_pic/7_bg.png).
 * Besides those it serves the pictures and game files its own answers name (avatars, banner, countdown gif, games).
 * Plain JDK 17, nothing else. State lives in memory only: a few seeded players, their scores, follows, battles,
 * guesses and messages; every answer is computed from the request and that state, and changes it.
 * Alone:      java stubs/server/src/standin/StandInServer.java [port]      (default 8765)
 * In-process: StandInServer s = StandInServer.start(8765); ... s.player(communityid).beans ...; s.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class StandInServer {
	public static final int DEFAULT_PORT = 8765;
	static final String OP = "/cogame/community/op.jsp";
	static final int PHOTO_AWARD = 1000, FIELD_AWARD = 100, DAY = 24 * 3600 * 1000;
	static final String[] MSG_NAMES = { "系统消息", "PK消息", "关注消息", "竞猜消息", "活动消息" }; // message types 2..6
	static final String[] GUESS_TITLES = { "", "猜谁最先应战？", "猜谁的分数最高？", "猜战局总分是单数还是双数？" };
	static final String HOST_GAME = "方块消消乐", HOST_PKG = "com.privetor.tom.pkgdxz";

	/** A player. Seeded ones answer challenges at once with their week score; others are made per device id. */
	public static class Player {
		public final int id;
		public final String uid, cid;
		public final boolean seed;
		public String nickname, sex = "0", age = "20", constellation = "白羊座", birthday = "", mobile = "", email = "",
				imgurl = "", push = "1";
		public int beans = 500, best, week, wins, losses;
		public final List<Integer> scores = new ArrayList<>();
		public final List<String> clicks = new ArrayList<>();
		final Set<String> filled = new HashSet<>();
		final List<Game> games = new ArrayList<>();
		int logins, named, photos, offset;

		Player(int id, String cid, String nickname, boolean seed) {
			this.id = id;
			this.uid = String.valueOf(id);
			this.cid = cid;
			this.nickname = nickname;
			this.seed = seed;
		}
	}

	/** A challenge: the owner and the challenged members; settled when every member has a score. */
	public static class Battle {
		public final int id, award, cost;
		public final Player owner;
		public final String name;
		public final long created;
		public final List<Member> members = new ArrayList<>();
		public boolean over;
		public Player winner, first;

		Battle(int id, Player owner, String name, int award, int cost, long created) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.award = award;
			this.cost = cost;
			this.created = created;
		}

		public Member member(Player p) {
			return members.stream().filter(m -> m.p == p).findFirst().orElse(null);
		}
	}

	public static class Member {
		public final Player p;
		public Integer score;
		public boolean applied;
		final String talk;

		Member(Player p, String talk) {
			this.p = p;
			this.talk = talk;
		}
	}

	/** A guess on a running battle: type 1 who answers first, 2 who wins, 3 odd or even total score. */
	public static class Guess {
		public final int id, type;
		public final Battle battle;
		final List<Player> options = new ArrayList<>(); // null entries stand for odd (0) and even (1)
		public boolean over;
		public int result = -1;

		Guess(int id, int type, Battle battle) {
			this.id = id;
			this.type = type;
			this.battle = battle;
		}
	}

	record Bet(int id, Player p, Guess g, int option, int stake) {
		boolean won() { return g.over && g.result == option; }
	}

	record Msg(int id, int type, Player to, String title, String info, long time) {}

	record Game(int id, String name, String pkg, int star) {}

	record Upload(int id, Player p, int score, long time) {}

	record Follow(int id, Player from, Player to) {}

	final List<Player> players = new ArrayList<>();
	final List<Battle> battles = new ArrayList<>();
	final List<Guess> guesses = new ArrayList<>();
	final List<Bet> bets = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Game> games = new ArrayList<>();
	final List<Upload> uploads = new ArrayList<>();
	final List<Follow> follows = new ArrayList<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	int seq = 1;
	HttpServer http;
	ExecutorService pool;
	String base;

	// ---------------------------------------------------------------- start, stop, accessors for tests

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		s.seed();
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Stand-in server on " + s.base + OP + " and " + s.base + "/update_pic/updatePic?gid=7");
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The player with this communityid (device id) or uid, or null. */
	public synchronized Player player(String key) {
		return find(key);
	}

	public synchronized List<Battle> battles() {
		return new ArrayList<>(battles);
	}

	public synchronized List<Guess> guesses() {
		return new ArrayList<>(guesses);
	}

	/** Puts a new system message for the player (communityid or uid); returns its id. */
	public synchronized int addMessage(String key, String title, String info) {
		return msg(2, find(key), title, info).id;
	}

	/** The first player (communityid or uid) now follows the second. */
	public synchronized void addFollow(String from, String to) {
		follows.add(new Follow(seq++, find(from), find(to)));
	}

	// ---------------------------------------------------------------- seeded state

	void seed() {
		long now = System.currentTimeMillis();
		files.put("/update_pic/7_bg.png", png(480, 80, 0xD81B60));
		files.put("/cogame/pic/banner.png", png(64, 24, 0xF9A825));
		files.put("/cogame/pic/pk.gif", image(32, 32, 0xE53935, "gif"));
		files.put("/cogame/games/host.png", png(16, 16, 0x1E88E5));
		String[][] g = { { "星际跑酷", "com.norvavel.game.paoku", "3" }, { "水果连连看", "com.norvavel.game.lianlian", "4" },
				{ "疯狂赛车", "com.norvavel.game.saiche", "5" } };
		for (int i = 0; i < g.length; i++) {
			Game game = new Game(i + 1, g[i][0], g[i][1], Integer.parseInt(g[i][2]));
			games.add(game);
			files.put("/cogame/games/" + game.id() + ".png", png(16, 16, 0x43A047 + i * 0x202000));
			byte[] apk = new byte[(3 + i) * 512 * 1024]; // 1.5 M, 2.0 M, 2.5 M
			for (int k = 0; k < apk.length; k++)
				apk[k] = (byte) (k * 7 + i);
			files.put("/cogame/games/" + game.id() + ".apk", apk);
		}
		// nickname, sex, age, constellation, best score, week score, wins, losses
		String[] seeds = { "小明,0,18,白羊座,1500,120,30,12", "阿花,1,22,金牛座,2600,900,27,10", "大雄,0,16,双子座,800,300,25,20",
				"静香,1,17,巨蟹座,2100,1300,22,8", "胖虎,0,19,狮子座,1900,1100,20,15", "小夫,0,18,处女座,1700,700,18,11",
				"樱桃,1,24,天秤座,2400,1600,15,9", "石头,0,30,天蝎座,1200,500,13,13", "月亮,1,26,射手座,2800,2000,12,4",
				"星星,1,21,摩羯座,900,400,10,10", "老王,0,35,水瓶座,1100,600,8,14", "小李,0,23,双鱼座,1300,800,7,6",
				"阿杰,0,27,白羊座,2000,1400,5,5", "琳琳,1,20,金牛座,1600,1000,4,7", "飞飞,0,25,双子座,1000,650,3,2",
				"豆豆,1,15,巨蟹座,700,350,2,3", "乐乐,0,28,狮子座,500,200,0,1", "果果,1,19,处女座,300,150,0,0" };
		for (int i = 0; i < seeds.length; i++) {
			String[] f = seeds[i].split(",");
			Player p = new Player(10001 + i, String.format("8600000000%05d", i + 1), f[0], true);
			p.sex = f[1];
			p.age = f[2];
			p.constellation = f[3];
			p.best = Integer.parseInt(f[4]);
			p.week = Integer.parseInt(f[5]);
			p.wins = Integer.parseInt(f[6]);
			p.losses = Integer.parseInt(f[7]);
			p.beans = 3000 + 100 * i;
			p.scores.add(p.best);
			p.games.addAll(games.subList(0, 1 + i % 3));
			if (i % 4 != 3) {
				p.imgurl = base + "/cogame/photo/" + p.cid + ".png";
				files.put("/cogame/photo/" + p.cid + ".png", png(24, 24, Color.HSBtoRGB(i / 18f, 0.6f, 0.9f) & 0xFFFFFF));
			}
			players.add(p);
			uploads.add(new Upload(seq++, p, p.week, now - (18 - i) * 7 * 60000L));
		}
		for (int i = 1; i < 8; i++)
			follows.add(new Follow(seq++, players.get(i), players.get((i + 1) % 3)));
		msgs.add(new Msg(seq++, 6, null, "PK社区活动", "本周挑战赢得最多的玩家可获得额外1000豆奖励！", now - 3600000L));
		// two settled battles and two running ones (with guesses and bets) among the seeded players
		for (int[] b : new int[][] { { 1, 2 }, { 3, 4 }, { 5, 6, 7 }, { 8, 9 } }) {
			Battle battle = battle(players.get(b[0]), "谁敢来战！", now - 40 * 60000L);
			for (int k = 1; k < b.length; k++)
				battle.members.add(new Member(players.get(b[k]), ""));
			play(battle, battle.owner, battle.owner.week);
			if (b[0] < 5) {
				for (int k = 1; k < b.length; k++)
					play(battle, players.get(b[k]), players.get(b[k]).week);
			} else {
				open(battle);
				for (Guess guess : guesses)
					if (guess.battle == battle)
						for (int k = 10; k < 14; k++)
							bets.add(new Bet(seq++, players.get(k), guess, k % guess.options.size(), 100 + 50 * (k % 3)));
			}
		}
	}

	/** A player made at first contact: a welcome message and a challenge from a seeded player wait for him. */
	Player newPlayer(String cid) {
		Player p = new Player(10001 + players.size(), cid, null, false);
		p.nickname = "玩家" + p.uid;
		players.add(p);
		msg(2, p, "欢迎", "欢迎来到PK社区，" + p.nickname + "！挑战其他玩家赢取金豆吧。");
		Battle b = battle(players.get(0), "新人，敢接我的挑战吗？", System.currentTimeMillis());
		b.members.add(new Member(p, ""));
		play(b, b.owner, b.owner.week);
		open(b);
		msg(3, p, "挑战", b.owner.nickname + "向你发起了挑战：" + b.name);
		return p;
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "text/xml; charset=utf-8";
		byte[] body;
		int status = 200;
		try {
			if ("POST".equals(ex.getRequestMethod()) && path.equals(OP)) {
				String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String reply;
				synchronized (this) {
					reply = answer(xml);
				}
				body = reply.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/update_pic/updatePic")) {
				String q = ex.getRequestURI().getQuery(), gid = q != null && q.matches(".*gid=\\w+.*") ? q.replaceAll(".*gid=(\\w+).*", "$1") : "7";
				long now = System.currentTimeMillis();
				body = String.format("{\"lastRequestTime\":%d,\"url\":\"%s/update_pic/%s_bg.png\",\"cacheTime\":%d}", now, base, gid,
						now + 3600000L).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (files.containsKey(path)) {
				body = files.get(path);
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "application/vnd.android.package-archive";
			} else {
				body = "not found".getBytes(StandardCharsets.UTF_8);
				status = 404;
				type = "text/plain";
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			status = 500;
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The posted request: texts looked up by element name anywhere in the body. */
	static class Req {
		final Document doc;

		Req(String xml) throws Exception {
			xml = xml.replaceAll("&(?!(amp|lt|gt|quot|apos|#\\d+|#x[0-9a-fA-F]+);)", "&amp;");
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throws on fatal errors, prints nothing
			doc = b.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		}

		String v(String tag) {
			NodeList l = doc.getElementsByTagName(tag);
			return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
		}

		int n(String tag, int def) {
			try {
				return Integer.parseInt(v(tag));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	String answer(String xml) {
		Req q;
		try {
			q = new Req(xml);
		} catch (Exception e) {
			return new X().t("st", 1).t("msg", "请求格式错误").done();
		}
		String cmd = q.v("cmd").isEmpty() ? q.v("a") : q.v("cmd");
		String cid = q.v("communityid"), uid = q.v("uid");
		Player me = find(cid.isEmpty() ? uid : cid); // the device id first: a uid kept from an earlier run means nothing here
		if (me == null)
			me = newPlayer(cid.isEmpty() ? "anon" + seq++ : cid);
		switch (cmd) {
			case "901010": return login(me);
			case "901020": return hall(me, q);
			case "901100": return upload(me, q);
			case "901120": return battleHistory(me, q);
			case "901130": return openGuesses(me);
			case "901140": return bet(me, q);
			case "901150": return guessHistory(me, q);
			case "901160": return guessDetail(me, q);
			case "901170": return guessList(q);
			case "901172": return battleDetail(me, q);
			case "902010": case "sendbattleusecurrentscorev06": return challenge(me, q);
			case "902011": return opponents(me);
			case "902020": return updateInfo(me, q);
			case "902030": return gameList();
			case "902040": return updateIcon(me, q);
			case "903000": return topBoard(me);
			case "903001": me.beans += q.n("award", 200); return new X().t("st", 0).done();
			case "903002": return messages(me, q);
			case "903003": return messageDetail(me, q);
			case "903004": return pkRankBoard(me);
			case "903010": return follows(me, q);
			case "903011": return pkUsers(me, q, false);
			case "903012": return pkUsers(me, q, true);
			case "903013": return profile(me, q);
			case "903014": return follow(me, q);
			case "903015": return circle(me, q);
			case "clientcmdrecord": me.clicks.add(q.v("code")); return new X().t("st", 0).done();
			default: return new X().t("st", 1).t("msg", "未知命令 " + cmd).done();
		}
	}

	// ---------------------------------------------------------------- login, hall, profile

	String login(Player p) {
		X x = new X().t("st", 0).t("uid", p.uid).t("greet", (p.logins++ == 0 ? "欢迎加入PK社区，" : "欢迎回来，") + p.nickname)
				.t("ishasgamedownlist", games.isEmpty() ? 0 : 1).t("pushflag", p.push);
		return userinfo(x, p).done();
	}

	X userinfo(X x, Player p) {
		int rank = gameRank(p);
		x.o("userinfo").t("nickname", p.nickname).t("constellation", p.constellation).t("birthday", p.birthday)
				.t("mobile", p.mobile).t("imgurl", p.imgurl).t("bean", p.beans).t("sex", p.sex).t("age", p.age).t("email", p.email);
		if (rank > 0)
			x.t("rank", rank);
		return x.t("monthscore", p.week).t("historyscore", p.best).t("battlescore", p.wins + "*" + p.losses)
				.t("battlehistory", battlesOf(p).size()).t("ishasscore", p.best > 0 ? 1 : 0).t("weekscore", p.week)
				.t("isphoto", p.imgurl.isEmpty() ? 0 : 1).t("isnickname", has(p, "nickname")).t("ismobile", has(p, "mobile"))
				.t("isemail", has(p, "email")).t("goldaward", 0).t("pkrank", pkRank(p)).c("userinfo");
	}

	String hall(Player p, Req q) {
		Msg last = latest(p);
		p.named = last == null ? 0 : last.id();
		int fresh = unseen(p, q.v("msgvsn")), total = battlesOf(p).size() + betsOf(p).size();
		X x = new X().t("st", 0).t("hasnews", fresh > 0 ? 1 : 0).t("ishasmsg", fresh > 0 ? 1 : 0)
				.t("msgimgurl", last == null ? "" : base + "/cogame/pic/banner.png").t("msgid", p.named).t("msg", "").t("msginfo", "")
				.t("newfriendcount", fans(p).size()).t("attentioncount", following(p).size()).t("battletotal", battlesOf(p).size())
				.t("guesstotal", betsOf(p).size()).t("pkrank", pkRank(p)).t("upranktimes", upTimes(p));
		x.o("hallinfo").t("battletip", "再赢" + upTimes(p) + "场就能升榜").t("achievement", p.wins + "胜" + p.losses + "负")
				.t("battleguesstotal", total).c("hallinfo");
		return userinfo(x, p).done();
	}

	String updateInfo(Player p, Req q) {
		int award = 0;
		for (String f : new String[] { "nickname", "sex", "age", "email", "mobile", "phone", "birthday", "constellation" }) {
			String v = q.v(f);
			if (v.isEmpty())
				continue;
			switch (f) {
				case "nickname": p.nickname = v; break;
				case "sex": p.sex = v; break;
				case "age": p.age = v; break;
				case "email": p.email = v; break;
				case "birthday": p.birthday = v; break;
				case "constellation": p.constellation = v; break;
				default: p.mobile = v; f = "mobile";
			}
			if (p.filled.add(f) && !f.equals("sex") && !f.equals("age") && !f.equals("constellation"))
				award += FIELD_AWARD;
		}
		p.beans += award;
		return new X().t("st", 0).t("goldaward", award).t("isnickname", has(p, "nickname")).t("isbirthday", has(p, "birthday"))
				.t("isemail", has(p, "email")).t("ismobile", has(p, "mobile")).done();
	}

	String updateIcon(Player p, Req q) {
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(q.v("icon"));
		} catch (IllegalArgumentException e) {
			png = new byte[0];
		}
		if (png.length == 0)
			return new X().t("st", 1).t("goldaward", 0).t("isphoto", p.imgurl.isEmpty() ? 0 : 1).done();
		String path = "/cogame/photo/" + p.uid + "_" + ++p.photos + ".png";
		files.put(path, png);
		p.imgurl = base + path;
		int award = p.photos == 1 ? PHOTO_AWARD : 0;
		p.beans += award;
		return new X().t("st", 0).t("goldaward", award).t("isphoto", 1).done();
	}

	String profile(Player me, Req q) {
		Player f = find(q.v("fuid"));
		if (f == null)
			return new X().t("st", 1).t("msg", "用户不存在").done();
		int rank = pkRank(f);
		X x = new X().t("st", 0).t("nickname", f.nickname).t("bigimgurl", f.imgurl).t("friendcount", fans(f).size())
				.t("status", relation(me, f)).t("mobile", f.mobile).t("imgurl", f.imgurl).t("bean", f.beans)
				.t("constellation", f.constellation).t("sex", f.sex).t("age", f.age).t("email", f.email).t("win", f.wins)
				.t("lose", f.losses).t("rank", rank == 0 ? "" : rank);
		if ("1".equals(q.v("isgamelist")))
			gamelist(x, f.games);
		return x.done();
	}

	String follow(Player me, Req q) {
		Player f = find(q.v("fuid"));
		if (f == null || f == me)
			return new X().t("st", 1).t("msg", "用户不存在").done();
		Follow old = follows.stream().filter(x -> x.from() == me && x.to() == f).findFirst().orElse(null);
		if ("1".equals(q.v("status"))) {
			if (old == null) {
				follows.add(new Follow(seq++, me, f));
				msg(4, f, "关注", me.nickname + "关注了你");
			}
			return new X().t("st", 0).t("msg", "关注成功").done();
		}
		follows.remove(old);
		return new X().t("st", 0).t("msg", "取消关注成功").done();
	}

	// ---------------------------------------------------------------- scores and rankings

	String upload(Player p, Req q) {
		int score = q.n("score", 0);
		boolean highest = score > p.best;
		long lower = players.stream().filter(o -> o != p && o.best < score).count();
		p.scores.add(score);
		p.best = Math.max(p.best, score);
		p.week = Math.max(p.week, score);
		uploads.add(new Upload(seq++, p, score, System.currentTimeMillis()));
		X x = new X().t("st", 0).t("ishighestscore", highest ? 1 : 0).t("percentage", lower * 100 / Math.max(1, players.size() - 1));
		Battle b = "1".equals(q.v("type")) ? battle(q.v("battleid")) : null;
		Member m = b == null ? null : b.member(p);
		if (m == null || m.applied || b.over) {
			x.t("isbattle", 0);
		} else {
			if (p != b.owner)
				p.beans -= b.cost;
			play(b, p, score);
			x.t("isbattle", 1).t("isover", b.over ? 1 : 0).t("iswin", b.winner == p ? 1 : 0).t("battleid", b.id).t("name", b.name)
					.t("owner", b.owner.cid).t("remaintime", remain(b)).t("award", b.winner == p ? b.award : 0).t("cost", b.cost);
			x.o("members");
			for (Member o : b.members)
				x.e("member", "communityid", o.p.cid, "nickname", o.p.nickname, "sex", o.p.sex, "imgurl", o.p.imgurl, "vstalk", o.talk,
						"score", o.score == null ? "" : o.score, "iswin", b.winner == o.p ? 1 : 0, "isapplybattle", o.applied ? 1 : 0,
						"isapply", 1);
			x.c("members");
		}
		return x.t("pkrank", pkRank(p)).t("upranktimes", upTimes(p)).done();
	}

	List<Player> pkRanked() {
		return players.stream().filter(p -> p.wins > 0).sorted(Comparator.comparingInt((Player p) -> -p.wins).thenComparingInt(p -> p.id))
				.collect(Collectors.toList());
	}

	int pkRank(Player p) {
		return pkRanked().indexOf(p) + 1;
	}

	/** Wins needed to pass the player ranked just above (1 to enter the board). */
	int upTimes(Player p) {
		List<Player> r = pkRanked();
		int i = r.indexOf(p);
		return i < 0 ? 1 : i == 0 ? 0 : r.get(i - 1).wins - p.wins + 1;
	}

	int gameRank(Player p) {
		List<Player> r = players.stream().filter(o -> o.best > 0)
				.sorted(Comparator.comparingInt((Player o) -> -o.best).thenComparingInt(o -> o.id)).collect(Collectors.toList());
		return r.indexOf(p) + 1;
	}

	String pkRankBoard(Player p) {
		int rank = pkRank(p);
		List<Player> r = pkRanked();
		X x = new X().t("st", 0).o("self").t("nickname", p.nickname).t("pkrank", rank).t("wintimes", p.wins).t("upranktimes", upTimes(p))
				.t("photo", p.imgurl).c("self").o("top").t("topname", "PK排行榜");
		List<Player> top = new ArrayList<>(r.subList(0, Math.min(rank > 14 ? 10 : 15, r.size())));
		if (rank > 14)
			top.add(p); // the adapter puts a separator after the tenth row, then the player's own row
		for (Player o : top)
			x.o("pker").t("pkrank", pkRank(o)).t("nickname", o.nickname).t("wintimes", o.wins).t("photo", o.imgurl).c("pker");
		return x.c("top").done();
	}

	String topBoard(Player p) {
		int rank = gameRank(p);
		X x = new X().t("st", 0);
		if (rank > 0)
			x.t("rank", rank);
		x.t("score", p.best).o("pkers");
		players.stream().filter(o -> o.best > 0).sorted(Comparator.comparingInt(o -> gameRank(o))).limit(20)
				.forEach(o -> x.o("pker").t("rank", gameRank(o)).t("name", o.nickname).t("levelscore", o.best).t("upic", o.imgurl)
						.t("level", Math.min(5, 1 + o.best / 600)).c("pker"));
		return x.c("pkers").done();
	}

	// ---------------------------------------------------------------- battles

	Battle battle(Player owner, String name, long created) {
		Battle b = new Battle(seq++, owner, name, 400, 200, created);
		b.members.add(new Member(owner, name));
		battles.add(b);
		return b;
	}

	Battle battle(String id) {
		return battles.stream().filter(b -> String.valueOf(b.id).equals(id)).findFirst().orElse(null);
	}

	List<Battle> battlesOf(Player p) {
		return battles.stream().filter(b -> b.member(p) != null).collect(Collectors.toList());
	}

	/** A member plays his turn; once all have played the battle is settled with its guesses. */
	void play(Battle b, Player p, int score) {
		Member m = b.member(p);
		m.score = score;
		m.applied = true;
		if (p != b.owner && b.first == null)
			b.first = p;
		if (p != b.owner && !b.owner.seed)
			msg(3, b.owner, "应战", p.nickname + "应战了你的挑战：" + b.name);
		if (b.members.stream().anyMatch(o -> !o.applied))
			return;
		b.over = true;
		b.winner = b.members.stream().max(Comparator.comparingInt((Member o) -> o.score).thenComparingInt(o -> -b.members.indexOf(o))).get().p;
		for (Member o : b.members) {
			if (o.p == b.winner) {
				o.p.wins++;
				o.p.beans += b.award;
			} else
				o.p.losses++;
			if (!o.p.seed)
				msg(3, o.p, "战果", "挑战「" + b.name + "」已结束，" + (o.p == b.winner ? "你获胜了，赢得" + b.award + "豆！" : b.winner.nickname + "获胜了。"));
		}
		for (Guess g : guesses) {
			if (g.battle != b)
				continue;
			int total = b.members.stream().mapToInt(o -> o.score).sum();
			g.result = g.type == 3 ? total % 2 == 1 ? 0 : 1 : g.options.indexOf(g.type == 1 ? b.first : b.winner);
			g.over = true;
			for (Bet bet : bets)
				if (bet.g() == g) {
					if (bet.won())
						bet.p().beans += 2 * bet.stake();
					if (!bet.p().seed)
						msg(5, bet.p(), "竞猜", "竞猜「" + GUESS_TITLES[g.type] + "」已揭晓，你" + (bet.won() ? "猜中了，获得" + 2 * bet.stake() + "豆！" : "没有猜中。"));
				}
		}
	}

	/** Opens the guesses on a running battle. */
	void open(Battle b) {
		List<Player> challenged = b.members.stream().skip(1).map(m -> m.p).collect(Collectors.toList());
		for (int type = challenged.size() > 1 ? 1 : 2; type <= 3; type++) {
			Guess g = new Guess(seq++, type, b);
			if (type == 1)
				g.options.addAll(challenged);
			else if (type == 2)
				b.members.forEach(m -> g.options.add(m.p));
			else {
				g.options.add(null);
				g.options.add(null);
			}
			guesses.add(g);
		}
	}

	String challenge(Player me, Req q) {
		List<Player> rivals = new ArrayList<>();
		NodeList l = q.doc.getElementsByTagName("member");
		for (int i = 0; i < l.getLength(); i++) {
			Player p = find(((Element) l.item(i)).getAttribute("communityid").trim());
			if (p != null && p != me && !rivals.contains(p))
				rivals.add(p);
		}
		int cost = q.n("cost", 200);
		if (rivals.isEmpty())
			return new X().t("st", 1).t("msg", "对手不存在").done();
		if (me.beans < cost)
			return new X().t("st", 1).t("msg", "你的余额不足！").done();
		me.beans -= cost;
		String talk = q.v("name").isEmpty() ? "来战！" : q.v("name");
		Battle b = battle(me, talk, System.currentTimeMillis());
		for (Player p : rivals) {
			b.members.add(new Member(p, ""));
			if (!p.seed)
				msg(3, p, "挑战", me.nickname + "向你发起了挑战：" + talk);
		}
		open(b);
		for (Player p : rivals)
			if (p.seed) {
				p.beans -= cost;
				play(b, p, p.week);
			}
		if (!"1".equals(q.v("usehighestscore")))
			return new X().t("st", 0).t("battleid", b.id).done();
		play(b, me, me.week);
		return new X().t("st", 0).t("msg", b.over ? "挑战已结算" : "战书已发出").done();
	}

	String opponents(Player me) {
		List<Player> others = players.stream().filter(p -> p != me).collect(Collectors.toList());
		X x = new X().raw().t("st", 0).o("members");
		x.e("member", "communityid", me.cid, "nickname", me.nickname, "sex", me.sex, "age", me.age, "constellation", me.constellation,
				"imgurl", me.imgurl, "score", me.week);
		for (int i = 0; i < Math.min(5, others.size()); i++) {
			Player p = others.get((me.offset + i) % others.size());
			String same = p.age.equals(me.age) ? "年龄相同" : p.constellation.equals(me.constellation) ? "星座相同" : "附近";
			x.e("member", "communityid", p.cid, "nickname", p.nickname, "sex", p.sex, "issame", same, "constellation", p.constellation,
					"age", p.age, "imgurl", p.imgurl);
		}
		me.offset += 5;
		return x.c("members").done();
	}

	X letter(X x, Battle b, Player viewer) {
		x.o("letter").t("battleid", b.id).t("name", b.name).t("age", b.owner.age).t("owner", b.owner.cid)
				.t("winner", b.winner == null ? "" : b.winner.cid).t("remaintime", remain(b)).t("createtime", time(b.created))
				.t("state", b.over ? 1 : 0).t("award", b.award).t("cost", b.cost).t("isover", b.over ? 1 : 0)
				.t("iswin", b.winner == viewer ? 1 : 0).o("members");
		for (Member m : b.members)
			x.e("member", "communityid", m.p.cid, "nickname", m.p.nickname, "sex", m.p.sex, "age", m.p.age, "imgurl", m.p.imgurl,
					"cost", b.cost, "constellation", m.p.constellation, "score", m.score == null ? "" : m.score, "vstalk", m.talk,
					"iswin", b.winner == m.p ? 1 : 0, "isapplybattle", m.applied ? 1 : 0, "isapply", 1);
		return x.c("members").c("letter");
	}

	String battleDetail(Player me, Req q) {
		Battle b = battle(q.v("battleid"));
		if (b == null)
			return new X().t("st", 1).t("msg", "战书不存在").done();
		return letter(new X().t("st", 0).t("msg", "").t("msginfo", ""), b, me).done();
	}

	String battleHistory(Player me, Req q) {
		List<Battle> mine = battlesOf(me);
		mine.sort(Comparator.comparingInt((Battle b) -> -b.id));
		X x = new X().t("st", 0).t("msg", "").t("msginfo", "").o("letters");
		page(mine, q).forEach(b -> letter(x, b, me));
		return x.c("letters").done();
	}

	String circle(Player me, Req q) {
		int bbid = q.n("bbid", 0), ucid = q.n("ucid", 0), count = q.n("count", 20);
		Msg last = latest(me);
		me.named = last == null ? 0 : last.id();
		X x = new X().t("st", 0).t("ishasmsg", unseen(me, q.v("msgvsn")) > 0 ? 1 : 0)
				.t("battleguesstotal", battlesOf(me).size() + betsOf(me).size()).t("challengepic", base + "/cogame/pic/pk.gif")
				.t("msgimgurl", last == null ? "" : base + "/cogame/pic/banner.png").t("msgid", me.named).t("pkrank", pkRank(me))
				.t("upranktimes", upTimes(me));
		List<Battle> letters = battles.stream().filter(b -> b.id > bbid && !b.over && b.owner != me && b.member(me) != null
				&& !b.member(me).applied).limit(count).collect(Collectors.toList());
		x.o("letters").t("id", letters.isEmpty() ? bbid : letters.get(letters.size() - 1).id);
		for (Battle b : letters) {
			x.o("letter").t("battleid", b.id).t("name", b.name).t("age", b.owner.age).t("owner", b.owner.cid).t("winner", "")
					.t("createtime", time(b.created)).t("remaintime", remain(b)).t("state", 0).t("award", b.award).t("cost", b.cost).o("members");
			for (Member m : b.members)
				x.e("member", "communityid", m.p.cid, "nickname", m.p.nickname, "imgurl", m.p.imgurl, "isapplybattle", m.applied ? 1 : 0,
						"isapply", 1, "score", m.score == null ? "" : m.score, "age", m.p.age, "sex", m.p.sex, "constellation",
						m.p.constellation, "vstalk", m.talk);
			x.c("members").c("letter");
		}
		x.c("letters");
		// other players' latest scores, newest first, newer than the ucid cursor
		Map<Player, Upload> latest = new HashMap<>();
		for (Upload u : uploads)
			if (u.p() != me && u.id() > ucid)
				latest.put(u.p(), u);
		List<Upload> ms = latest.values().stream().sorted(Comparator.comparingInt(u -> -u.id())).limit(count).collect(Collectors.toList());
		x.o("members").t("id", ms.isEmpty() ? ucid : ms.get(0).id());
		for (Upload u : ms)
			x.e("member", "communityid", u.p().cid, "nickname", u.p().nickname, "imgurl", u.p().imgurl, "sex", u.p().sex, "score",
					u.score(), "age", u.p().age, "constellation", u.p().constellation, "createtime", time(u.time()), "id", u.id());
		x.c("members");
		return userinfo(x, me).done();
	}

	// ---------------------------------------------------------------- guesses

	List<Bet> betsOf(Player p) {
		return bets.stream().filter(b -> b.p() == p).collect(Collectors.toList());
	}

	String openGuesses(Player me) {
		X x = new X().t("st", 0).t("msg", "").t("msginfo", "").o("guesses");
		// the newest 30 open guesses: the app's parser cannot take a reply of 100 KiB or more
		for (Guess g : guesses.stream().filter(o -> !o.over).sorted(Comparator.comparingInt((Guess o) -> -o.id)).limit(30)
				.collect(Collectors.toList())) {
			x.o("guess").t("guessid", g.id).t("battleid", g.battle.id).t("gamename", HOST_GAME).t("gameicon", base + "/cogame/games/host.png")
					.t("gamedownurl", "").t("apkinnerpkgname", HOST_PKG).t("guessname", g.battle.name).t("remaintime", remain(g.battle))
					.t("total", g.battle.members.size()).t("isover", 0).t("type", g.type).o("guessitems");
			for (int i = 0; i < g.options.size(); i++) {
				Player p = g.options.get(i);
				final int opt = i;
				List<Bet> on = bets.stream().filter(b -> b.g() == g && b.option() == opt).collect(Collectors.toList());
				x.o("guessitem").t("guessitemid", i).t("battleitemid", p == null ? "" : g.battle.members.indexOf(g.battle.member(p)))
						.t("communityid", p == null ? "" : p.cid).t("nickname", p == null ? (i == 0 ? "单数" : "双数") : p.nickname)
						.t("img", p == null ? "" : p.imgurl).t("win", p == null ? "" : p.wins).t("lose", p == null ? "" : p.losses)
						.t("total", on.size()).t("gold", on.stream().mapToInt(Bet::stake).sum()).c("guessitem");
			}
			x.c("guessitems").c("guess");
		}
		return x.c("guesses").done();
	}

	String bet(Player me, Req q) {
		Guess g = guesses.stream().filter(o -> String.valueOf(o.id).equals(q.v("guessid"))).findFirst().orElse(null);
		int option = q.n("option", -1), stake = q.n("stake", 100);
		String msg = null;
		if (g == null || g.over)
			msg = "竞猜已结束";
		else if (option < 0 || option >= g.options.size() || stake <= 0)
			msg = "竞猜选项无效";
		else if (me.beans < stake)
			msg = "你的余额不足！";
		if (msg != null)
			return new X().t("st", 1).t("msg", msg).t("lessgold", me.beans).t("isover", g == null || g.over ? 1 : 0).done();
		me.beans -= stake;
		bets.add(new Bet(seq++, me, g, option, stake));
		return new X().t("st", 0).t("msg", "竞猜成功，押注" + stake + "豆").t("lessgold", me.beans).t("isover", 0).done();
	}

	String guessList(Req q) {
		List<Guess> open = guesses.stream().filter(g -> !g.over).sorted(Comparator.comparingInt((Guess g) -> -g.id)).collect(Collectors.toList());
		int size = q.n("count", q.n("size", 5));
		X x = new X().t("st", 0).t("ac", q.n("page", 1)).t("aic", (open.size() + size - 1) / Math.max(1, size)).t("msg", "").t("msginfo", "")
				.o("guesses");
		page(open, q).forEach(g -> x.o("guess").t("id", g.id).t("guessname", g.battle.name).t("remaintime", remain(g.battle))
				.t("title", GUESS_TITLES[g.type]).t("total", g.battle.members.size()).t("isover", 0).t("type", g.type).c("guess"));
		return x.c("guesses").done();
	}

	X guessHead(X x, Bet b) {
		Battle battle = b.g().battle;
		return x.t("battlename", battle.name).t("type", b.g().type).t("status", b.g().over ? 1 : 0).t("iswin", b.won() ? 1 : 0)
				.t("num", battle.members.size()).t("name1", battle.members.get(0).p.nickname).t("name2", battle.members.get(1).p.nickname);
	}

	String guessHistory(Player me, Req q) {
		List<Bet> mine = betsOf(me);
		mine.sort(Comparator.comparingInt((Bet b) -> -b.id()));
		X x = new X().t("st", 0).o("guesshistroys");
		page(mine, q).forEach(b -> guessHead(x.o("guesshistory").t("battleid", b.g().battle.id).t("userguessid", b.id())
				.t("remaintime", remain(b.g().battle)), b).c("guesshistory"));
		return x.c("guesshistroys").done();
	}

	String guessDetail(Player me, Req q) {
		Bet b = bets.stream().filter(o -> o.p() == me && String.valueOf(o.id()).equals(q.v("userguessid"))).findFirst().orElse(null);
		if (b == null)
			return new X().t("st", 1).done();
		Guess g = b.g();
		X x = guessHead(new X().t("st", 0).t("gaingold", b.won() ? 2 * b.stake() : 0).t("gamename", HOST_GAME), b);
		x.o(g.type == 3 ? "guesssingle" : "battlemembers");
		for (int i = 0; i < g.options.size(); i++) {
			final int opt = i;
			List<Bet> on = bets.stream().filter(o -> o.g() == g && o.option() == opt).collect(Collectors.toList());
			int gold = on.stream().mapToInt(Bet::stake).sum();
			Player p = g.options.get(i);
			if (p == null)
				x.e("guess", "single", i == 0 ? "单" : "双", "totalgold", gold, "total", on.size(), "checked", b.option() == i ? 1 : 0);
			else
				x.e("member", "uid", p.cid, "nickname", p.nickname, "imgurl", p.imgurl, "win", p.wins, "lose", p.losses, "totalgold", gold,
						"checked", b.option() == i ? 1 : 0, "totalguess", on.size(), "iscorrect", g.over && g.result == i ? 1 : 0);
		}
		return x.c(g.type == 3 ? "guesssingle" : "battlemembers").done();
	}

	// ---------------------------------------------------------------- friends

	List<Player> following(Player p) {
		return follows.stream().filter(f -> f.from() == p).map(Follow::to).collect(Collectors.toList());
	}

	List<Player> fans(Player p) {
		return follows.stream().filter(f -> f.to() == p).map(Follow::from).collect(Collectors.toList());
	}

	/** From me to f: "1" I follow him, "2" he follows me, "3" both, "0" neither. */
	String relation(Player me, Player f) {
		boolean out = following(me).contains(f), in = fans(me).contains(f);
		return out && in ? "3" : out ? "1" : in ? "2" : "0";
	}

	X gamelist(X x, List<Game> list) {
		x.o("gamelist").t("gamecount", list.size());
		for (Game g : list)
			x.o("game").t("gid", g.id()).t("icon", base + "/cogame/games/" + g.id() + ".png").t("name", g.name())
					.t("url", base + "/cogame/games/" + g.id() + ".apk").t("packagename", g.pkg()).c("game");
		return x.c("gamelist");
	}

	String follows(Player me, Req q) {
		List<Follow> rel = follows.stream().filter(f -> f.from() == me || f.to() == me && !following(me).contains(f.from()))
				.sorted(Comparator.comparingInt((Follow f) -> -f.id())).collect(Collectors.toList());
		List<Follow> page = page(rel, q);
		X x = new X().t("st", 0).o("friendlist").t("friendcount", rel.size());
		Set<Game> pageGames = new LinkedHashSet<>();
		for (Follow f : page) {
			Player o = f.from() == me ? f.to() : f.from();
			pageGames.addAll(o.games);
			x.o("friend").t("id", f.id()).t("communityid", o.cid).t("age", o.age).t("constellation", o.constellation).t("photo", o.imgurl)
					.t("nickname", o.nickname).t("gold", o.beans).t("sex", o.sex).t("area", "本地").t("status", relation(me, o))
					.t("type", o.games.isEmpty() ? 0 : 4).t("action", o.best > 0 ? "最高分" + o.best : "还没有成绩").c("friend");
		}
		return gamelist(x.c("friendlist"), new ArrayList<>(pageGames)).done();
	}

	/** Players I challenged (answered=false) or who answered my challenges (answered=true), with my record against each. */
	String pkUsers(Player me, Req q, boolean answered) {
		List<Player> list = new ArrayList<>();
		battles.stream().filter(b -> b.owner == me).sorted(Comparator.comparingInt((Battle b) -> -b.id)).forEach(b -> b.members.stream()
				.filter(m -> m.p != me && (!answered || m.applied) && !list.contains(m.p)).forEach(m -> list.add(m.p)));
		X x = new X().t("st", 0).o("pkuserlist").t("pkusercount", list.size());
		for (Player o : page(list, q)) {
			Predicate<Battle> both = b -> b.over && b.member(me) != null && b.member(o) != null;
			long win = battles.stream().filter(both).filter(b -> b.winner == me).count();
			long lose = battles.stream().filter(both).filter(b -> b.winner == o).count();
			x.o("pkuser").t("communityid", o.cid).t("age", o.age).t("constellation", o.constellation).t("photo", o.imgurl)
					.t("nickname", o.nickname).t("gold", o.beans).t("sex", o.sex).t("area", "本地").t("win", win).t("lose", lose).c("pkuser");
		}
		return x.c("pkuserlist").done();
	}

	String gameList() {
		X x = new X().t("st", 0).o("games");
		for (Game g : games)
			x.e("game", "name", g.name(), "id", g.id(), "imgurl", base + "/cogame/games/" + g.id() + ".png", "size",
					files.get("/cogame/games/" + g.id() + ".apk").length, "star", g.star(), "usercount",
					players.stream().filter(p -> p.games.contains(g)).count(), "downurl", base + "/cogame/games/" + g.id() + ".apk",
					"apkinnerpkgname", g.pkg());
		return x.c("games").done();
	}

	// ---------------------------------------------------------------- messages

	Msg msg(int type, Player to, String title, String info) {
		Msg m = new Msg(seq++, type, to, title, info, System.currentTimeMillis());
		msgs.add(m);
		return m;
	}

	List<Msg> msgsOf(Player p) {
		return msgs.stream().filter(m -> m.to() == null || m.to() == p).collect(Collectors.toList());
	}

	Msg latest(Player p) {
		List<Msg> l = msgsOf(p);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** Last message id seen per type, from a msgvsn like "2,0#0|3,5#0|4,0#0|5,0#0|6,0#0". */
	static Map<Integer, Integer> seen(String msgvsn) {
		Map<Integer, Integer> m = new HashMap<>();
		for (String e : msgvsn.split("\\|"))
			if (e.matches("\\d+,\\d+(#.*)?"))
				m.put(Integer.parseInt(e.split(",")[0]), Integer.parseInt(e.split("[,#]")[1]));
		return m;
	}

	int unseen(Player p, String msgvsn) {
		Map<Integer, Integer> seen = seen(msgvsn);
		return (int) msgsOf(p).stream().filter(m -> m.id() > seen.getOrDefault(m.type(), 0)).count();
	}

	String messages(Player p, Req q) {
		Map<Integer, Integer> seen = seen(q.v("msgvsn"));
		X x = new X().t("st", 0).o("msglist").t("typecount", MSG_NAMES.length);
		for (int type = 2; type < 2 + MSG_NAMES.length; type++) {
			final int t = type;
			List<Msg> all = msgsOf(p).stream().filter(m -> m.type() == t).collect(Collectors.toList());
			List<Msg> fresh = all.stream().filter(m -> m.id() > seen.getOrDefault(t, 0)).collect(Collectors.toList());
			x.o("msg").t("type", t).t("name", MSG_NAMES[t - 2]).t("pic", "").t("count", fresh.size());
			for (Msg m : fresh)
				x.o("i").t("msgid", m.id()).t("info", m.info()).t("createtime", time(m.time())).t("referuid", "").t("referuname", "").c("i");
			x.t("lastmsgvsn", t + "," + (all.isEmpty() ? seen.getOrDefault(t, 0) : all.get(all.size() - 1).id()) + "#0").c("msg");
		}
		return x.c("msglist").done();
	}

	String messageDetail(Player p, Req q) {
		String id = q.v("msgid").isEmpty() ? String.valueOf(p.named) : q.v("msgid");
		Msg m = msgsOf(p).stream().filter(o -> String.valueOf(o.id()).equals(id)).findFirst().orElse(latest(p));
		if (m == null)
			return new X().t("st", 1).done();
		return new X().t("st", 0).t("type", m.type()).t("name", m.title()).t("pic", m.to() == null ? base + "/cogame/pic/banner.png" : "")
				.t("count", 1).t("info", m.info()).t("createtime", time(m.time())).done();
	}

	// ---------------------------------------------------------------- helpers

	Player find(String key) {
		if (key == null || key.isEmpty())
			return null;
		return players.stream().filter(p -> p.cid.equals(key) || p.uid.equals(key)).findFirst().orElse(null);
	}

	static int has(Player p, String field) {
		return p.filled.contains(field) ? 1 : 0;
	}

	/** One page (1-based "page", "size" or "count") of a list. */
	static <T> List<T> page(List<T> list, Req q) {
		int size = Math.max(1, q.n("size", q.n("count", 10))), from = (Math.max(1, q.n("page", 1)) - 1) * size;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String remain(Battle b) {
		long left = b.created + DAY - System.currentTimeMillis();
		return b.over || left <= 0 ? "已结束" : left / 3600000 + "小时" + left / 60000 % 60 + "分";
	}

	static byte[] png(int w, int h, int rgb) {
		return image(w, h, rgb, "png");
	}

	static byte[] image(int w, int h, int rgb, String format) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Writes a reply: one element a line (the strict parsers skip that whitespace, the event-loop ones strip it). */
	static final class X {
		final StringBuilder b = new StringBuilder("<xml>\n");
		boolean raw; // for the event-loop parsers that mask '&': no entities at all

		X raw() {
			raw = true;
			return this;
		}

		String esc(Object v) {
			String s = String.valueOf(v);
			if (raw)
				return s.replaceAll("[<>\"]", "");
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		X t(String name, Object v) {
			b.append('<').append(name).append('>').append(esc(v)).append("</").append(name).append(">\n");
			return this;
		}

		X o(String name) {
			b.append('<').append(name).append(">\n");
			return this;
		}

		X c(String name) {
			b.append("</").append(name).append(">\n");
			return this;
		}

		/** An element that carries its data in attributes and holds nothing, as the parsers step over it with next(). */
		X e(String name, Object... kv) {
			b.append('<').append(name);
			for (int i = 0; i < kv.length; i += 2)
				b.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
			b.append("/>\n");
			return this;
		}

		String done() {
			return b.append("</xml>\n").toString();
		}
	}
}
