// Stands in for the Ask API server (which can't be had): JDK HttpServer on 127.0.0.1 with in-memory state seeded from seed.json beside this file; every ServiceApi endpoint under /api/, auth/ for the sign-in stand-in, stored pictures under /images/.
package com.talderex.stub.server;

import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Device;
import com.talderex.ask.module.Image;
import com.talderex.ask.module.ImageInfo;
import com.talderex.ask.module.Like;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Notification;
import com.talderex.ask.module.NotificationType;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.RelationType;
import com.talderex.ask.module.SnsUser;
import com.talderex.ask.module.User;
import com.talderex.ask.module.UserExtraInfo;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.UserRelations;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    private static final int PAGE = 10;
    private static final Gson GSON = HttpExecutor.GSON;
    private static StubServer sShared;

    private final HttpServer mServer;
    private final String mRoot;
    private final Random mRandom = new Random();
    private final Map<Integer, Account> mUsers = new TreeMap<>();
    private final Map<String, Integer> mTokens = new HashMap<>();
    private final TreeMap<Integer, Q> mQuestions = new TreeMap<>();
    private final TreeMap<Integer, C> mComments = new TreeMap<>();
    private final TreeMap<Integer, N> mNotes = new TreeMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private final Map<String, String> mPending = new HashMap<>();
    private final Map<String, String> mSent = new HashMap<>();
    private final Map<String, Device> mDevices = new HashMap<>();
    private int mQuestionSeq, mCommentSeq, mNoteSeq, mShareSeq;

    /** A seed account; contacts and shared are what the user later posts. */
    static class Account {
        String account, password;
        Set<Integer> follows = new HashSet<>();
        Date weibo_expires;
        UserInfo info;
        String contacts;
        List<String> shared = new ArrayList<>();
    }

    static class Seed {
        String picture;
        List<Account> users;
        List<SeedQuestion> questions;
        List<SeedComment> comments;
    }

    static class SeedQuestion {
        int id, user;
        Date time;
        boolean image;
        String text;
    }

    static class SeedComment {
        int question, user, reply;
        Date time;
        String text;
        int[] likes;
    }

    static class Q {
        int id, user;
        String text;
        Date time;
        Image image;
    }

    static class C {
        int id, question, user, reply;
        String text;
        Date time;
        LinkedHashMap<Integer, Date> likes = new LinkedHashMap<>();
    }

    static class N {
        int id, to, from, question, comment;
        NotificationType type;
        Date time;
        boolean unread = true;
    }

    static class Err extends RuntimeException {
        final int status, code;

        Err(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }

        Err(int code, String msg) {
            this(code, code, msg);
        }
    }

    /** Starts the shared server once and points the app's base URL (ask.api.url) at it. */
    public static synchronized StubServer shared() {
        if (sShared == null) {
            try {
                sShared = new StubServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("ask.api.url", sShared.baseUrl());
        return sShared;
    }

    /** Runs the server alone; optional argument: the port. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[stub-server] listening at " + server.baseUrl());
    }

    public String baseUrl() {
        return mRoot + "api/";
    }

    /** The last code sent to number by phones/ (null when none was sent). */
    public synchronized String phoneCode(String number) {
        return mSent.get(number);
    }

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mRoot = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mServer.createContext("/", this::handle);
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/com/talderex/stub/server/seed.json");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed(GSON.fromJson(reader, Seed.class));
        }
        mServer.start();
    }

    /** Seed questions, comments and likes go through the same code as requests, notifications included. */
    private void seed(Seed seed) {
        byte[] picture = Base64.getDecoder().decode(seed.picture);
        for (Account a : seed.users) {
            a.info.avatar = store("avatar-" + a.info.id, picture);
            mUsers.put(a.info.id, a);
        }
        for (SeedQuestion s : seed.questions) {
            addQuestion(s.id, s.user, s.text, s.image ? picture : null, s.time);
        }
        for (SeedComment s : seed.comments) {
            C c = addComment(mQuestions.get(s.question), s.user, s.text, s.reply, s.time);
            for (int u : s.likes == null ? new int[0] : s.likes) {
                like(c, u, s.time);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                synchronized (this) {
                    out = mImages.get(path.substring(8));
                }
                if (out == null) {
                    throw new Err(404, "no such image");
                }
                type = out[0] == (byte) 0x89 ? "image/png" : out[0] == (byte) 0xFF ? "image/jpeg" : "application/octet-stream";
            } else {
                Object result;
                synchronized (this) {
                    result = api(ex, path);
                }
                out = (result instanceof JsonElement ? result.toString() : GSON.toJson(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.status;
            out = error(e.code, e.getMessage());
        } catch (NumberFormatException e) {
            status = 400;
            out = error(400, "bad number: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object api(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith("/api/")) {
            throw new Err(404, "unknown path " + path);
        }
        Map<String, String> in = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), in);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), in, files);
        } else {
            form(new String(body, StandardCharsets.UTF_8), in);
        }
        // "questions/5/comments/" -> route "questions/#/comments", id 5
        StringBuilder route = new StringBuilder();
        int pathId = 0;
        for (String s : path.substring(5).split("/")) {
            if (s.matches("\\d+")) {
                pathId = Integer.parseInt(s);
                s = "#";
            }
            route.append(route.length() > 0 ? "/" : "").append(s);
        }
        final int id = pathId;
        String call = ex.getRequestMethod() + " " + route;
        if (call.equals("POST auth")) {
            return signIn(in.get("account"), in.get("password"));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Integer me = auth != null && auth.startsWith("Token ") ? mTokens.get(auth.substring(6)) : null;
        if (me == null) {
            throw new Err(401, "not logged in");
        }
        Account a = mUsers.get(me);
        Date now = new Date();
        switch (call) {
            case "GET users/#":
                return userInfo(found(mUsers.get(id), "user"), me);
            case "GET update": {
                List<Q> feed = new ArrayList<>();
                for (Q q : mQuestions.descendingMap().values()) {
                    if (q.user == me || a.follows.contains(q.user)) {
                        feed.add(q);
                    }
                }
                return page(feed, q -> q.id, number(in, "last_id"), true, q -> question(q, me, true));
            }
            case "GET notifications": {
                List<N> notes = new ArrayList<>();
                for (N n : mNotes.descendingMap().values()) {
                    if (n.to == me) {
                        notes.add(n);
                    }
                }
                return page(notes, n -> n.id, number(in, "last_id"), true, this::notification);
            }
            case "POST notifications/#": {
                N n = mNotes.get(id);
                if (n == null || n.to != me) {
                    throw new Err(404, "no such notification");
                }
                n.unread = false;
                return message();
            }
            case "POST questions": {
                Q q = addQuestion(++mQuestionSeq, me, text(in, "text"), files.get("image"), now);
                return question(q, me, true);
            }
            case "GET questions/#":
            case "DELETE questions/#": {
                Q q = found(mQuestions.get(id), "question");
                ModuleWrapper<Question> w = new ModuleWrapper<>();
                w.items.add(question(q, me, true));
                w.lastId = q.id;
                if (call.startsWith("DELETE")) {
                    if (q.user != me) {
                        throw new Err(403, "only the owner deletes a question");
                    }
                    mQuestions.remove(id);
                    mComments.values().removeIf(c -> c.question == id);
                    mNotes.values().removeIf(n -> n.question == id);
                }
                return w;
            }
            case "GET questions/#/comments": {
                List<C> list = new ArrayList<>();
                found(mQuestions.get(id), "question");
                for (C c : mComments.values()) {
                    if (c.question == id) {
                        list.add(c);
                    }
                }
                return page(list, c -> c.id, number(in, "last_id"), false, c -> comment(c, me));
            }
            case "POST questions/#/comments": {
                Q q = found(mQuestions.get(id), "question");
                String reply = in.get("reply_id");
                int replyId = reply == null || reply.isEmpty() ? 0 : found(mUsers.get(Integer.parseInt(reply)), "user").info.id;
                return comment(addComment(q, me, text(in, "text"), replyId, now), me);
            }
            case "DELETE comments/#": {
                C c = found(mComments.get(id), "comment");
                if (c.user != me && mQuestions.get(c.question).user != me) {
                    throw new Err(403, "only the author or the question's owner deletes a comment");
                }
                mComments.remove(id);
                mNotes.values().removeIf(n -> n.comment == id);
                JsonObject o = message();
                o.addProperty("id", id);
                return o;
            }
            case "GET comments/#/likes": {
                C c = found(mComments.get(id), "comment");
                Integer last = null;
                for (Integer u : c.likes.keySet()) {
                    last = u;
                }
                if (last == null) {
                    throw new Err(404, "no likes");
                }
                return like(c, last);
            }
            case "POST comments/#/likes":
                return like(found(mComments.get(id), "comment"), me, now);
            case "DELETE comments/#/likes": {
                C c = found(mComments.get(id), "comment");
                if (!c.likes.containsKey(me)) {
                    throw new Err(404, "not liked");
                }
                Like like = like(c, me);
                c.likes.remove(me);
                mNotes.values().removeIf(n -> n.comment == id && n.from == me
                        && (n.type == NotificationType.LIKED_BY_AUTHOR || n.type == NotificationType.LIKED_BY_OTHER));
                return like;
            }
            case "POST devices": {
                Device d = new Device();
                d.deviceId = text(in, "device_id");
                d.version = in.get("version");
                d.userId = String.valueOf(me);
                d.active = true;
                d.apikey = "ask";
                Device old = mDevices.get(d.deviceId);
                d.createTime = old == null ? now : old.createTime;
                d.updateTime = now;
                mDevices.put(d.deviceId, d);
                return d;
            }
            case "DELETE devices": {
                Device d = mDevices.get(text(in, "device_id"));
                if (d == null || !d.userId.equals(String.valueOf(me))) {
                    throw new Err(404, "no such device");
                }
                mDevices.remove(d.deviceId);
                return message();
            }
            case "POST contacts": {
                a.contacts = text(in, "data");
                a.info.statuses.hadUploadedContacts = true;
                JsonObject o = message();
                JsonElement data = GSON.fromJson(a.contacts, JsonElement.class);
                o.addProperty("count", data != null && data.isJsonArray() ? data.getAsJsonArray().size() : 1);
                return o;
            }
            case "GET relations/friends":
                return relations(a.follows, u -> mUsers.get(u).follows, me);
            case "GET relations/followers":
                return relations(followers(me), this::followers, me);
            case "POST bindings/douban":
                a.info.douban = sns(a, a.info.douban, 1000, "https://www.douban.com/people/");
                return a.info.douban;
            case "DELETE bindings/douban":
                a.info.douban = null;
                return message();
            case "POST bindings/weibo": {
                text(in, "access_token");
                a.weibo_expires = new Date(now.getTime() + 1000L * Long.parseLong(text(in, "expires_in")));
                a.info.weibo = sns(a, a.info.weibo, 2000, "https://weibo.example/u/");
                return a.info.weibo;
            }
            case "DELETE binding/weibo":
                a.info.weibo = null;
                a.weibo_expires = null;
                return message();
            case "GET phones": {
                String number = text(in, "number");
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mPending.put(number, code);
                mSent.put(number, code);
                System.out.println("[stub-server] SMS to " + number + ": code " + code);
                return message();
            }
            case "POST phones": {
                String number = text(in, "number");
                if (!text(in, "code").equals(mPending.get(number))) {
                    throw new Err(400, "wrong code");
                }
                mPending.remove(number);
                a.info.extraInfo.phone = number;
                a.info.statuses.hadBindedPhone = true;
                JsonObject o = message();
                o.addProperty("phone", number);
                return o;
            }
            case "POST sharing/weibo/statuses":
                if (a.info.weibo == null) {
                    throw new Err(400, "weibo not bound");
                }
                if (a.weibo_expires == null || a.weibo_expires.before(now)) {
                    throw new Err(400, 11021, "weibo binding expired");
                }
                return share(a, "weibo", text(in, "text"));
            case "POST sharing/douban/statuses":
                if (a.info.douban == null) {
                    throw new Err(400, "douban not bound");
                }
                return share(a, "douban", text(in, "text"));
            case "GET status":
                return a.info.statuses;
            case "POST status":
                if (!"not_new_ask_user".equals(in.get("action"))) {
                    throw new Err(400, "unknown action " + in.get("action"));
                }
                a.info.statuses.notNewUser = true;
                return a.info.statuses;
            default:
                throw new Err(404, "no api " + call);
        }
    }

    private JsonObject signIn(String account, String password) {
        for (Account a : mUsers.values()) {
            if (a.account.equals(account) && a.password.equals(password)) {
                String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
                mTokens.put(token, a.info.id);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", a.info.id);
                o.addProperty("token", token);
                return o;
            }
        }
        throw new Err(401, "wrong account or password");
    }

    // ---- state changes

    private Q addQuestion(int id, int user, String text, byte[] picture, Date time) {
        Q q = new Q();
        q.id = id;
        q.user = user;
        q.text = text;
        q.time = time;
        q.image = picture == null ? null : store("question-" + id, picture);
        mQuestions.put(id, q);
        mQuestionSeq = Math.max(mQuestionSeq, id);
        return q;
    }

    /** The replied user is told REPLIED, the owner COMMENTED, earlier commenters NEW_COMMENT; nobody twice. */
    private C addComment(Q q, int user, String text, int reply, Date time) {
        C c = new C();
        c.id = ++mCommentSeq;
        c.question = q.id;
        c.user = user;
        c.reply = reply;
        c.text = text;
        c.time = time;
        mComments.put(c.id, c);
        Set<Integer> told = new HashSet<>(Arrays.asList(user));
        if (reply > 0 && told.add(reply)) {
            note(reply, user, NotificationType.REPLIED, c, time);
        }
        if (told.add(q.user)) {
            note(q.user, user, NotificationType.COMMENTED, c, time);
        }
        for (C other : mComments.values()) {
            if (other.question == q.id && told.add(other.user)) {
                note(other.user, user, NotificationType.NEW_COMMENT, c, time);
            }
        }
        return c;
    }

    private Like like(C c, int user, Date time) {
        if (!c.likes.containsKey(user)) {
            c.likes.put(user, time);
            if (c.user != user) {
                note(c.user, user, mQuestions.get(c.question).user == user
                        ? NotificationType.LIKED_BY_AUTHOR : NotificationType.LIKED_BY_OTHER, c, time);
            }
        }
        return like(c, user);
    }

    private void note(int to, int from, NotificationType type, C c, Date time) {
        N n = new N();
        n.id = ++mNoteSeq;
        n.to = to;
        n.from = from;
        n.type = type;
        n.question = c.question;
        n.comment = c.id;
        n.time = time;
        mNotes.put(n.id, n);
    }

    /** A stored picture and its Image JSON (raw, large and small all point at it). */
    private Image store(String name, byte[] data) {
        name += data[0] == (byte) 0x89 ? ".png" : data[0] == (byte) 0xFF ? ".jpg" : "";
        mImages.put(name, data);
        ImageInfo info = new ImageInfo();
        info.url = mRoot + "images/" + name;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            info.width = image == null ? 0 : image.getWidth();
            info.height = image == null ? 0 : image.getHeight();
        } catch (IOException | RuntimeException ignored) {
            // not a picture ImageIO knows: size stays 0
        }
        Image result = new Image();
        result.raw = info;
        result.medium = info;
        result.small = info;
        return result;
    }

    private SnsUser sns(Account a, SnsUser old, int base, String url) {
        SnsUser s = new SnsUser();
        s.id = old != null ? old.id : base + a.info.id;
        s.name = old != null ? old.name : a.info.name;
        s.url = url + s.id;
        s.avatar = a.info.avatar.small.url;
        return s;
    }

    private JsonObject share(Account a, String site, String text) {
        a.shared.add(site + ": " + text);
        JsonObject o = message();
        o.addProperty("status", 200);
        o.addProperty("id", ++mShareSeq);
        o.addProperty("text", text);
        return o;
    }

    // ---- lookups and JSON views

    private static <T> T found(T value, String what) {
        if (value == null) {
            throw new Err(404, "no such " + what);
        }
        return value;
    }

    private Set<Integer> followers(int user) {
        Set<Integer> result = new HashSet<>();
        for (Account a : mUsers.values()) {
            if (a.follows.contains(user)) {
                result.add(a.info.id);
            }
        }
        return result;
    }

    private User user(int id) {
        UserInfo info = mUsers.get(id).info;
        User u = new User();
        u.id = id;
        u.name = info.name;
        u.avatar = info.avatar;
        u.location = info.location;
        return u;
    }

    /** The phone shows only to the user; secondaryRelations are the viewer's friends who follow the user. */
    private UserInfo userInfo(Account a, int viewer) {
        UserInfo u = GSON.fromJson(GSON.toJson(a.info), UserInfo.class);
        if (a.info.id != viewer) {
            u.extraInfo = new UserExtraInfo();
            u.extraInfo.location = a.info.extraInfo == null ? null : a.info.extraInfo.location;
        }
        for (int f : mUsers.get(viewer).follows) {
            if (f != a.info.id && mUsers.get(f).follows.contains(a.info.id)) {
                u.secondaryRelations.add(user(f));
            }
        }
        return u;
    }

    private UserRelations relations(Set<Integer> direct, Function<Integer, Set<Integer>> next, int me) {
        UserRelations r = new UserRelations();
        Set<Integer> second = new HashSet<>();
        for (int u : direct) {
            r.mUsers.add(user(u));
            second.addAll(next.apply(u));
        }
        second.removeAll(direct);
        second.remove(me);
        r.mUserCount = direct.size();
        r.mSecondaryUserCount = second.size();
        return r;
    }

    /** Relation as the viewer sees it: SELF, DOUBAN (a friend, or through a friend as source), or GLOBAL. */
    private Question question(Q q, int viewer, boolean withComments) {
        Question r = new Question();
        r.id = q.id;
        r.text = q.text;
        r.user = user(q.user);
        r.location = r.user.location;
        r.createTime = q.time;
        r.updateTime = q.time;
        if (q.image != null) {
            r.images.add(q.image);
        }
        Set<Integer> follows = mUsers.get(viewer).follows;
        if (q.user == viewer) {
            r.relationType = RelationType.SELF;
        } else if (follows.contains(q.user)) {
            r.relationType = RelationType.DOUBAN;
        } else {
            r.relationType = RelationType.GLOBAL;
            for (int f : follows) {
                if (r.source == null && mUsers.get(f).follows.contains(q.user)) {
                    r.relationType = RelationType.DOUBAN;
                    r.source = user(f);
                }
            }
        }
        for (C c : mComments.values()) {
            if (c.question == q.id) {
                r.commentCount++;
                r.updateTime = c.time;
                if (withComments) {
                    r.comments.add(comment(c, viewer));
                }
            }
        }
        return r;
    }

    private Comment comment(C c, int viewer) {
        Comment r = new Comment();
        r.id = c.id;
        r.question_id = c.question;
        r.text = c.text;
        r.createTime = c.time;
        r.user = user(c.user);
        r.reply = c.reply > 0 ? user(c.reply) : null;
        r.likeCount = c.likes.size();
        r.liked = c.likes.containsKey(viewer);
        return r;
    }

    private Like like(C c, int user) {
        Like like = new Like();
        like.commentId = c.id;
        like.creatTime = c.likes.get(user);
        like.user = user(user);
        return like;
    }

    private Notification notification(N n) {
        Notification r = new Notification();
        r.id = n.id;
        r.type = n.type;
        r.sender = user(n.from);
        r.unread = n.unread;
        r.createTime = n.time;
        r.question = question(mQuestions.get(n.question), n.to, false);
        r.comment = comment(mComments.get(n.comment), n.to);
        return r;
    }

    /** One page of at most PAGE items after lastId (0 = first page), in the order given. */
    private static <R, T> ModuleWrapper<T> page(Collection<R> all, ToIntFunction<R> id, int lastId,
                                                boolean newestFirst, Function<R, T> render) {
        ModuleWrapper<T> w = new ModuleWrapper<>();
        w.lastId = lastId;
        for (R r : all) {
            int i = id.applyAsInt(r);
            if (lastId > 0 && (newestFirst ? i >= lastId : i <= lastId)) {
                continue;
            }
            if (w.items.size() == PAGE) {
                w.more = true;
                break;
            }
            w.items.add(render.apply(r));
            w.lastId = i;
        }
        return w;
    }

    private static JsonObject message() {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        return o;
    }

    // ---- request parsing

    private static String text(Map<String, String> in, String key) {
        String value = in.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Err(400, "missing " + key);
        }
        return value;
    }

    private static int number(Map<String, String> in, String key) {
        String value = in.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static void form(String s, Map<String, String> in) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            in.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private static void multipart(byte[] b, String boundary, Map<String, String> in, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(b, delimiter, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher m = NAME.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) {
                    files.put(m.group(1), data);
                } else {
                    in.put(m.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] part, int from) {
        outer:
        for (int i = from; i <= b.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (b[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
