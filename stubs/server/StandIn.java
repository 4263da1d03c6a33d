/*
 * Stand-in for the app's backend server, written for this project: the real backend can't be had.
 * It runs in-process on a free loopback port (the JDK's com.sun.net.httpserver), keeps its state
 * in memory, and loads its seed data from the class path resource /server/seed.json. This file is
 * the HTTP, session and envelope core, the routing table, the static files and the few test-side
 * reads; the calls themselves are in Calls.java.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which strips ;-parameters from the raw path, URL-decodes it
 * with '+' kept literal, collapses repeated slashes, trims it and looks it up in the routing
 * table. A hit has its query, form, multipart or JSON parameters gathered into a Req; a miss is
 * served by file as the update file, the apk, a book page, a ranged video or a generated
 * one-colour image. The session user comes from the JSESSIONID cookie, and a route marked as
 * needing a user answers the 1001 envelope without running its call when there is none. Session
 * lookup, every call, file's state reads and the test-side reads all lock the current Calls
 * object, which reset replaces while repointing every route to it. start sets base before its
 * first reset, so a reset that runs before start hands Calls a null base. A JsonObject result is
 * sent as JSON and anything else as plain text, a cookie set by a call goes out as Set-Cookie, and
 * an exception becomes a 500 carrying its text.
 */
public class StandIn {

    /** One call of the API: it gets the request and answers an envelope (JsonObject) or raw text. */
    interface Call {
        Object run(Req q) throws Exception;
    }

    /** The request as a call sees it: its parameters, the session user and the cookie to set. */
    static final class Req {
        final Map<String, String> p = new HashMap<String, String>();
        JsonObject user;
        String setCookie;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !p(k).isEmpty();
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final class Route {
        final boolean needsUser;
        final Call call;

        Route(boolean needsUser, Call call) {
            this.needsUser = needsUser;
            this.call = call;
        }
    }

    private static HttpServer http;
    private static String base;
    private static Calls calls;
    private static final Map<String, Route> routes = new HashMap<String, Route>();

    /** Starts the server on a free port of 127.0.0.1 (once) and returns its base URL, ending in "/". */
    public static synchronized String start() {
        if (http != null) {
            return base;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            reset();
            http.createContext("/", StandIn::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return base;
        } catch (Exception e) {
            http = null;
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** Puts the state back to the seed data, so that each test starts from it. */
    public static synchronized void reset() {
        calls = new Calls(JsonParser.parseReader(new InputStreamReader(
                StandIn.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject(), base);
        routes();
    }

    // ---- test-side reads of the state ----

    /** The last SMS code made for a phone number, or null. */
    public static synchronized String smsCode(String phone) {
        synchronized (calls) {
            return calls.smsCodes.get(phone);
        }
    }

    /** Copies of the stored feedback rows (questionLibId, errorType, errorContent, userId, recordTime). */
    public static List<JsonObject> feedbacks() {
        synchronized (calls) {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : calls.feedbacks) {
                out.add(e.getAsJsonObject().deepCopy());
            }
            return out;
        }
    }

    /** A copy of the stored user with this account, as the server keeps it, or null. */
    public static JsonObject user(String account) {
        synchronized (calls) {
            JsonObject u = calls.userBy("account", account);
            return u == null ? null : u.deepCopy();
        }
    }

    /** The versionName that /xktdata.txt announces as the newest; "1.0" (the app's own) by default. */
    public static void setLatestVersion(String version) {
        synchronized (calls) {
            calls.latestVersion = version;
        }
    }

    /** The learning advisor's part, which no route has: confirms the user's exam date ("yyyy-MM-dd") for a course. */
    public static void confirmExamDate(String account, int courseId, String date) {
        synchronized (calls) {
            calls.orderDetial(calls.userBy("account", account), courseId).addProperty("examDate", date);
        }
    }

    // ---- routing table ----

    private static void route(String path, boolean needsUser, Call call) {
        routes.put(path, new Route(needsUser, call));
    }

    private static void routes() {
        Calls c = calls;
        route("/tiku/user/login.do", false, c::login);
        route("/tiku/user/regist.do", false, c::regist);
        route("/tiku/sms/sendRandCumSMSNoLogin.do", false, c::sendSms);
        route("/tiku/user/editPwdNoLogin.do", false, c::editPwd);
        route("/tiku/user/editUser.do", false, c::editUser);
        route("/tiku/user/userInfo.do", false, c::userInfo);
        route("/tiku/infoLib/editInfoLib.do", true, c::editInfoLib);
        route("/tiku/course/getCoursesInitNoLogin.do", false, c::coursesInit);
        route("/tiku/course/setDefaultCourse.do", true, c::setDefaultCourse);
        route("/tiku/course/getSubcourse.do", true, c::subcourse);
        route("/tiku/course/getChapterQuestionIdTypes.do", true, c::chapterQuestionIdTypes);
        route("/tiku/paper/getPaperQuestionIdTypes.do", true, c::paperQuestionIdTypes);
        route("/tiku/didRecord/getUserDidSummry.do", true, c::didSummary);
        route("/tiku/currentState/getUserCurrentStates.do", true, c::currentStates);
        route("/tiku/questionLib/getQuestionListByIds.do", false, c::questionsByIds);
        route("/tiku/currentState/saveUserCurrentState.do", true, c::saveState);
        route("/tiku/report/getReportSummary.do", true, c::reportSummary);
        route("/tiku/expertsSuggest/getExpertsSuggest.do", false, c::expertsSuggest);
        route("/tiku/didRecord/getViewAnswerByReportId.do", true, c::viewAnswer);
        route("/tiku/report/getChapterPaperReportDetial.do", true, c::reports);
        route("/tiku/didRecord/getRedoQuestionIdTypes.do", true, c::redo);
        route("/tiku/userCollection/editUserCollection.do", true, c::editCollection);
        route("/tiku/userCollection/getUserCollections.do", true, c::collections);
        route("/tiku/userCollection/getSubcourseCount.do", true, c::collectionCount);
        route("/tiku/wrongReview/getSubcourseCount.do", true, c::wrongCount);
        route("/tiku/wrongReview/getWrongReviews.do", true, c::wrongReviews);
        route("/tiku/wrongReview/editWrongReviews.do", true, c::editWrongReviews);
        route("/tiku/social/getUserSocialList.do", false, c::socialList);
        route("/tiku/social/addUserSocial.do", true, c::addSocial);
        route("/tiku/social/getReplyList.do", false, c::replyList);
        route("/tiku/social/replyUserSocial.do", true, c::reply);
        route("/tiku/social/saveDigg.do", true, c::digg);
        route("/tiku/social/delUserSocial.do", true, c::delSocial);
        route("/tiku/teacher/getTeachersByCourseId.do", true, c::teachers);
        route("/tiku/book/getBooks.do", true, c::books);
        route("/tiku/video/getVideos.do", true, c::videos);
        route("/tiku/plain/getPlain.do", true, c::plain);
        route("/tiku/app/getAppSignFlowByCourseId.do", true, c::signFlow);
        route("/tiku/app/getAppGuidMenuByCourseId.do", true, c::guidMenu);
        route("/tiku/app/getAppADNoLogin.do", false, c::ads);
        route("/tiku/app/getAppWeiXinNoLogin.do", false, c::weixin);
        route("/tiku/questionLib/recoveryQuestionNoLogin.do", false, c::feedback);
        route("/front/banxing/getBanXingItemsNoLogin.do", false, c::banXing);
        route("/alipay/app/getPayInfo.do", false, c::payInfo);
        route("/alipay/notify.do", false, c::payNotify);
        route("/front/xieyi/getXieYiByIdNoLogin.do", false, c::xieYi);
        route("/front/orderdetial/signXieYiNoLogin.do", false, c::signXieYi);
    }

    // ---- HTTP core ----

    private static final class Reply {
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        final Map<String, String> headers = new HashMap<String, String>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) {
        String path = "";
        String note = "";
        Reply r;
        try {
            // "//tiku/..", "tiku/user/regist.do " and ";jsessionid=" path parameters all reach one route.
            path = URLDecoder.decode(ex.getRequestURI().getRawPath().replaceAll(";[^/]*", "").replace("+", "%2B"), "UTF-8")
                    .replaceAll("/+", "/").trim();
            byte[] body = ex.getRequestBody().readAllBytes();
            Route route = routes.get(path);
            if (route != null) {
                Req q = request(ex, body);
                Object out;
                synchronized (calls) {
                    String sid = cookie(ex);
                    q.user = sid == null ? null : calls.sessionUser(sid);
                    out = route.needsUser && q.user == null ? Calls.env(1001, null) : route.call.run(q);
                }
                if (out instanceof JsonObject) {
                    JsonObject o = (JsonObject) out;
                    note = o.has("S") ? " S=" + o.get("S") : "";
                    r = new Reply(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    r = text(200, String.valueOf(out));
                }
                if (q.setCookie != null) {
                    r.headers.put("Set-Cookie", q.setCookie);
                }
            } else {
                r = file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, String.valueOf(e));
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> " + r.code + note);
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(r.code, head ? -1 : r.body.length == 0 ? -1 : r.body.length);
            if (!head) {
                OutputStream os = ex.getResponseBody();
                os.write(r.body);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static String cookie(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String c : cookies) {
                Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(c);
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        return null;
    }

    /** Parameters from the query string and from a form, multipart or JSON body; all values are strings. */
    private static Req request(HttpExchange ex, byte[] body) throws Exception {
        Req q = new Req();
        form(ex.getRequestURI().getRawQuery(), q.p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().contains("multipart/form-data")) {
            String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+).*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (h > 0 && m.find() && m.start() < h) {
                    String v = part.substring(h + 4).replaceAll("\r\n$", "");
                    q.p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    q.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            form(text, q.p);
        }
        return q;
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // ---- static files: update file, apk, book pages, videos (with Range), images ----

    private static Reply file(HttpExchange ex, String path) throws Exception {
        Matcher m;
        synchronized (calls) {
            if (path.equals("/xktdata.txt")) {
                return text(200, calls.latestVersion + "\n" + base + "static/app/eduol.apk\n");
            }
            if (path.equals("/static/app/eduol.apk")) {
                return new Reply(200, "application/vnd.android.package-archive",
                        ("placeholder apk, version " + calls.latestVersion).getBytes(StandardCharsets.UTF_8));
            }
            if ((m = Pattern.compile("/static/books/(\\d+)/(\\d+)/(\\d+)/(\\d+)\\.html").matcher(path)).matches()) {
                String html = calls.bookPage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
                return html == null ? text(404, "no such page")
                        : new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
            if ((m = Pattern.compile("/static/videos/(\\d+)\\.mp4").matcher(path)).matches()) {
                byte[] all = calls.videoBytes(Integer.parseInt(m.group(1)));
                return all == null ? text(404, "no such video") : ranged(ex, all);
            }
            if (!calls.images.contains(path.substring(1))) {
                return text(404, "not found");
            }
        }
        // a placeholder picture: one solid colour, taken from the path
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f));
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, colour.getRGB());
            }
        }
        String format = path.endsWith(".jpg") ? "jpg" : "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Reply(200, format.equals("jpg") ? "image/jpeg" : "image/png", out.toByteArray());
    }

    /** A whole file (200), or the part a "Range: bytes=N-[M]" header asks for (206 with Content-Range). */
    private static Reply ranged(HttpExchange ex, byte[] all) {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        Reply r;
        if (m == null || !m.matches() || m.group(1).isEmpty()) {
            r = new Reply(200, "video/mp4", all);
        } else {
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? all.length - 1 : Math.min(Long.parseLong(m.group(2)), all.length - 1);
            if (from >= all.length || from > to) {
                r = text(416, "range not satisfiable");
                r.headers.put("Content-Range", "bytes */" + all.length);
                return r;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(all, (int) from, part, 0, part.length);
            r = new Reply(206, "video/mp4", part);
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }
}
