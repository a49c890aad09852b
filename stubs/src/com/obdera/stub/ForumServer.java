/*
 * Runs a loopback HTTP server that records every incoming request and answers forum paths from
 * in-memory users, topics, replies, favourites and pictures loaded by seed before the server
 * starts. Each exchange goes to handle, which merges query, form or multipart fields into one map,
 * then logs the request and calls notifyAll under the instance lock so that awaitRequest callers
 * wake. After that, /Analysis/ paths get a plain "ok", while pictures, the APK and uploads are
 * served as bytes. Every other name goes through answer to an endpoint that builds XML; if the
 * endpoint returns null the reply is 404, and a RuntimeException gives 500. All endpoint calls and
 * offerUpdate hold the same monitor, so shared counters and maps change one request at a time.
 * start must come before port, root or stop.
 */
package com.obdera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * STAND-IN, not part of the app: a small local HTTP server that stands in for the forum server
 * (login, user info, update check, register, topic lists, topic detail, replies, favourites,
 * picture upload, pictures, APK download) and for the analytics server (/Analysis/*, reached as an
 * HTTP proxy through http.proxyHost/http.proxyPort), neither of which can be had here. Written
 * from the app's own requests and parsers. State is kept in memory;
 * users, topics and replies are seeded from stubs/seed.txt (or the file named by -Dstub.seed).
 * Signatures (key, pkey, securecode) cannot be checked without the real secrets: any is accepted.
 */
public final class ForumServer {

    /** One request as received: method, path (e.g. /bbs/login), host and its form/query fields. */
    public static final class Request {
        public final String method, path, host;
        public final Map<String, String> params;

        Request(String method, String path, String host, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    static final class User {
        int uid;
        String name, password, nickname;
    }

    static final class Reply {
        int postid, topicid, uid;
        String addtime, content;
    }

    static final class Topic {
        int id, forumid, uid, views, top;
        String addtime, title, content, image;
        final List<Reply> replies = new ArrayList<Reply>();

        String lasttime() {
            return replies.isEmpty() ? addtime : replies.get(replies.size() - 1).addtime;
        }

        int lastuid() {
            return replies.isEmpty() ? uid : replies.get(replies.size() - 1).uid;
        }
    }

    static final String APK_NAME = "zikao365-bbs.apk";
    static final Pattern IMAGE_REF = Pattern.compile("images/([\\w.-]+)");

    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
    private final Map<Integer, Set<Integer>> favourites = new HashMap<Integer, Set<Integer>>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final List<Request> received = new ArrayList<Request>();
    private int nextPostId = 90001, nextTopicId = 1001, nextImage = 1;
    private int offerVerCode = 0, offerForce = 0;
    private String offerVerName = "", offerInfo = "";

    private HttpServer server;
    private ExecutorService pool;

    /** Starts on 127.0.0.1 at port (0 = any free port) with the seed read. */
    public static ForumServer start(int port) throws IOException {
        ForumServer s = new ForumServer();
        s.seed(Paths.get(System.getProperty("stub.seed", "stubs/seed.txt")));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of the forum API, e.g. http://127.0.0.1:PORT/bbs/ */
    public String root() {
        return "http://127.0.0.1:" + port() + "/bbs/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** From now on the update check names version verCode (with verName, info and forced flag) and the APK. */
    public synchronized void offerUpdate(int verCode, String verName, String info, boolean force) {
        offerVerCode = verCode;
        offerVerName = verName;
        offerInfo = info;
        offerForce = force ? 1 : 0;
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<Request>(received);
    }

    /** The requests whose path ends with pathEnd (e.g. "login", "/Analysis/UploadServlet"). */
    public synchronized List<Request> requests(String pathEnd) {
        List<Request> list = new ArrayList<Request>();
        for (Request r : received) {
            if (r.path.endsWith(pathEnd)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Waits up to millis for a request whose path ends with pathEnd; the first such, or null. */
    public synchronized Request awaitRequest(String pathEnd, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        List<Request> list;
        while ((list = requests(pathEnd)).isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public static void main(String[] args) throws Exception {
        ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            s.offerUpdate(Integer.parseInt(args[1]), args[1], "新版本 " + args[1],
                    args.length > 2 && Boolean.parseBoolean(args[2]));
        }
        System.out.println(s.root());
    }

    // ---------------------------------------------------------------- seed

    /**
     * Line format, fields split by '|', '#' starts a comment:
     * user|uid|name|password|nickname
     * topic|topicid|forumid|uid|addtime|views|top|image (name under images/, or empty)|title|content
     * reply|topicid|uid|addtime|content
     * In contents, {root} stands for the server's root URL.
     */
    void seed(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user")) {
                User u = new User();
                u.uid = Integer.parseInt(f[1]);
                u.name = f[2];
                u.password = f[3];
                u.nickname = f[4];
                users.add(u);
            } else if (f[0].equals("topic")) {
                Topic t = new Topic();
                t.id = Integer.parseInt(f[1]);
                t.forumid = Integer.parseInt(f[2]);
                t.uid = Integer.parseInt(f[3]);
                t.addtime = f[4];
                t.views = Integer.parseInt(f[5]);
                t.top = Integer.parseInt(f[6]);
                t.image = f[7].isEmpty() ? "" : "images/" + f[7];
                t.title = f[8];
                t.content = String.join("|", java.util.Arrays.copyOfRange(f, 9, f.length));
                topics.put(t.id, t);
                nextTopicId = Math.max(nextTopicId, t.id + 1);
                Matcher m = IMAGE_REF.matcher(t.image + " " + t.content);
                while (m.find()) {
                    images.put(m.group(1), picture(images.size()));
                }
            } else if (f[0].equals("reply")) {
                Reply r = new Reply();
                r.postid = nextPostId++;
                r.topicid = Integer.parseInt(f[1]);
                r.uid = Integer.parseInt(f[2]);
                r.addtime = f[3];
                r.content = String.join("|", java.util.Arrays.copyOfRange(f, 4, f.length));
                topics.get(r.topicid).replies.add(r);
            }
        }
    }

    /** A small solid PNG, the colour told apart by n. */
    static byte[] picture(int n) throws IOException {
        Color[] colors = {new Color(0x4a90d9), new Color(0xd9804a), new Color(0x5cb85c), new Color(0x9b59b6)};
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(colors[n % colors.length]);
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- dispatch

    void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                received.add(new Request(ex.getRequestMethod(), path, host, params));
                notifyAll();
            }
            if (path.startsWith("/Analysis/")) {
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.startsWith("/bbs/") ? path.substring(5) : path;
            int code = 200;
            String ctype = "text/xml; charset=utf-8";
            byte[] bytes;
            synchronized (this) {
                if (name.startsWith("images/")) {
                    bytes = images.get(name.substring(7));
                    ctype = name.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (name.equals("apk/" + APK_NAME)) {
                    bytes = apk();
                    ctype = "application/vnd.android.package-archive";
                } else if (name.equals("upload")) {
                    bytes = upload(files).getBytes(StandardCharsets.UTF_8);
                    ctype = "text/plain; charset=utf-8";
                } else {
                    String xml = answer(name, params);
                    bytes = xml == null ? null
                            : ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (bytes == null) {
                code = 404;
                ctype = "text/plain";
                bytes = new byte[0];
            }
            send(ex, code, ctype, bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    String answer(String name, Map<String, String> p) {
        switch (name) {
            case "login": return login(p);
            case "userinfo": return userInfo(p);
            case "update": return update();
            case "register": return register(p);
            case "reply": return reply(p);
            case "posts": return posts(p);
            case "topic": return topic(p);
            case "updatetopic": return favourite(p);
            case "topics": return topics(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** Code 0 with a new sid, -1 for an unknown name or a wrong password. */
    String login(Map<String, String> p) {
        User u = userByName(p.get("username"));
        if (u == null || !u.password.equals(p.get("passwd"))) {
            return "<ret><code>-1</code></ret>";
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        return "<ret><code>0</code><sid>" + sid + "</sid><ssouid>" + esc(u.name + nz(p.get("domain")))
                + "</ssouid></ret>";
    }

    /** The ssouid is the user name followed by a suffix. */
    String userInfo(Map<String, String> p) {
        String ssouid = nz(p.get("ssouid"));
        User found = null;
        for (User u : users) {
            // The longest user name that ssouid starts with (the exact name if there is one).
            if (ssouid.startsWith(u.name) && (found == null || u.name.length() > found.name.length())) {
                found = u;
            }
        }
        if (found == null) {
            return "<ret><status>0</status></ret>";
        }
        return "<ret><status>1</status><uid>" + found.uid + "</uid><nickname>" + esc(found.nickname)
                + "</nickname></ret>";
    }

    /** No newer version unless one was offered. */
    String update() {
        return "<res><verCode>" + offerVerCode + "</verCode><verName>" + esc(offerVerName)
                + "</verName><forceUpdate>" + offerForce + "</forceUpdate><apkPath>"
                + (offerVerCode > 0 ? esc(root() + "apk/" + APK_NAME) : "") + "</apkPath><info>"
                + esc(offerInfo) + "</info></res>";
    }

    /** 0 added, -2 name taken, -1 empty name or password. */
    String register(Map<String, String> p) {
        String name = nz(p.get("username")).trim();
        if (name.isEmpty() || nz(p.get("passwd")).isEmpty()) {
            return "<ret><code>-1</code><msg>invalid</msg></ret>";
        }
        if (userByName(name) != null) {
            return "<ret><code>-2</code><msg>exists</msg></ret>";
        }
        User u = new User();
        u.uid = 501;
        for (User o : users) {
            u.uid = Math.max(u.uid, o.uid + 1);
        }
        u.name = name;
        u.password = p.get("passwd");
        u.nickname = nz(p.get("realname")).isEmpty() ? name : p.get("realname");
        users.add(u);
        return "<ret><code>0</code><msg>ok</msg></ret>";
    }

    /** act=createpost adds a reply, act=createtopic adds a topic. */
    String reply(Map<String, String> p) {
        User u = caller(p);
        String content = nz(p.get("content"));
        if (u == null) {
            return "<ret><status>0</status><msg>not logged in</msg></ret>";
        }
        if ("createtopic".equals(p.get("act"))) {
            if (nz(p.get("subject")).isEmpty() || content.isEmpty()) {
                return "<ret><status>0</status><msg>empty</msg></ret>";
            }
            Topic t = new Topic();
            t.id = nextTopicId++;
            t.forumid = toInt(p.get("forumid"), -1);
            t.uid = u.uid;
            t.addtime = now();
            t.title = p.get("subject");
            t.content = content;
            Matcher m = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(content);
            t.image = m.find() ? m.group(1) : "";
            topics.put(t.id, t);
            return "<ret><status>1</status><topicid>" + t.id + "</topicid><postcount>0</postcount><msg>ok</msg></ret>";
        }
        Topic t = topics.get(toInt(p.get("topicid"), 0));
        if (t == null || content.isEmpty()) {
            return "<ret><status>0</status><msg>no such topic</msg></ret>";
        }
        Reply r = new Reply();
        r.postid = nextPostId++;
        r.topicid = t.id;
        r.uid = u.uid;
        r.addtime = now();
        r.content = content;
        t.replies.add(r);
        return "<ret><status>1</status><topicid>" + t.id + "</topicid><postid>" + r.postid + "</postid><postcount>"
                + t.replies.size() + "</postcount><msg>ok</msg></ret>";
    }

    /** Replies of a topic, order 1 oldest first, 0 newest first, paged by offset/num. */
    String posts(Map<String, String> p) {
        Topic t = topics.get(toInt(p.get("topicid"), 0));
        List<Reply> list = t == null ? new ArrayList<Reply>() : new ArrayList<Reply>(t.replies);
        if (!"1".equals(p.get("order"))) {
            Collections.reverse(list);
        }
        StringBuilder sb = new StringBuilder("<root><status>1</status><nums>" + list.size()
                + "</nums><msg>ok</msg><posts>");
        for (Reply r : page(list, toInt(p.get("offset"), 0), toInt(p.get("num"), 20))) {
            User u = userById(r.uid);
            sb.append("<post><postid>").append(r.postid).append("</postid><uid>").append(r.uid)
                    .append("</uid><nickname>").append(esc(u == null ? "" : u.nickname))
                    .append("</nickname><content>").append(esc(withRoot(r.content)))
                    .append("</content><addtime>").append(r.addtime).append("</addtime></post>");
        }
        return sb.append("</posts></root>").toString();
    }

    /** The body of a topic; each call counts a view. */
    String topic(Map<String, String> p) {
        Topic t = topics.get(toInt(p.get("topicid"), 0));
        if (t == null) {
            return "<ret><status>0</status></ret>";
        }
        t.views++;
        return "<ret><status>1</status><addtime>" + t.addtime + "</addtime><content>" + esc(withRoot(t.content))
                + "</content><views>" + t.views + "</views><postcount>" + t.replies.size()
                + "</postcount><verify>1</verify></ret>";
    }

    /** Add to favourites, 1 added, 2 already there, 0 failed. */
    String favourite(Map<String, String> p) {
        User u = caller(p);
        Topic t = topics.get(toInt(p.get("topicid"), 0));
        if (u == null || t == null) {
            return "<root><status>0</status><msg>failed</msg></root>";
        }
        Set<Integer> set = favourites.computeIfAbsent(u.uid, k -> new LinkedHashSet<Integer>());
        boolean added = set.add(t.id);
        return "<root><status>" + (added ? 1 : 2) + "</status><msg>ok</msg></root>";
    }

    /** Topic lists by from; time cursor (older than it) and/or offset/num; nums = total. */
    String topics(Map<String, String> p) {
        String from = nz(p.get("from"));
        List<Topic> list = new ArrayList<Topic>();
        User u = null;
        if (from.startsWith("my") && !from.equals("myinterestforums")) {
            u = userById(toInt(p.get("uid"), 0));
            if (u == null) {
                u = sessions.get(p.get("SID"));
            }
        }
        Set<String> forumIds = new LinkedHashSet<String>();
        for (String id : nz(p.get("forumid")).split(",")) {
            if (!id.trim().isEmpty()) {
                forumIds.add(id.trim());
            }
        }
        for (Topic t : topics.values()) {
            boolean in;
            switch (from) {
                case "forum": in = forumIds.isEmpty() || forumIds.contains(String.valueOf(t.forumid)); break;
                case "myinterestforums": in = forumIds.contains(String.valueOf(t.forumid)); break;
                case "hottopics": in = !t.replies.isEmpty(); break;
                case "img": in = !t.image.isEmpty(); break;
                case "mytopics": in = u != null && t.uid == u.uid; break;
                case "myposts": in = u != null && repliedBy(t, u.uid); break;
                case "myinterests": in = u != null && favourites.getOrDefault(u.uid, Collections.emptySet()).contains(t.id); break;
                default: in = false;
            }
            if (in) {
                list.add(t);
            }
        }
        if (from.equals("myinterests") && u != null) {
            List<Integer> order = new ArrayList<Integer>(favourites.get(u.uid));
            Collections.reverse(order);
            list.sort(Comparator.comparingInt(t -> order.indexOf(t.id)));
        } else {
            list.sort(Comparator.comparing(Topic::lasttime).reversed());
        }
        int total = list.size();
        String time = p.get("time");
        if (time != null && !time.isEmpty()) {
            // The app URL-encodes its cursor before the form encoding, so it is decoded once more.
            String cursor = URLDecoder.decode(time, StandardCharsets.UTF_8);
            list.removeIf(t -> t.lasttime().compareTo(cursor) >= 0);
        }
        StringBuilder sb = new StringBuilder("<root><status>" + (from.isEmpty() ? 0 : 1) + "</status><nums>" + total
                + "</nums><msg>ok</msg><topics>");
        for (Topic t : page(list, toInt(p.get("offset"), 0), toInt(p.get("num"), 20))) {
            User a = userById(t.uid), l = userById(t.lastuid());
            sb.append("<topic><topicid>").append(t.id).append("</topicid><forumid>").append(t.forumid)
                    .append("</forumid><topictitle>").append(esc(t.title)).append("</topictitle><uid>").append(t.uid)
                    .append("</uid><nickname>").append(esc(a == null ? "" : a.nickname)).append("</nickname><addtime>")
                    .append(t.addtime).append("</addtime><lastuid>").append(t.lastuid()).append("</lastuid><lastnickname>")
                    .append(esc(l == null ? "" : l.nickname)).append("</lastnickname><lasttime>").append(t.lasttime())
                    .append("</lasttime><views>").append(t.views).append("</views><replies>").append(t.replies.size())
                    .append("</replies><top>").append(t.top).append("</top><image_url>")
                    .append(t.image.isEmpty() ? "" : esc(withRoot(t.image.startsWith("http") ? t.image : "{root}" + t.image)))
                    .append("</image_url></topic>");
        }
        return sb.append("</topics></root>").toString();
    }

    /** Picture upload: stores the "file" part, answers its absolute URL. */
    String upload(Map<String, byte[]> files) {
        byte[] data = files.get("file");
        if (data == null || data.length == 0) {
            return "";
        }
        String ext = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? ".png" : ".jpg";
        String name = "upload" + (nextImage++) + ext;
        images.put(name, data);
        return root() + "images/" + name;
    }

    /** A tiny zip standing in for the APK. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("stand-in APK of the forum stub".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    User caller(Map<String, String> p) {
        User u = userById(toInt(p.get("uid"), 0));
        return u != null ? u : sessions.get(p.get("SID"));
    }

    User userByName(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User userById(int uid) {
        for (User u : users) {
            if (u.uid == uid) {
                return u;
            }
        }
        return null;
    }

    static boolean repliedBy(Topic t, int uid) {
        for (Reply r : t.replies) {
            if (r.uid == uid) {
                return true;
            }
        }
        return false;
    }

    static <T> List<T> page(List<T> list, int offset, int num) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(num, 0)));
    }

    String withRoot(String s) {
        return s.replace("{root}", root());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void parseForm(String body, Map<String, String> params) {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; parts with a filename go to files (and their file name to params). */
    static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                if (fm.find()) {
                    files.put(nm.group(1), data);
                    params.put(nm.group(1), fm.group(1));
                } else {
                    params.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
