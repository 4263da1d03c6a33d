/*
 * Stand-in for the app's backend server, written for this project: the state (seed data from
 * /server/seed.json plus what the calls add, all in memory) and one method per API call. Each
 * method computes its reply from the request, the session user and the data; StandIn routes to it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Calls {

    private static final String[] DO_NAMES = {"", "章节练习", "章节测试", "模拟考试"};
    private static final long SMS_TTL = 10 * 60 * 1000L;

    final JsonObject seed;
    final String base;
    final JsonArray users;
    final JsonArray topics;
    final JsonArray replies;
    final JsonArray orderDetials = new JsonArray();
    final JsonArray records = new JsonArray();
    final JsonArray states = new JsonArray();
    final JsonArray collected = new JsonArray();
    final JsonArray wrongs = new JsonArray();
    final JsonArray scores = new JsonArray();
    final JsonArray feedbacks = new JsonArray();
    final JsonArray orders = new JsonArray();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Long> smsTimes = new HashMap<String, Long>();
    final Set<String> images = new HashSet<String>();
    final SecureRandom random = new SecureRandom();
    String latestVersion = "1.0";
    int seq = 100000;

    Calls(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        users = a("users");
        topics = a("topics");
        replies = a("replies");
        // the pictures the data names, and one icon per course
        Matcher m = Pattern.compile("(?:static|upload)/[\\w/.-]+\\.(?:png|jpg)").matcher(seed.toString());
        while (m.find()) {
            images.add(m.group());
        }
        for (JsonObject c : all(a("courses"))) {
            images.add("static/themes/base/images/app/" + s(c, "shortName") + ".png");
        }
    }

    // ---- helpers ----

    static JsonObject env(int s, JsonElement v) {
        JsonObject o = new JsonObject();
        o.addProperty("S", s);
        o.add("V", v == null ? JsonNull.INSTANCE : v);
        return o;
    }

    JsonArray a(String key) {
        return seed.getAsJsonArray(key);
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<JsonObject> all(JsonArray arr) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<JsonObject> where(JsonArray arr, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : all(arr)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject first(JsonArray arr, Predicate<JsonObject> p) {
        List<JsonObject> l = where(arr, p);
        return l.isEmpty() ? null : l.get(0);
    }

    static JsonObject byId(JsonArray arr, int id) {
        return first(arr, o -> i(o, "id") == id);
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray out = new JsonArray();
        for (JsonElement e : l) {
            out.add(e);
        }
        return out;
    }

    /** A copy of o with only the given keys. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    /** A copy of o without the given keys. */
    static JsonObject drop(JsonObject o, String... keys) {
        JsonObject out = o.deepCopy();
        for (String k : keys) {
            out.remove(k);
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[k], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[k], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[k], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[k], v.toString());
            }
        }
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String day(int plusDays) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<Integer>();
        for (String t : list.split(",")) {
            if (!t.trim().isEmpty()) {
                out.add(Integer.valueOf(t.trim()));
            }
        }
        return out;
    }

    JsonObject userBy(String key, String value) {
        return value == null || value.isEmpty() ? null : first(users, u -> s(u, key).equals(value));
    }

    JsonObject sessionUser(String sid) {
        Integer id = sessions.get(sid);
        return id == null ? null : byId(users, id);
    }

    void openSession(StandIn.Req q, JsonObject u) {
        String sid = new java.math.BigInteger(130, random).toString(32).toUpperCase();
        sessions.put(sid, i(u, "id"));
        q.setCookie = "JSESSIONID=" + sid + "; Path=/";
    }

    boolean codeOk(String phone, String code) {
        Long at = smsTimes.get(phone);
        return !code.isEmpty() && code.equals(smsCodes.get(phone)) && System.currentTimeMillis() - at < SMS_TTL;
    }

    JsonObject course(int id) {
        return byId(a("courses"), id);
    }

    List<JsonObject> subcourses(int courseId) {
        return where(a("subcourses"), o -> i(o, "pid") == courseId);
    }

    List<JsonObject> chapters(int subcourseId) {
        return where(a("chapters"), o -> i(o, "pid") == subcourseId);
    }

    JsonObject question(int id) {
        return byId(a("questions"), id);
    }

    List<JsonObject> questionsOf(int chapterId) {
        return where(a("questions"), o -> i(o, "chapterId") == chapterId);
    }

    int subOf(JsonObject question) {
        return i(byId(a("chapters"), i(question, "chapterId")), "pid");
    }

    int typeOf(JsonObject question) {
        return i(question.getAsJsonObject("questionType"), "id");
    }

    /** Rows [questionId, typeId] for the given question ids, skipping unknown ones. */
    JsonArray idTypes(List<Integer> questionIds) {
        JsonArray out = new JsonArray();
        for (int id : questionIds) {
            JsonObject q = question(id);
            if (q != null) {
                JsonArray row = new JsonArray();
                row.add(id);
                row.add(typeOf(q));
                out.add(row);
            }
        }
        return out;
    }

    List<Integer> idsOf(List<JsonObject> l) {
        List<Integer> out = new ArrayList<Integer>();
        for (JsonObject o : l) {
            out.add(i(o, "id"));
        }
        return out;
    }

    /** The user's order detail for a course, made (nothing bought: config "") on first need. */
    JsonObject orderDetial(JsonObject u, int courseId) {
        JsonObject od = first(orderDetials, o -> i(o, "userId") == i(u, "id") && i(o, "courseId") == courseId);
        if (od == null) {
            od = obj("id", seq++, "userId", i(u, "id"), "courseId", courseId, "config", "", "btime", "", "etime", "",
                    "examDate", "", "xyid", 0, "xyisdo", 0, "fullName", "", "phone", "", "idCard", "");
            orderDetials.add(od);
        }
        return od;
    }

    JsonObject courseJson(JsonObject c) {
        JsonObject j = pick(c, "id", "name", "shortName", "orderIndex", "freeDays", "pid");
        j.addProperty("level", 2);
        return j;
    }

    JsonObject userBrief(int id) {
        JsonObject u = byId(users, id);
        return u == null ? obj("id", id, "nickName", "", "smalImageUrl", "") : pick(u, "id", "nickName", "smalImageUrl");
    }

    /** The user as login, register and setDefaultCourse report it. */
    JsonObject userJson(JsonObject u) {
        JsonObject j = drop(u, "defaultCourseId", "city");
        JsonObject c = course(i(u, "defaultCourseId"));
        if (c != null) {
            JsonObject dc = courseJson(c);
            dc.add("orderDetial", drop(orderDetial(u, i(c, "id")), "userId"));
            j.add("defaultCourse", dc);
        }
        List<JsonElement> sc = new ArrayList<JsonElement>();
        for (JsonObject o : where(scores, o -> i(o, "userId") == i(u, "id"))) {
            sc.add(drop(o, "userId"));
        }
        j.add("userColligationScores", arr(sc));
        return j;
    }

    /** Question id to the latest correctness (2/3 right, 4 wrong, 1 not judged) over the user's records. */
    Map<Integer, Integer> latest(JsonObject u, Predicate<JsonObject> which) {
        Map<Integer, Integer> out = new LinkedHashMap<Integer, Integer>();
        for (JsonObject r : where(records, r -> i(r, "userId") == i(u, "id") && which.test(r))) {
            out.putAll(answers(r));
        }
        return out;
    }

    static Map<Integer, Integer> answers(JsonObject record) {
        Map<Integer, Integer> out = new LinkedHashMap<Integer, Integer>();
        List<Integer> did = ids(s(record, "didQuestionIdSet"));
        String[] cor = s(record, "answerCorrectSet").split("\\|");
        for (int k = 0; k < did.size() && k < cor.length; k++) {
            out.put(did.get(k), Integer.valueOf(cor[k].trim()));
        }
        return out;
    }

    static boolean right(Integer c) {
        return c != null && (c == 2 || c == 3);
    }

    JsonObject paperInner(JsonObject p) {
        return drop(p, "questionIds");
    }

    /** The per-subcourse report: chapter progress, the paper row and the composite score. */
    JsonObject reportBlock(JsonObject u, int sub) {
        Map<Integer, Integer> last = latest(u, r -> i(r, "subcourseId") == sub);
        JsonArray chs = new JsonArray();
        for (JsonObject ch : chapters(sub)) {
            int did = 0, judged = 0, ok = 0, wrong = 0;
            for (int qid : idsOf(questionsOf(i(ch, "id")))) {
                Integer c = last.get(qid);
                did += c == null ? 0 : 1;
                judged += c == null || c == 1 ? 0 : 1;
                ok += right(c) ? 1 : 0;
                wrong += c != null && c == 4 ? 1 : 0;
            }
            JsonObject row = pick(ch, "id", "name", "pid", "requireQuestionNum", "weight");
            row.addProperty("level", 4);
            row.addProperty("didQuestionNum", did);
            row.addProperty("correctRate", judged == 0 ? 0 : Math.round(100f * ok / judged));
            row.addProperty("wrongNum", wrong);
            chs.add(row);
        }
        JsonObject out = obj("chapters", chs);
        if (!where(a("papers"), p -> i(p, "subCourseId") == sub).isEmpty()) {
            List<JsonObject> exams = where(records, r -> i(r, "userId") == i(u, "id") && i(r, "subcourseId") == sub
                    && i(r, "doTypeId") == 3);
            out.add("paper", obj("name", DO_NAMES[3], "requireExamNum", i(byId(a("subcourses"), sub), "requireExamNum"),
                    "examCount", exams.size(), "examScore",
                    exams.isEmpty() ? 0 : exams.get(exams.size() - 1).get("examScore").getAsDouble()));
        }
        JsonObject sc = first(scores, o -> i(o, "userId") == i(u, "id") && i(o, "subcourseId") == sub);
        if (sc != null) {
            out.add("userColligationScore", drop(sc, "userId"));
        }
        return out;
    }

    /** The composite score of a subcourse: the share of its questions whose latest answer is right. */
    void recomputeScore(JsonObject u, int sub) {
        Map<Integer, Integer> last = latest(u, r -> i(r, "subcourseId") == sub);
        int total = 0, ok = 0;
        for (JsonObject ch : chapters(sub)) {
            for (int qid : idsOf(questionsOf(i(ch, "id")))) {
                total++;
                ok += right(last.get(qid)) ? 1 : 0;
            }
        }
        JsonObject sc = first(scores, o -> i(o, "userId") == i(u, "id") && i(o, "subcourseId") == sub);
        if (sc == null) {
            sc = obj("userId", i(u, "id"), "subcourseId", sub, "subcourseName", s(byId(a("subcourses"), sub), "name"));
            scores.add(sc);
        }
        sc.addProperty("finalColligationScore", total == 0 ? 0 : Math.round(1000.0 * ok / total) / 10.0);
    }

    /** Collections and wrong reviews: a chapter lists all of its questions, a paper those met in it. */
    static boolean inGroup(JsonObject e, StandIn.Req q) {
        return i(e, "subcourseId") == q.i("subcourseId")
                && (q.i("paperId") != 0 ? i(e, "paperId") == q.i("paperId") : i(e, "chapterId") == q.i("chapterId"));
    }

    JsonObject groupCount(JsonObject u, StandIn.Req q, JsonArray list, String countKey) {
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        for (JsonObject sub : subcourses(q.i("courseId"))) {
            for (JsonObject e : where(list, e -> i(e, "userId") == i(u, "id") && i(e, "subcourseId") == i(sub, "id"))) {
                JsonObject ch = byId(a("chapters"), i(e, "chapterId"));
                count(rows, "c" + i(e, "chapterId"), obj("id", i(e, "chapterId"), "pid", i(sub, "id"), "name", s(ch, "name"),
                        "level", 4), countKey);
                if (i(e, "paperId") != 0) {
                    count(rows, "p" + i(e, "paperId"), obj("id", i(e, "paperId"), "pid", i(sub, "id"),
                            "name", s(byId(a("papers"), i(e, "paperId")), "paperName")), countKey);
                }
            }
        }
        return rows.isEmpty() ? env(2000, null) : env(1, arr(new ArrayList<JsonObject>(rows.values())));
    }

    static void count(Map<String, JsonObject> rows, String key, JsonObject row, String countKey) {
        JsonObject r = rows.get(key);
        if (r == null) {
            rows.put(key, r = row);
        }
        r.addProperty(countKey, i(r, countKey) + 1);
    }

    JsonObject topicJson(JsonObject t) {
        JsonObject j = pick(t, "id", "title", "recordTime", "userAddr", "diggUp", "questionId", "courseId", "subcourseId",
                "askUserId");
        j.add("user", userBrief(i(t, "userId")));
        List<JsonElement> answers = new ArrayList<JsonElement>();
        for (JsonObject r : where(replies, r -> i(r, "parentId") == i(t, "id") && i(r, "userId") == i(t, "askUserId")
                && i(t, "askUserId") != i(t, "userId"))) {
            answers.add(replyJson(r));
        }
        j.add("askUserReplyList", arr(answers));
        return j;
    }

    JsonObject replyJson(JsonObject r) {
        JsonObject j = pick(r, "id", "content", "recordTime", "diggUp", "userAddr");
        j.add("user", userBrief(i(r, "userId")));
        return j;
    }

    JsonObject videoJson(JsonObject v) {
        JsonObject j = drop(v, "upShow");
        j.addProperty("videoUrl", base + "static/videos/" + i(v, "id") + ".mp4");
        return j;
    }

    static JsonObject listOr2000(List<JsonObject> l) {
        return l.isEmpty() ? env(2000, new JsonArray()) : env(1, arr(l));
    }

    // ---- account ----

    Object login(StandIn.Req q) {
        JsonObject u = userBy("account", q.p("account"));
        if (u == null || q.p("password").isEmpty() || !q.p("password").equals(s(u, "password"))) {
            return env(1002, null);
        }
        u.addProperty("lastLoginTime", now());
        openSession(q, u);
        return env(1000, userJson(u));
    }

    Object sendSms(StandIn.Req q) {
        String phone = q.p("phone");
        if (phone.isEmpty()) {
            return env(0, null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("[server] SMS to " + phone + ": your code is " + code);
        return env(1, null);
    }

    Object regist(StandIn.Req q) {
        String account = q.p("account");
        if (!codeOk(account, q.p("checksms"))) {
            return env(1003, null);
        }
        if (userBy("account", account) != null) {
            return env(1005, null);
        }
        if (q.p("password").isEmpty()) {
            return env(0, null);
        }
        smsCodes.remove(account);
        String time = now();
        JsonObject u = obj("id", seq++, "account", account, "password", q.p("password"),
                "nickName", "学员" + account.substring(Math.max(0, account.length() - 4)), "phone", account, "qq", "",
                "email", "", "fullName", "", "idCard", "", "smalImageUrl", s(seed, "defaultAvatar"), "bagMoney", 0,
                "registTime", time, "lastLoginTime", time, "education", "", "state", q.p("state"), "city", "");
        users.add(u);
        openSession(q, u);
        return env(1, userJson(u));
    }

    Object editPwd(StandIn.Req q) {
        if (!codeOk(q.p("phone"), q.p("checksms"))) {
            return env(1003, null);
        }
        JsonObject u = userBy("account", q.p("phone"));
        if (u == null || q.p("newPassword").isEmpty()) {
            return env(0, null);
        }
        smsCodes.remove(q.p("phone"));
        u.addProperty("password", q.p("newPassword"));
        return env(1, null);
    }

    Object editUser(StandIn.Req q) {
        JsonObject u = q.user;
        if (u == null) {
            JsonObject byAccount = userBy("account", q.p("account"));
            u = byAccount != null && i(byAccount, "id") == q.i("id") ? byAccount : null;
        }
        if (u == null || (q.p.containsKey("password") && q.p("password").isEmpty())) {
            return env(1002, null);
        }
        for (String k : new String[] {"nickName", "phone", "qq", "email", "fullName", "idCard", "password"}) {
            if (q.p.containsKey(k)) {
                u.addProperty(k, q.p(k));
            }
        }
        return env(1, userJson(u));
    }

    Object userInfo(StandIn.Req q) {
        return env(1001, q.user == null ? null : userJson(q.user));
    }

    Object editInfoLib(StandIn.Req q) {
        q.user.addProperty("education", q.p("education"));
        return env(1, null);
    }

    // ---- courses and the course tab ----

    Object coursesInit(StandIn.Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : all(a("categories"))) {
            List<JsonElement> kids = new ArrayList<JsonElement>();
            for (JsonObject c : where(a("courses"), c -> i(c, "pid") == i(cat, "id"))) {
                kids.add(courseJson(c));
            }
            out.add(obj("id", i(cat, "id"), "name", s(cat, "name"), "level", 1, "childrens", arr(kids)));
        }
        return env(1, out);
    }

    Object setDefaultCourse(StandIn.Req q) {
        JsonObject c = course(q.i("courseId"));
        if (c == null) {
            return env(0, null);
        }
        q.user.addProperty("defaultCourseId", i(c, "id"));
        return env(1, userJson(q.user));
    }

    Object subcourse(StandIn.Req q) {
        JsonObject c = course(i(q.user, "defaultCourseId"));
        if (c == null) {
            return env(2000, null);
        }
        JsonObject j = courseJson(c);
        List<JsonElement> subs = new ArrayList<JsonElement>();
        for (JsonObject sub : subcourses(i(c, "id"))) {
            JsonObject row = pick(sub, "id", "name", "pid");
            row.addProperty("level", 3);
            subs.add(row);
        }
        j.add("subcourse", arr(subs));
        return env(1, j);
    }

    Object guidMenu(StandIn.Req q) {
        JsonElement menus = seed.getAsJsonObject("guidMenus").get(q.p("courseId"));
        return menus == null ? env(2000, new JsonArray()) : env(1, menus);
    }

    Object books(StandIn.Req q) {
        return listOr2000(where(a("books"), b -> i(b, "subcourseId") == q.i("subcourseId")
                && (!q.has("materiaProper") || s(b, "materiaProper").equals(q.p("materiaProper")))));
    }

    Object videos(StandIn.Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : all(a("videos"))) {
            boolean match = q.has("chapterId")
                    ? i(v, "chapterId") == q.i("chapterId") && i(v, "videoType") == q.i("videoType")
                    : i(v, "subcourseId") == q.i("subcourseId") && (!q.has("upShow") || i(v, "upShow") == q.i("upShow"))
                            && (!q.has("materiaProper") || s(v, "materiaProper").equals(q.p("materiaProper")));
            if (match) {
                out.add(videoJson(v));
            }
        }
        return listOr2000(out);
    }

    Object signFlow(StandIn.Req q) {
        JsonElement steps = seed.getAsJsonObject("signFlows").get(q.p("courseId"));
        return steps == null ? env(2000, new JsonArray()) : env(1, steps);
    }

    Object plain(StandIn.Req q) {
        JsonElement p = seed.getAsJsonObject("plains").get(q.p("subcourseId"));
        return p == null ? env(2000, null) : env(1, p);
    }

    Object ads(StandIn.Req q) {
        int state = q.has("state") ? q.i("state") : 1;
        return env(1, arr(where(a("ads"), ad -> i(ad, "state") == state)));
    }

    Object weixin(StandIn.Req q) {
        return env(1, a("weixin"));
    }

    Object feedback(StandIn.Req q) {
        if (q.p("errorContent").isEmpty()) {
            return env(0, null);
        }
        feedbacks.add(obj("id", seq++, "questionLibId", q.has("questionLibId") ? q.i("questionLibId") : null,
                "errorType", q.i("errorType"), "errorContent", q.p("errorContent"), "userId", q.i("userId"),
                "recordTime", now()));
        JsonObject out = env(1, null);
        out.addProperty("msg", q.i("errorType") == 1 ? "感谢您的纠错，我们会尽快核对这道题！" : "感谢您的反馈，我们会尽快处理！");
        return out;
    }

    // ---- practice, papers and reports ----

    Object chapterQuestionIdTypes(StandIn.Req q) {
        JsonArray chs = new JsonArray();
        for (JsonObject ch : chapters(q.i("subcourseId"))) {
            JsonObject row = pick(ch, "id", "name", "pid", "tag");
            row.addProperty("level", 4);
            row.add("questionIdTypes", idTypes(idsOf(questionsOf(i(ch, "id")))));
            chs.add(row);
        }
        return env(1, obj("chapters", chs));
    }

    Object paperQuestionIdTypes(StandIn.Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject p : where(a("papers"), p -> i(p, "subCourseId") == q.i("subcourseId")
                && s(p, "materiaProper").equals(q.has("materiaProper") ? q.p("materiaProper") : "1"))) {
            List<Integer> qids = new ArrayList<Integer>();
            for (JsonElement e : p.getAsJsonArray("questionIds")) {
                qids.add(e.getAsInt());
            }
            out.add(obj("id", i(p, "id"), "questionIdTypes", idTypes(qids), "paper", paperInner(p)));
        }
        return env(1, obj("papers", out));
    }

    Object didSummary(StandIn.Req q) {
        int sub = q.i("subcourseId");
        Map<Integer, Integer> last = latest(q.user, r -> i(r, "subcourseId") == sub && i(r, "doTypeId") == q.i("doTypeId"));
        JsonArray out = new JsonArray();
        for (JsonObject ch : chapters(sub)) {
            JsonArray did = new JsonArray(), wrong = new JsonArray();
            for (int qid : idsOf(questionsOf(i(ch, "id")))) {
                if (last.containsKey(qid)) {
                    did.add(qid);
                    if (last.get(qid) == 4) {
                        wrong.add(qid);
                    }
                }
            }
            out.add(obj("id", i(ch, "id"), "subcourseId", sub, "didQuestionIds", did, "wrongQuestionIds", wrong));
        }
        return env(1, obj("chapters", out));
    }

    Object currentStates(StandIn.Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject st : where(states, st -> i(st, "userId") == i(q.user, "id")
                && i(st, "doTypeId") == q.i("doTypeId") && i(st, "subcourseId") == q.i("subcourseId"))) {
            out.add(drop(st, "userId"));
        }
        return env(1, arr(out));
    }

    Object questionsByIds(StandIn.Req q) {
        JsonArray out = new JsonArray();
        for (int id : ids(q.p("questionIds"))) {
            JsonObject qu = question(id);
            if (qu != null) {
                JsonObject j = qu.deepCopy();
                j.addProperty("collectionState", q.user != null && first(collected, c -> i(c, "userId") == i(q.user, "id")
                        && i(c, "questionLibId") == id) != null ? 1 : 0);
                out.add(j);
            }
        }
        return env(1, out);
    }

    /** Submit: stores the record and the current state, updates the stats, the wrong book and the score. */
    Object saveState(StandIn.Req q) {
        JsonObject u = q.user;
        int doType = q.i("doTypeId"), ch = q.i("chapterId"), pid = q.i("paperId");
        JsonObject paper = pid == 0 ? null : byId(a("papers"), pid);
        JsonObject chapter = ch == 0 ? null : byId(a("chapters"), ch);
        int sub = paper != null ? i(paper, "subCourseId") : chapter != null ? i(chapter, "pid") : q.i("subcourseId");
        String did = q.p("didQuestionIdSet"), cor = q.p("answerCorrectSet");
        String sel = q.has("selectedQuestionIdSet") ? q.p("selectedQuestionIdSet") : did;
        List<Integer> didIds;
        try {
            didIds = ids(did);
            ids(sel);
            for (String c : cor.split("\\|")) {
                Integer.valueOf(c.trim());
            }
        } catch (NumberFormatException e) {
            return env(0, null);
        }
        if (didIds.isEmpty() || cor.split("\\|").length != didIds.size() || (paper == null && chapter == null)
                || doType < 1 || doType > 3) {
            return env(0, null);
        }
        JsonObject rec = obj("id", seq++, "userId", i(u, "id"), "doTypeId", doType, "subcourseId", sub, "chapterId", ch,
                "paperId", pid, "selectedQuestionIdSet", sel, "didQuestionIdSet", did, "didAnswerSet", q.p("didAnswerSet"),
                "answerCorrectSet", cor, "usedTime", q.i("usedTime"), "recordTime", now(),
                "reportTitle", (paper != null ? s(paper, "paperName") : s(chapter, "name")) + " " + DO_NAMES[doType]);
        Map<Integer, Integer> ans = answers(rec);
        double score = 0;
        int ok = 0, judged = 0;
        for (Map.Entry<Integer, Integer> e : ans.entrySet()) {
            JsonObject qu = question(e.getKey());
            if (qu == null) {
                continue;
            }
            int c = e.getValue(), n = i(qu, "answeredCount");
            if (right(c)) {
                score += qu.get("score").getAsDouble();
                ok++;
            }
            if (c != 1) {
                judged++;
                qu.addProperty("correctRate", Math.round((qu.get("correctRate").getAsDouble() * n + (right(c) ? 100 : 0)) / (n + 1)));
            }
            qu.addProperty("answeredCount", n + 1);
            if (c == 4) {
                JsonObject w = first(wrongs, x -> i(x, "userId") == i(u, "id") && i(x, "questionLibId") == i(qu, "id"));
                if (w == null) {
                    wrongs.add(w = obj("id", seq++, "userId", i(u, "id"), "questionLibId", i(qu, "id"),
                            "questionTypeId", typeOf(qu), "subcourseId", subOf(qu), "chapterId", i(qu, "chapterId"), "paperId", 0));
                }
                w.addProperty("didWrongCount", i(w, "didWrongCount") + 1);
                w.addProperty("wrongTime", now());
                if (pid != 0) {
                    w.addProperty("paperId", pid);
                }
            }
        }
        rec.addProperty("examScore", score);
        records.add(rec);
        JsonObject st = first(states, x -> i(x, "userId") == i(u, "id") && i(x, "doTypeId") == doType
                && i(x, "subcourseId") == sub && i(x, "chapterId") == ch && i(x, "paperId") == pid);
        if (st == null) {
            states.add(st = obj("userId", i(u, "id"), "doTypeId", doType, "subcourseId", sub, "chapterId", ch, "paperId", pid));
        }
        for (String k : new String[] {"selectedQuestionIdSet", "didQuestionIdSet", "didAnswerSet", "answerCorrectSet"}) {
            st.add(k, rec.get(k));
        }
        if (paper != null) {
            paper.addProperty("didUserCount", i(paper, "didUserCount") + 1);
        }
        recomputeScore(u, sub);
        JsonObject v = reportBlock(u, sub);
        v.addProperty("reportId", i(rec, "id"));
        v.addProperty("correctRate", judged == 0 ? 0 : Math.round(100f * ok / judged));
        v.addProperty("examScore", score);
        v.addProperty("selectedQuestionIds", ids(sel).size());
        v.addProperty("didQuestionIds", ans.size());
        v.addProperty("answerCorrectNum", ok);
        return env(1, v);
    }

    Object reportSummary(StandIn.Req q) {
        return env(1, reportBlock(q.user, q.i("subcourseId")));
    }

    Object expertsSuggest(StandIn.Req q) {
        int score = q.i("colligationScoreBegin");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : where(a("suggests"), e -> i(e, "doTypeId") == q.i("doTypeId")
                && (i(e, "subcourseId") == 0 || i(e, "subcourseId") == q.i("courseChapterId"))
                && i(e, "colligationScoreBegin") <= score && score <= i(e, "colligationScoreEnd"))) {
            out.add(pick(e, "content"));
        }
        return env(1, arr(out));
    }

    JsonObject ownRecord(StandIn.Req q, String key) {
        return first(records, r -> i(r, "id") == q.i(key) && i(r, "userId") == i(q.user, "id"));
    }

    Object viewAnswer(StandIn.Req q) {
        JsonObject r = ownRecord(q, "reportId");
        return r == null ? env(0, null) : env(1, pick(r, "id", "chapterId", "paperId", "subcourseId", "doTypeId",
                "didQuestionIdSet", "didAnswerSet", "answerCorrectSet"));
    }

    Object reports(StandIn.Req q) {
        boolean papers = q.i("doTypeId") == 3;
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : where(records, r -> i(r, "userId") == i(q.user, "id") && i(r, "subcourseId") == q.i("subcourseId")
                && (i(r, "doTypeId") == 3) == papers && (!q.has("chapterId") || i(r, "chapterId") == q.i("chapterId")))) {
            out.add(0, obj("reportTitle", s(r, "reportTitle"), "recordTime", s(r, "recordTime"), "didRecordId", i(r, "id"),
                    "reportId", i(r, "id")));
        }
        return listOr2000(out);
    }

    Object redo(StandIn.Req q) {
        JsonObject r = ownRecord(q, "didRecordId");
        if (r == null) {
            return env(0, null);
        }
        JsonObject paper = byId(a("papers"), i(r, "paperId"));
        return env(1, obj("questionIdTypes", idTypes(ids(s(r, "selectedQuestionIdSet"))), "doTypeId", i(r, "doTypeId"),
                "subcourse", obj("id", i(r, "subcourseId")), "chapter", i(r, "chapterId") == 0 ? null : obj("id", i(r, "chapterId")),
                "paper", paper == null ? null : paperInner(paper)));
    }

    // ---- collections and the wrong-question book ----

    Object editCollection(StandIn.Req q) {
        JsonObject qu = question(q.i("questionLibId"));
        if (qu == null) {
            return env(0, null);
        }
        JsonObject c = first(collected, x -> i(x, "userId") == i(q.user, "id") && i(x, "questionLibId") == i(qu, "id"));
        if (c != null) {
            collected.remove(c);
        } else {
            collected.add(obj("id", seq++, "userId", i(q.user, "id"), "questionLibId", i(qu, "id"), "questionTypeId", typeOf(qu),
                    "subcourseId", subOf(qu), "chapterId", i(qu, "chapterId"), "paperId", q.i("paperId")));
        }
        return env(1, obj("state", c == null ? 1 : 0));
    }

    Object collections(StandIn.Req q) {
        return mine(collected, q);
    }

    /** The session user's rows of a list that fall in the requested group, without their userId. */
    private Object mine(JsonArray rows, StandIn.Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : where(rows, r -> i(r, "userId") == i(q.user, "id") && inGroup(r, q))) {
            out.add(drop(r, "userId"));
        }
        return env(1, arr(out));
    }

    Object collectionCount(StandIn.Req q) {
        return groupCount(q.user, q, collected, "collectNum");
    }

    Object wrongCount(StandIn.Req q) {
        return groupCount(q.user, q, wrongs, "wrongNum");
    }

    Object wrongReviews(StandIn.Req q) {
        return mine(wrongs, q);
    }

    Object editWrongReviews(StandIn.Req q) {
        List<Integer> did;
        String[] cor = q.p("answerCorrectSet").split("\\|");
        try {
            did = ids(q.p("didQuestionIdSet"));
        } catch (NumberFormatException e) {
            return env(0, null);
        }
        if (did.size() != cor.length) {
            return env(0, null);
        }
        for (int k = 0; k < did.size(); k++) {
            int qid = did.get(k);
            JsonObject w = first(wrongs, x -> i(x, "userId") == i(q.user, "id") && i(x, "questionLibId") == qid);
            if (w != null && right(Integer.valueOf(cor[k].trim()))) {
                wrongs.remove(w);
            } else if (w != null && cor[k].trim().equals("4")) {
                w.addProperty("didWrongCount", i(w, "didWrongCount") + 1);
                w.addProperty("wrongTime", now());
            }
        }
        return env(1, null);
    }

    // ---- questions and answers (socialType is always "faq") ----

    Object socialList(StandIn.Req q) {
        List<JsonObject> found = where(topics, t -> q.has("questionId") ? i(t, "questionId") == q.i("questionId")
                : (!q.has("askUserId") || i(t, q.p("ismy").equals("true") ? "userId" : "askUserId") == q.i("askUserId"))
                        && (!q.has("courseId") || i(t, "courseId") == q.i("courseId"))
                        && s(t, "title").contains(q.p("title")));
        Collections.reverse(found);
        int size = q.has("pageSize") ? q.i("pageSize") : 10, from = (Math.max(q.i("pageIndex"), 1) - 1) * size;
        JsonArray rows = new JsonArray();
        for (JsonObject t : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            rows.add(topicJson(t));
        }
        JsonObject out = env(1, null);
        out.add("rows", rows);
        out.addProperty("total", found.size());
        return out;
    }

    Object addSocial(StandIn.Req q) {
        if (q.p("title").isEmpty()) {
            return env(0, null);
        }
        JsonObject t = obj("id", seq++, "userId", i(q.user, "id"), "title", q.p("title"), "recordTime", now(),
                "userAddr", s(q.user, "city"), "diggUp", 0, "questionId", q.i("questionId"), "courseId", q.i("courseId"),
                "subcourseId", q.i("subcourseId"), "askUserId", q.i("askUserId"));
        topics.add(t);
        JsonArray out = new JsonArray();
        out.add(topicJson(t));
        return env(1, out);
    }

    Object replyList(StandIn.Req q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : where(replies, r -> i(r, "parentId") == q.i("topicId"))) {
            out.add(0, replyJson(r));
        }
        return env(1, arr(out));
    }

    Object reply(StandIn.Req q) {
        int parent = q.i("topicId");
        if (q.p("content").isEmpty() || (byId(topics, parent) == null && byId(replies, parent) == null)) {
            return env(0, null);
        }
        JsonObject r = obj("id", seq++, "parentId", parent, "userId", i(q.user, "id"), "toUserId", q.i("toUserId"),
                "content", q.p("content"), "recordTime", now(), "diggUp", 0, "userAddr", s(q.user, "city"));
        replies.add(r);
        return env(1, replyJson(r));
    }

    Object digg(StandIn.Req q) {
        JsonObject target = byId(q.p("isReply").equals("true") ? replies : topics, q.i("id"));
        if (target == null) {
            return env(0, null);
        }
        target.addProperty("diggUp", i(target, "diggUp") + 1);
        return env(1, obj("diggUp", i(target, "diggUp")));
    }

    Object delSocial(StandIn.Req q) {
        JsonArray list = q.p("isReply").equals("true") ? replies : topics;
        JsonObject target = byId(list, q.i("id"));
        if (target == null || i(target, "userId") != i(q.user, "id")) {
            return env(0, null);
        }
        list.remove(target);
        List<Integer> gone = new ArrayList<Integer>(Arrays.asList(i(target, "id")));
        for (int k = 0; k < gone.size(); k++) {
            int parent = gone.get(k);
            for (JsonObject r : where(replies, r -> i(r, "parentId") == parent)) {
                replies.remove(r);
                gone.add(i(r, "id"));
            }
        }
        return env(1, null);
    }

    Object teachers(StandIn.Req q) {
        return listOr2000(where(a("teachers"), t -> i(t, "courseId") == q.i("courseId")));
    }

    // ---- purchase and agreement ----

    JsonObject item(int courseId, int itemId) {
        JsonElement groups = seed.getAsJsonObject("banxing").get("" + courseId);
        if (groups != null) {
            for (JsonObject g : all(groups.getAsJsonArray())) {
                JsonObject it = byId(g.getAsJsonArray("items"), itemId);
                if (it != null) {
                    return it;
                }
            }
        }
        return null;
    }

    Object banXing(StandIn.Req q) {
        JsonElement groups = seed.getAsJsonObject("banxing").get(q.p("courseId"));
        return groups == null ? env(2000, null) : env(1, obj("itemList", groups));
    }

    /** The order text the payment SDK gets: key="value" pairs joined by '&', priced from the server's own data. */
    Object payInfo(StandIn.Req q) {
        JsonObject u = userBy("account", q.p("account"));
        JsonObject it = item(q.i("courseId"), q.i("itemsId"));
        if (u == null || it == null) {
            return env(0, null);
        }
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq++);
        orders.add(obj("out_trade_no", no, "userId", i(u, "id"), "courseId", q.i("courseId"), "itemId", i(it, "id"),
                "config", s(it, "config"), "days", i(it, "days"), "price", s(it, "disPrice"), "paid", false));
        String[][] kv = {{"service", "mobile.securitypay.pay"}, {"_input_charset", "utf-8"}, {"payment_type", "1"},
                {"out_trade_no", no}, {"subject", s(it, "kcname")}, {"body", s(it, "kcname")},
                {"total_fee", s(it, "disPrice")}, {"notify_url", base + "alipay/notify.do"}};
        StringBuilder sb = new StringBuilder();
        for (String[] p : kv) {
            sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append("=\"").append(p[1]).append('"');
        }
        return sb.toString();
    }

    /** Entries "subject,attr[,attr..],count" joined by '|', one per subject: the attrs united, the larger count. */
    static String mergeConfig(String config) {
        Map<String, Set<String>> attrs = new LinkedHashMap<String, Set<String>>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String entry : config.split("\\|")) {
            String[] f = entry.split(",");
            if (f.length >= 3) {
                attrs.computeIfAbsent(f[0], k -> new LinkedHashSet<String>()).addAll(Arrays.asList(f).subList(1, f.length - 1));
                counts.merge(f[0], Integer.valueOf(f[f.length - 1]), Math::max);
            }
        }
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> e : attrs.entrySet()) {
            out.add(e.getKey() + "," + String.join(",", e.getValue()) + "," + counts.get(e.getKey()));
        }
        return String.join("|", out);
    }

    /** The payment provider's notice: only a TRADE_SUCCESS for a known unpaid order grants the package. */
    Object payNotify(StandIn.Req q) {
        JsonObject o = first(orders, x -> s(x, "out_trade_no").equals(q.p("out_trade_no")));
        if (o == null || !q.p("trade_status").equals("TRADE_SUCCESS")) {
            return "fail";
        }
        if (!o.get("paid").getAsBoolean()) {
            o.addProperty("paid", true);
            JsonObject c = course(i(o, "courseId"));
            JsonObject od = orderDetial(byId(users, i(o, "userId")), i(c, "id"));
            od.addProperty("config", mergeConfig(s(od, "config") + "|" + s(o, "config")));
            od.addProperty("btime", s(od, "btime").isEmpty() ? day(0) : s(od, "btime"));
            od.addProperty("etime", day(i(o, "days")).compareTo(s(od, "etime")) > 0 ? day(i(o, "days")) : s(od, "etime"));
            od.addProperty("xyid", i(c, "xyid"));
            od.addProperty("xyisdo", 0);
        }
        return "success";
    }

    Object xieYi(StandIn.Req q) {
        JsonObject x = byId(a("xieyi"), q.i("id"));
        return x == null ? env(0, null) : env(1, x);
    }

    Object signXieYi(StandIn.Req q) {
        JsonObject u = userBy("account", q.p("account"));
        JsonObject od = u == null ? null : first(orderDetials, o -> i(o, "userId") == i(u, "id")
                && i(o, "courseId") == q.i("courseId") && i(o, "xyid") != 0);
        if (od == null) {
            return env(0, null);
        }
        od.addProperty("xyisdo", 1);
        for (String k : new String[] {"fullName", "phone", "idCard"}) {
            od.addProperty(k, q.p(k));
        }
        return env(1, drop(od, "userId"));
    }

    // ---- static content made from the data ----

    /** A plain page of a book: its title, subject and page number; null if the path names no page. */
    String bookPage(int courseId, int subcourseId, int bookId, int page) {
        JsonObject sub = byId(a("subcourses"), subcourseId);
        JsonObject b = byId(a("books"), bookId);
        if (sub == null || b == null || i(sub, "pid") != courseId || i(b, "subcourseId") != subcourseId
                || page < 1 || page > i(b, "pages")) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + s(b, "bookName") + "</title></head><body><h3>"
                + s(b, "bookName") + "</h3><p>" + s(sub, "name") + "</p><p>第 " + page + " 页 / 共 " + i(b, "pages")
                + " 页</p></body></html>";
    }

    /** Placeholder bytes for a video that exists in the data. */
    byte[] videoBytes(int id) {
        if (byId(a("videos"), id) == null) {
            return null;
        }
        byte[] out = new byte[64 * 1024];
        for (int k = 0; k < out.length; k++) {
            out[k] = (byte) (k * 31 + id);
        }
        return out;
    }
}
