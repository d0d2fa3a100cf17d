// Stand-in for the app's server (RequestConfig2.baseUrl) and the operator's REST host (NetConfiguration.HOST_PORT, the Wo calls in GreaderApiClient): a local HTTP server for tests and the start command.
package com.quavivex.android.greader.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server and the operator's download service in one process, on 127.0.0.1 with a free port.
 * Its data lives in memory, seeded from stubserver/data.json; what the app sends is stored and read back.
 * Parameters come from the query string (also on POST), a urlencoded body or a multipart body.
 * Objects and arrays carry the app's bean keys with no envelope; an error is {errorCode, errorDescription}
 * (ErrorResponse); operator answers carry code/innercode, "0000" meaning success.
 * The operator lives under {@link #OPERATOR_PATH}: its base is what NetConfiguration.HOST_PORT is set to.
 */
public class StubServer {

    /** Path under which the operator's host is answered. */
    public static final String OPERATOR_PATH = "/wo";
    /** System properties read by the app's server setting (RequestConfig2). */
    public static final String SERVER_PROPERTY = "greader.server";
    public static final String OPERATOR_PROPERTY = "greader.operator";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] KIND_TABLE = {null, "articles", "audios", "books"};
    private static final String[] KIND_NAME = {null, "article", "audio", "book"};
    private static StubServer running;

    /**
     * Tables live only in memory and are never written back to data.json, so each start() begins
     * again from the seed.
     */
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private JsonObject data;
    private HttpServer http;
    private String base;
    /**
     * One counter numbers the rows of every table and the upload names, so new ids start at 10001
     * and never repeat across tables while this server runs.
     */
    private int lastId = 10000;

    /** Starts a fresh server (stopping one this class started before), points the app's setting at it, returns its base URL. */
    public static synchronized String start() throws IOException {
        stop();
        StubServer server = new StubServer();
        server.open();
        running = server;
        // Set only after open() has picked the port, since base holds the chosen address.
        System.setProperty(SERVER_PROPERTY, server.base);
        System.setProperty(OPERATOR_PROPERTY, server.base + OPERATOR_PATH);
        server.dictionarySource();
        return server.base;
    }

    /** Stops the running server and clears the setting, so the code's own addresses apply again. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
            System.clearProperty(SERVER_PROPERTY);
            System.clearProperty(OPERATOR_PROPERTY);
        }
    }

    /** The operator host of the running server (what callers write into NetConfiguration.HOST_PORT). */
    public static synchronized String operatorUrl() {
        return running == null ? null : running.base + OPERATOR_PATH;
    }

    /** An object the running server holds (version, activityConfig), so a test can change it as its publisher would. */
    public static synchronized JsonObject held(String name) {
        // Gives the live object, not a copy, so a change shows in the next answer to
        // /client/getVersion or /activity/config/query.
        return running.data.getAsJsonObject(name);
    }

    /** Runs the server alone until the process is ended. */
    public static void main(String[] args) throws Exception {
        String url = start();
        System.out.println("stub server: " + url + "  operator: " + operatorUrl());
        Thread.currentThread().join();
    }

    /** Points the dictionary engine's stand-in (stubs/lib, absent when this server runs alone) at the stub's dictionary file. */
    private void dictionarySource() throws IOException {
        try {
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(dictionary())));
            // Looked up by name so this class builds and runs without KCibaEngine on the
            // classpath; the MD5 is of the same bytes /static/dict/gx.dict serves.
            Class.forName("com.kingsoft.iciba.sdk.KCibaEngine").getMethod("setDictionarySource", String.class, String.class)
                    .invoke(null, base + "/static/dict/gx.dict", md5);
        } catch (ClassNotFoundException e) {
            // run alone: no app to look words up
        } catch (ReflectiveOperationException | java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void open() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            // Seed URLs written as ${base} become this server's address before parsing, so they
            // point at the port just chosen.
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("${base}", base);
            data = JsonParser.parseString(text).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            // Only top-level arrays become tables; objects such as version and activityConfig, and
            // values such as smsCode, stay in data.
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                db.put(e.getKey(), rows);
            }
        }
        routes();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---------------------------------------------------------------- routing table

    private void routes() {
        // home feeds, banners, start pictures, system mark
        on("POST", "/common/firstAttention/getUserAttentionList", r -> page(feed(r, true), r));
        on("POST", "/common/firstAttention/getUserAttentionResourcesByTime", r -> page(feed(r, true), r));
        on("POST", "/common/firstAttention/getChoicenessResourceList", r -> page(feed(r, false), r));
        on("POST", "/common/firstAttention/getChoicenessResourcesByTime", r -> page(feed(r, false), r));
        on("POST", "/common/firstAttention/getBannerList", r -> array(t("banners")));
        on("POST", "/common/firstAttention/getBannerListNew", this::bannersNear);
        on("POST", "/common/firstAttention/list/module/{moduleId}", r -> page(where("subjects", "moduleId", r.need("moduleId")), r));
        on("POST", "/common/firstAttention/firstAttentionList", r -> obj("authorInfoVos", array(map(t("authors"), a -> authorView(a, null))),
                "authorChannelVos", array(map(t("channels"), c -> channelView(c, null)))));
        on("POST", "/common/firstAttention/pushAttentionIds", this::pushAttentionIds);
        on("POST", "/common/firstAttention/getStartPic", this::startPics);
        on("POST", "/common/firstAttention/getAudioSystemMark", r -> array(map(sorted(where("visits", "userId", r.need("userId"), "objType", "2"),
                "updateTime", true), this::visitView)));
        on("POST", "/common/firstAttention/getUserAttentionStatus", r -> obj("result",
                where("authorFollows", "userId", r.need("userId")).size() + where("channelFollows", "userId", r.need("userId")).size()));
        on("POST", "/common/firstAttention/saveOrUpdateSysMark", this::saveSystemMark);
        on("POST", "/common/firstAttention/getSystemMark", r -> need("sysMarks", "userId", r.need("userId"), "书签"));
        on("GET", "/bookRecommend/{id}", r -> page(map(related(3, r.need("id")), o -> o), r));
        // questions
        on("POST", "/common/question/getUserAttentionQuestions", r -> page(map(sorted(filter(t("questions"),
                q -> find("userFollows", "userId", r.p("userId"), "beAttentionUserId", str(q, "userId")) != null), "createTime", true),
                q -> questionView(q, r.p("userId"))), r));
        on("POST", "/common/question/getRecommendQuestions", r -> page(map(sorted(t("questions"), "createTime", true),
                q -> questionView(q, r.p("userId"))), r));
        on("POST", "/common/question/getCollectQuestions", r -> page(map(filter(t("questions"),
                q -> find("questionCollects", "userId", r.p("userId"), "questionId", str(q, "id")) != null), q -> questionView(q, r.p("userId"))), r));
        on("POST", "/common/question/getQuestionsByUserId", r -> page(map(sorted(where("questions", "userId", r.need("userId")), "createTime", true),
                q -> questionView(q, r.p("userId"))), r));
        on("POST", "/common/question/getUserQuestionReplys", this::userReplies);
        on("POST", "/common/question/getQuestionById", r -> questionView(need("questions", "id", r.need("questionId"), "问题"), r.p("userId")));
        on("POST", "/common/question/getQuestionReplysByQuestionId", r -> {
            JsonObject q = need("questions", "id", r.need("questionId"), "问题");
            JsonArray page = page(map(where("replies", "questionId", r.p("questionId")), rep -> replyView(rep, r.p("userId"))), r);
            // Once the asker fetches any page, every reply to the question is marked read, not
            // only the rows returned; the page was built first, so its copies lack ownerRead.
            if (str(q, "userId").equals(r.p("userId"))) {
                for (JsonObject rep : where("replies", "questionId", r.p("questionId"))) {
                    rep.addProperty("ownerRead", true);
                }
            }
            return page;
        });
        on("POST", "/common/question/saveQuestion", r -> obj("result", insert("questions", obj("userId", num(r.need("userId")),
                "title", r.need("title"), "content", r.need("content"), "resourceId", r.p("resourceId"), "resourceType", r.p("resourceType"),
                "createTime", now(), "readCount", 0, "shareCount", 0, "auditState", 1)).get("id").getAsInt()));
        on("POST", "/common/question/updateQuestion", this::updateQuestion);
        on("POST", "/common/question/saveQuestionReply", this::saveReply);
        on("POST", "/common/question/updateCollectQuestion", this::collectQuestions);
        on("POST", "/common/question/updateZanComment", r -> {
            need("replies", "id", r.need("commentId"), "回复");
            toggle("replyZans", "add".equals(r.need("addorsub")), "userId", r.need("userId"), "replyId", r.p("commentId"));
            return obj("result", 1);
        });
        on("POST", "/common/question/addQuestionNum", r -> obj("result", increment(need("questions", "id", r.need("questionId"), "问题"), r.need("fieldName"))));
        // people and messages
        on("POST", "/attentionuser/getAttentionUsers", this::attentionUsers);
        on("POST", "/attentionuser/attention", r -> {
            needUser(r.need("beAttentionUserId"));
            toggle("userFollows", "add".equals(r.need("addorsub")), "userId", r.need("userId"), "beAttentionUserId", r.p("beAttentionUserId"));
            return obj("result", 1);
        });
        on("POST", "/attentionuser/getAttentionStatus", r -> obj("result",
                find("userFollows", "userId", r.need("userId"), "beAttentionUserId", r.need("beAttentionUserId")) != null ? 1 : 0));
        on("GET", "/usermsg/queryMyMsgPersonList", this::messagePartners);
        on("GET", "/usermsg/queryHisMsgList", this::chat);
        on("POST", "/usermsg/saveUserMsg", this::sendMessage);
        on("POST", "/usermsg/saveUserMsgShield", r -> obj("result", toggle("shields", true, "userId", r.need("userId"), "beShieldUserId", r.need("beShieldUserId")) >= 0));
        on("POST", "/usermsg/deleteUserMsgShield", r -> obj("result", toggle("shields", false, "userId", r.need("userId"), "beShieldUserId", r.need("beShieldUserId")) >= 0));
        // books
        on("GET", "/book/book/getOutCharpters/{bookId}", r -> page(outChapters(need("books", "outBookId", r.need("bookId"), "书籍")), r));
        on("GET", "/book/book/{bookId}", r -> resourceView(3, needRes(3, r.need("bookId")), r.p("userId")));
        on("GET", "/book/book/{bookId}/catalogues", r -> page(catalogue(needRes(3, r.need("bookId"))), r));
        on("GET", "/book/book/{bookId}/{chapter}/bookContents", this::bookContents);
        on("GET", "/encrypt/book/{bookId}/SecretKey", r -> obj("secretKey", str(needRes(3, r.need("bookId")), "secretKey"),
                "bookId", r.p("bookId"), "userId", r.p("userId")));
        on("GET", "/book/bookTag/relactionBooks", r -> page(map(filter(related(3, r.need("bookId")), o -> num(str(o, "resourceType")) == 3),
                o -> obj("bookId", o.get("bookId"), "bookName", o.get("bookName"), "author", o.get("author"), "coverPath", o.get("coverPath"))), r));
        // resources: related, tags, audio, article, counters, collects, comments
        on("GET", "/resource/common/relatedList", r -> page(related(num(r.need("objType")), r.need("objId")), r));
        on("GET", "/resource/common/allRelatedList", r -> page(related(num(r.need("objType")), r.need("objId")), r));
        on("GET", "/resource/tag/list", this::tagList);
        on("POST", "/resource/audio/getAudioInfoById", r -> resourceView(2, needRes(2, r.need("audioId")), r.p("userId")));
        on("POST", "/resource/audio/getOutAudioChapter", r -> page(audioChapters(need("audios", "outSourceId", r.need("outSourceId"), "音频")), r));
        on("POST", "/resource/article/getArticleById", this::article);
        on("POST", "/resource/article/getResourceSerialList", this::serialList);
        on("POST", "/resource/article/saveArticleError", r -> obj("result", insert("articleErrors", r.all()).get("id").getAsInt()));
        on("POST", "/resource/common/addNum", r -> obj("result", increment(needRes(num(r.need("resourceType")), r.need("resourceId")),
                "readCount".equals(r.need("fieldName")) ? "readerCount" : r.p("fieldName"))));
        on("POST", "/resource/common/saveCollect", this::saveCollect);
        on("POST", "/resource/common/getIsCollect", r -> {
            JsonObject c = find("collects", "userId", r.need("userId"), "resourceId", r.need("resourceId"), "resourceType", r.need("resourceType"));
            return obj("id", c == null ? 0 : c.get("id").getAsInt(), "result", c == null ? 0 : 1);
        });
        on("POST", "/resource/common/deleteCollent/{collectId}", r -> obj("id", num(r.need("collectId")), "result", deleteCollect(r.p("collectId"))));
        on("POST", "/resource/common/deleteCollents", r -> {
            int done = 0;
            for (String id : r.need("ids").split(",")) {
                done += deleteCollect(id.trim());
            }
            return obj("id", 0, "result", done);
        });
        on("*", "/resource/common/collectList", r -> array(map(sorted(filter(where("collects", "userId", r.need("userId")),
                c -> blank(r.p("resourceType")) || "null".equals(r.p("resourceType")) || r.p("resourceType").equals(str(c, "resourceType"))), "id", true),
                c -> collectionView(c, r.p("userId")))));
        on("GET", "/resource/common/commentList", r -> page(map(sorted(where("comments", "objId", r.need("objId"), "objType", r.need("objType")),
                "commentId", true), c -> commentView(c, r.p("userId"))), r));
        on("POST", "/resource/common/saveComment", this::saveComment);
        on("GET", "/resource/common/myComments/{userId}", r -> page(map(sorted(where("comments", "userId", r.need("userId")), "commentId", true),
                c -> commentView(c, r.p("userId"))), r));
        on("GET", "/resource/common/perfectComments", r -> page(map(sorted(where("comments", "perfectFlg", "true"), "commentId", true),
                c -> commentView(c, r.p("userId"))), r));
        on("POST", "/resource/common/saveCommentZan", r -> {
            JsonObject c = need("comments", "commentId", r.need("commentId"), "评论");
            toggle("commentZans", true, "commentId", str(c, "commentId"), "userId", r.need("userId"));
            return obj("id", c.get("commentId"));
        });
        // channels and authors
        on("POST", "/channel/channel/getGxChannels", r -> array(map(t("channels"), c -> channelView(c, r.p("userId")))));
        on("POST", "/channel/channel/getGxChannelInfo", r -> channelView(need("channels", "id", r.need("channelId"), "频道"), r.p("userId")));
        on("POST", "/channel/channel/getGxChannelArticles", r -> page(byOwner(1, "channelId", need("channels", "id", r.need("channelId"), "频道")), r));
        on("POST", "/channel/channel/getGxChannelAudios", r -> page(byOwner(2, "channelId", need("channels", "id", r.need("channelId"), "频道")), r));
        on("POST", "/channel/channel/getGxChannelBooks", r -> page(byOwner(3, "channelId", need("channels", "id", r.need("channelId"), "频道")), r));
        on("POST", "/channel/channel/attentionChannel", r -> {
            need("channels", "id", r.need("channelId"), "频道");
            boolean add = "add".equals(r.need("addorsub"));
            toggle("channelFollows", add, "userId", r.need("userId"), "channelId", r.p("channelId"));
            return obj("result", add ? 2 : 1);
        });
        on("POST", "/author/author/getAuthorList", r -> page(map(t("authors"), a -> authorView(a, r.p("userId"))), r));
        on("POST", "/author/author/getAuthorInfo", r -> authorView(need("authors", "id", r.need("authorId"), "作者"), r.p("userId")));
        on("POST", "/author/author/getAuthorArticles", r -> page(byOwner(1, "authorId", need("authors", "id", r.need("authorId"), "作者")), r));
        on("POST", "/author/author/getAuthorAudios", r -> page(byOwner(2, "authorId", need("authors", "id", r.need("authorId"), "作者")), r));
        on("POST", "/author/author/getAuthorBooks", r -> page(byOwner(3, "authorId", need("authors", "id", r.need("authorId"), "作者")), r));
        on("POST", "/author/author/getAuthorActivitys", r -> page(map(where("authorActivities", "authorId", need("authors", "id", r.need("authorId"), "作者")
                .get("id").getAsString()), this::activityView), r));
        on("POST", "/author/author/getActivitys", r -> page(map(t("authorActivities"), this::activityView), r));
        on("POST", "/author/author/attentionAuthor", r -> {
            need("authors", "id", r.need("authorId"), "作者");
            boolean add = "add".equals(r.need("addorsub"));
            toggle("authorFollows", add, "userId", r.need("userId"), "authorId", r.p("authorId"));
            return obj("result", add ? 2 : 1);
        });
        // search
        on("POST", "/search/gxSearch/searchContent", r -> page(filter(allResources(r.p("userId")), o -> contains(o, r.p("word"),
                "title", "introduce", "authorName")), r, r.need("word")));
        on("POST", "/search/gxSearch/getHotwords", r -> page(where("hotwords", "searchType", r.need("searchType")), r));
        on("POST", "/search/gxSearch/searchAuthor", r -> page(filter(map(t("authors"), a -> authorView(a, r.p("userId"))),
                a -> contains(a, r.p("word"), "name", "description")), r, r.need("word")));
        on("POST", "/search/gxSearch/searchGxSerail", r -> page(filter(t("serials"), s -> contains(s, r.p("word"), "serailName", "introduce")), r, r.need("word")));
        // account
        on("POST", "/user/login", this::login);
        on("POST", "/user", this::register);
        on("POST", "/user/third", this::third);
        on("GET", "/user/account/{phone}/isExist", r -> obj("result", find("users", "account", r.need("phone")) != null));
        on("POST", "/user/changePwd/{userId}", this::changePassword);
        on("POST", "/user/findPwd", this::findPassword);
        on("POST", "/sms/sendSMS/add", this::sendSms);
        on("POST", "/sms/sendSMS/check", this::checkSms);
        on("POST", "/user/icon", this::uploadIcon);
        on("POST", "/user/myInfo/getUserAttentionAuthor", r -> page(map(filter(t("authors"),
                a -> find("authorFollows", "userId", r.p("userId"), "authorId", str(a, "id")) != null), a -> authorView(a, r.p("userId"))), r, r.need("userId")));
        on("POST", "/user/myInfo/getGxChannels", r -> page(map(filter(t("channels"),
                c -> find("channelFollows", "userId", r.p("userId"), "channelId", str(c, "id")) != null), c -> channelView(c, r.p("userId"))), r, r.need("userId")));
        on("POST", "/user/myInfo/getUserGxGrowHistory", this::growHistory);
        on("POST", "/user/myInfo/getGxCountryTime", r -> array(t("countryTime")));
        on("POST", "/user/myInfo/addOrUpdateVisitHistory", this::saveVisit);
        on("POST", "/user/myInfo/getUserVisitHistory", r -> page(map(sorted(where("visits", "userId", r.need("userId")), "updateTime", true),
                this::visitView), r));
        on("POST", "/user/myInfo/getUserVisitHistoryByType", r -> page(map(sorted(filter(where("visits", "userId", r.need("userId")),
                v -> blank(r.p("resType")) || r.p("resType").equals(str(v, "objType"))), "updateTime", true),
                v -> collectionView(obj("id", v.get("id"), "resourceId", v.get("objId"), "resourceType", v.get("objType")), r.p("userId"))), r));
        on("POST", "/user/myInfo/addOrUpdateExperienceInfo", r -> {
            insert("readTimes", obj("userId", r.need("userId"), "resourceId", r.p("resourceId"), "resourceType", num(r.need("resourceType")),
                    "time", num(r.need("time")), "createTime", now()));
            return obj("result", 1);
        });
        on("POST", "/user/updateFreeFlow", r -> {
            needUser(r.need("userId")).addProperty("freeFlow", r.need("freeFlow"));
            return obj("result", true);
        });
        on("POST", "/user/getFreeFlow", r -> obj("result", num(str(needUser(r.need("userId")), "freeFlow"))));
        on("POST", "/user/score/signscore", this::sign);
        on("POST", "/user/score/signdayscore", r -> {
            boolean signed = signedToday(r.need("userId"));
            return obj("result", signed ? 2 : 1, "thisScore", signed ? 0 : rule("USER_DAYSIGN"), "nextScore", rule("USER_DAYSIGN"),
                    "allLimitScore", score(r.p("userId")));
        });
        on("POST", "/user/score/postscore", this::postScore);
        on("GET", "/user/score/list/{userId}", r -> page(sorted(where("scoreRecords", "userId", r.need("userId")), "id", true), r));
        on("GET", "/user/userLevelName/queryUserLevelName", r -> array(t("levels")));
        on("POST", "/user/address/save", this::saveAddress);
        on("GET", "/user/address/list/{userId}", r -> page(where("addresses", "userId", r.need("userId")), r));
        on("POST", "/user/address/delete", r -> {
            JsonObject a = find("addresses", "id", r.need("id"), "userId", r.need("userId"));
            if (a == null) {
                throw new Fail("40400", "地址不存在");
            }
            t("addresses").remove(a);
            return obj("result", 1);
        });
        on("GET", "/user/{userId}", r -> userView(needUser(r.need("userId"))));
        on("POST", "/user/{userId}", this::updateUser);
        // bookmarks and notes
        on("POST", "/userBookTag", r -> obj("id", insert("bookTags", obj("userId", r.need("userId"), "objId", r.need("objId"),
                "objType", num(r.p("objType")), "tagName", r.p("tagName"), "chapterId", r.p("chapterId"), "sequence", num(r.p("sequence")),
                "sourceType", num(r.p("sourceType")), "position", num(r.p("position")), "percent", r.p("percent"), "outSourceId", r.p("outSourceId"),
                "createTime", now())).get("id").getAsInt()));
        on("GET", "/userBookTag/bookTags", r -> array(map(where("bookTags", "userId", r.need("userId"), "objId", r.need("objId"), "objType", r.need("objType")),
                tag -> with(copy(tag), "userTagId", tag.get("id")))));
        on("POST", "/userBookTag/{userTagId}", r -> obj("result", t("bookTags").remove(need("bookTags", "id", r.need("userTagId"), "书签"))));
        on("POST", "/resource/note/add", this::saveNote);
        on("POST", "/resource/note/delete/{noteId}", r -> obj("result", t("notes").remove(need("notes", "noteId", r.need("noteId"), "笔记"))));
        on("POST", "/resource/note/search", r -> array(filter(where("notes", "userId", r.need("userId"), "resourceId", r.need("resourceId")),
                n -> blank(r.p("noteId")) || r.p("noteId").equals(str(n, "noteId")))));
        on("POST", "/resource/note/getNoteCount", this::noteCount);
        on("POST", "/resource/note/export", r -> {
            // No mail is sent: the export is stored in the mails table with a copy of all the
            // user's notes.
            if (blank(r.p("email")) || !r.p("email").contains("@")) {
                return obj("code", "1", "desc", "邮箱地址不正确");
            }
            insert("mails", obj("userId", r.need("userId"), "email", r.p("email"), "resources", r.p("resources"),
                    "notes", array(where("notes", "userId", r.p("userId")))));
            return obj("code", "0", "desc", "笔记已发送到 " + r.p("email"));
        });
        on("POST", "/feedback/process/add", r -> obj("result", insert("feedback", r.all()).get("id").getAsInt()));
        // activities, invitations, prizes, version
        on("GET", "/activity/inviteCode/query/{userId}", this::inviteInfo);
        on("POST", "/activity/inviteCode/beInvited", this::beInvited);
        on("GET", "/activity/inviteCode/record/{userId}", r -> obj("result", find("invitations", "userId", r.need("userId")) != null));
        on("GET", "/activity/config/query", r -> data.getAsJsonObject("activityConfig"));
        on("POST", "/activity/readRecord/save", this::readRecord);
        on("POST", "/activity/luckyRecord/shakeAjax", this::shake);
        on("POST", "/activity/luckyRecord/saveLuckAddress", r -> {
            JsonObject prize = need("prizes", "orderNo", r.need("orderNo"), "中奖记录");
            prize.addProperty("userName", r.need("userName"));
            prize.addProperty("mobile", r.need("mobile"));
            prize.addProperty("deliAddress", r.p("deliAddress"));
            return obj("result", 1);
        });
        on("GET", "/client/getVersion", r -> data.getAsJsonObject("version"));
        // operator (Wo) host
        on("GET", OPERATOR_PATH + "/rest/openread/user/thrlogin/{user}/{pwd}/{ts}/{app}/{ver}/{sign}", this::woLogin);
        // Reads cntindex, then volumeallindex, and chapterallindex from the query or body; every
        // path part is ignored, and the answer is the chapter's plain text.
        on("GET", OPERATOR_PATH + "/rest/openread/cnt/wordsdetail/{n}/{ts}/{app}/{ver}/{sign}", this::woText);
        // Only cntindex and chapterallindex from the query or body are read; every path part,
        // token and passcode included, is ignored.
        on("GET", OPERATOR_PATH + "/rest/openread/download/{source}/{userid}/{token}/{ts}/{clientid}/{keyver}/{passcode}", this::woDownload);
        // files
        on("GET", "/static/img/{name}.png", r -> new Bytes("image/png", uploads.containsKey(r.p("name")) ? uploads.get(r.p("name"))
                : StubFiles.png(64, 64, 0x406080 + Math.abs(r.p("name").hashCode()) % 0x808080)));
        on("GET", "/static/epub/{kind}/{id}.epub", this::epub);
        on("GET", "/static/audio/{id}-{index}.wav", r -> {
            JsonObject chapter = nth(audioChapters(needRes(2, r.need("id"))), num(r.need("index")) - 1, "音频章节");
            // The tone's seed is audio id x 10 + chapter index, so audio 7 chapter 2 uses seed 72.
            return new Bytes("audio/wav", StubFiles.wav(num(str(chapter, "seconds")), num(r.p("id")) * 10 + num(r.p("index"))));
        });
        on("GET", "/static/narration/{id}.wav", r -> {
            JsonObject a = needRes(1, r.need("id"));
            if (num(str(a, "narrationSeconds")) <= 0) {
                throw new Fail("40400", "朗读不存在");
            }
            return new Bytes("audio/wav", StubFiles.wav(num(str(a, "narrationSeconds")), num(r.p("id"))));
        });
        on("GET", "/static/dict/gx.dict", r -> new Bytes("text/plain; charset=utf-8", dictionary()));
        on("GET", "/static/apk/{name}", r -> new Bytes("application/vnd.android.package-archive",
                ("stub package " + r.p("name")).getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- handlers

    private Object feed(Req r, boolean followed) {
        String user = r.p("userId");
        List<JsonObject> items = filter(allResources(user), o -> followed
                ? find("authorFollows", "userId", user, "authorId", str(o, "authorId")) != null
                        || find("channelFollows", "userId", user, "channelId", str(o, "channelId")) != null
                : num(str(o, "isRecommend")) == 1);
        String first = r.p("firstTime");
        String last = r.p("lastTime");
        // Times compare as text, which orders them only because all use the yyyy-MM-dd HH:mm:ss
        // form; a bound that is blank or "null" sets no limit.
        items = filter(items, o -> (blank(first) || "null".equals(first) || str(o, "shelvesTime").compareTo(first) > 0)
                && (blank(last) || "null".equals(last) || str(o, "shelvesTime").compareTo(last) < 0));
        List<JsonObject> list = sorted(items, "shelvesTime", true);
        // rank is the 1-based place after sorting newest first; it lands on the fresh view copies,
        // not on the stored rows.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("rank", i + 1);
        }
        return list;
    }

    private Object bannersNear(Req r) {
        double lon = dbl(r.p("longitude"));
        double lat = dbl(r.p("latitude"));
        List<JsonObject> list = map(t("banners"), b -> with(copy(b), "distance",
                Math.round(Math.hypot(dbl(str(b, "longitude")) - lon, dbl(str(b, "latitude")) - lat) * 111000)));
        return array(sorted(list, "distance", false));
    }

    private Object pushAttentionIds(Req r) throws Fail {
        String user = r.need("userId");
        for (String id : split(r.p("authorIds"))) {
            toggle("authorFollows", true, "userId", user, "authorId", id);
        }
        for (String id : split(r.p("channelIds"))) {
            toggle("channelFollows", true, "userId", user, "channelId", id);
        }
        return obj("result", 1);
    }

    private Object startPics(Req r) {
        String since = r.p("lastUpdateTime");
        return array(map(filter(t("startPics"), p -> blank(since) || "null".equals(since) || str(p, "updateTime").compareTo(since) > 0),
                p -> obj("dayName", p.get("dayName"), "path", base + "/static/img/" + str(p, "image") + ".png", "updateTime", p.get("updateTime"))));
    }

    private Object saveSystemMark(Req r) throws Fail {
        String user = r.need("userId");
        JsonObject mark = find("sysMarks", "userId", user);
        if (mark == null) {
            mark = insert("sysMarks", obj("userId", user));
        }
        for (String k : new String[] {"chapterId", "sequence", "position", "offsetTime", "percent", "objId", "objType", "createTime",
                "updateTime", "outSourceId"}) {
            mark.addProperty(k, r.p(k));
        }
        JsonObject res = res(num(r.p("objType")), r.p("objId"));
        mark.addProperty("objName", res == null ? "" : title(num(r.p("objType")), res));
        mark.addProperty("cntindex", res == null ? null : str(res, "cntindex"));
        return obj("result", mark.get("id").getAsInt());
    }

    private Object userReplies(Req r) throws Fail {
        String user = r.need("userId");
        // type 2: the replies others gave to this user's questions; otherwise the user's own replies
        List<JsonObject> list = "2".equals(r.p("type"))
                ? filter(t("replies"), rep -> user.equals(str(find("questions", "id", str(rep, "questionId")), "userId")))
                : where("replies", "userId", user);
        return page(map(sorted(list, "id", true), rep -> replyView(rep, user)), r);
    }

    private Object updateQuestion(Req r) throws Fail {
        JsonObject q = need("questions", "id", r.need("questionId"), "问题");
        if (!r.need("userId").equals(str(q, "userId"))) {
            throw new Fail("40300", "只能修改自己的问题");
        }
        q.addProperty("title", r.need("title"));
        q.addProperty("content", r.need("content"));
        q.addProperty("updateTime", now());
        return obj("result", q.get("id").getAsInt());
    }

    private Object saveReply(Req r) throws Fail {
        JsonObject q = need("questions", "id", r.need("questionId"), "问题");
        String parent = r.p("parentReplyId");
        if (!blank(parent) && !"null".equals(parent)) {
            need("replies", "id", parent, "回复");
        }
        JsonObject rep = insert("replies", obj("questionId", q.get("id"), "userId", num(r.need("replyUserId")), "content", r.need("replyContent"),
                "parentReplyId", blank(parent) || "null".equals(parent) ? 0 : num(parent), "createTime", now(), "checkStatus", 1));
        return obj("result", rep.get("id").getAsInt());
    }

    private Object collectQuestions(Req r) throws Fail {
        boolean add = "add".equals(r.need("addorsub"));
        int done = 0;
        for (String id : split(r.need("questionIds"))) {
            need("questions", "id", id, "问题");
            toggle("questionCollects", add, "userId", r.need("userId"), "questionId", id);
            done++;
        }
        return obj("result", done);
    }

    private Object attentionUsers(Req r) throws Fail {
        String user = needUser(r.need("userId")).get("userId").getAsString();
        boolean fans = "myFuns".equals(r.p("dataType"));
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject f : t("userFollows")) {
            String other = fans ? (user.equals(str(f, "beAttentionUserId")) ? str(f, "userId") : null)
                    : (user.equals(str(f, "userId")) ? str(f, "beAttentionUserId") : null);
            JsonObject u = other == null ? null : find("users", "userId", other);
            if (u != null) {
                boolean mutual = find("userFollows", "userId", other, "beAttentionUserId", user) != null
                        && find("userFollows", "userId", user, "beAttentionUserId", other) != null;
                people.add(obj("userId", u.get("userId"), "nickname", u.get("nickname"), "photoUrl", u.get("photoUrl"),
                        "totalScore", score(other), "isAttentionAll", mutual ? 1 : 0));
            }
        }
        return array(people);
    }

    private Object messagePartners(Req r) throws Fail {
        String user = r.need("userId");
        Map<String, JsonObject> latest = new HashMap<>();
        for (JsonObject m : sorted(t("messages"), "id", false)) {
            if (user.equals(str(m, "userId")) || user.equals(str(m, "fromUserId"))) {
                // Walking messages oldest id first and overwriting leaves, for each partner, the
                // last message either way; the list is then ordered newest first.
                latest.put(user.equals(str(m, "userId")) ? str(m, "fromUserId") : str(m, "userId"), m);
            }
        }
        return page(map(sorted(new ArrayList<>(latest.values()), "id", true), this::messageView), r);
    }

    private Object chat(Req r) throws Fail {
        // the app asks as fromUserId (the reader) about userId (the other party)
        String user = r.need("fromUserId");
        String friend = r.need("userId");
        JsonObject me = needUser(user);
        JsonObject other = needUser(friend);
        List<JsonObject> talk = filter(t("messages"), m -> user.equals(str(m, "userId")) && friend.equals(str(m, "fromUserId"))
                || friend.equals(str(m, "userId")) && user.equals(str(m, "fromUserId")));
        for (JsonObject m : talk) {
            // Only messages sent to the reader are marked read, before the page is built, so this
            // answer already shows them read.
            if (user.equals(str(m, "userId"))) {
                m.addProperty("isRead", 1);
            }
        }
        JsonArray msgs = page(map(sorted(talk, "id", false), this::messageView), r);
        return obj("userId", user, "userName", me.get("nickname"), "userHeadUrl", me.get("photoUrl"), "userLevel", level(user),
                "friendHeadUrl", other.get("photoUrl"), "friendLevel", level(friend), "friendName", other.get("nickname"),
                "isShield", find("shields", "userId", user, "beShieldUserId", friend) != null, "userMsgs", msgs, "messageList", msgs);
    }

    private Object sendMessage(Req r) throws Fail {
        String from = r.need("fromUserId");
        String to = r.need("userId");
        needUser(from);
        needUser(to);
        if (find("shields", "userId", to, "beShieldUserId", from) != null) {
            return obj("result", false);
        }
        insert("messages", obj("fromUserId", num(from), "userId", num(to), "content", r.need("content"), "createTime", now(), "isRead", 0));
        return obj("result", true);
    }

    private Object bookContents(Req r) throws Fail {
        JsonObject book = needRes(3, r.need("bookId"));
        JsonObject chapter = nth(book.getAsJsonArray("chapters"), num(r.need("chapter")) - 1, "章节");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/><title>").append(str(chapter, "title"))
                .append("</title></head><body><h2>").append(str(chapter, "title")).append("</h2>");
        for (String line : str(chapter, "text").split("\n")) {
            html.append("<p>").append(line).append("</p>");
        }
        return obj("bookContents", html.append("</body></html>").toString());
    }

    private Object tagList(Req r) throws Fail {
        JsonObject tag = need("tags", "tagId", r.need("tagId"), "标签");
        String type = r.p("type");
        return page(filter(allResources(r.p("userId")), o -> (blank(type) || type.equals(str(o, "resourceType")))
                && hasTag(o, str(tag, "tagId"))), r);
    }

    private Object article(Req r) throws Fail {
        JsonObject a = needRes(1, r.need("articleId"));
        JsonObject v = resourceView(1, a, r.p("userId"));
        List<JsonObject> serial = sorted(filter(t("articles"), o -> num(str(a, "serailId")) > 0 && str(a, "serailId").equals(str(o, "serailId"))),
                "sequence", false);
        int at = serial.indexOf(a);
        JsonObject prev = at > 0 ? serial.get(at - 1) : null;
        JsonObject next = at >= 0 && at + 1 < serial.size() ? serial.get(at + 1) : null;
        v.add("preArticleId", prev == null ? JsonNull.INSTANCE : prev.get("id"));
        v.addProperty("preArticleTitle", prev == null ? null : str(prev, "title"));
        v.addProperty("preArticlePic", prev == null ? null : picture(1, str(prev, "id")));
        v.add("nextArticleId", next == null ? JsonNull.INSTANCE : next.get("id"));
        v.addProperty("nextArticleTitle", next == null ? null : str(next, "title"));
        v.addProperty("nextArticlePic", next == null ? null : picture(1, str(next, "id")));
        return v;
    }

    private Object serialList(Req r) throws Fail {
        JsonObject serial = need("serials", "id", r.need("serialId"), "系列");
        String type = r.p("resourceType");
        List<JsonObject> items = filter(allResources(null), o -> str(serial, "id").equals(str(o, "serailId"))
                && (blank(type) || "0".equals(type) || type.equals(str(o, "resourceType"))));
        items = sorted(items, "sequence", "desc".equals(r.p("ordertype")));
        return page(map(items, o -> with(o, "extraValue", o.get("sequence"))), r);
    }

    private Object saveCollect(Req r) throws Fail {
        int type = num(r.need("resourceType"));
        JsonObject res = needRes(type, r.need("resourceId"));
        // resourceType is matched as text, so the int type finds a row stored as 3; a second
        // collect returns the same id and leaves collectNum as it was.
        JsonObject c = find("collects", "userId", r.need("userId"), "resourceId", r.p("resourceId"), "resourceType", type);
        if (c == null) {
            c = insert("collects", obj("userId", r.p("userId"), "resourceId", r.p("resourceId"), "resourceType", type, "createTime", now()));
            increment(res, "collectNum");
        }
        return obj("id", c.get("id").getAsInt(), "result", 1);
    }

    private int deleteCollect(String id) throws Fail {
        JsonObject c = need("collects", "id", id, "收藏");
        t("collects").remove(c);
        JsonObject res = res(num(str(c, "resourceType")), str(c, "resourceId"));
        if (res != null) {
            res.addProperty("collectNum", Math.max(0, num(str(res, "collectNum")) - 1));
        }
        return 1;
    }

    private Object saveComment(Req r) throws Fail {
        int type = num(r.need("objType"));
        JsonObject res = needRes(type, r.need("objId"));
        String content = r.need("content");
        JsonObject c = insert("comments", obj("userId", num(r.need("userId")), "username", r.p("username"), "objId", r.p("objId"),
                "objType", type, "title", blank(r.p("title")) ? title(type, res) : r.p("title"), "content", content,
                "commentSource", num(r.p("commentSource")), "starsNum", num(r.p("starsNum")), "createTime", now(), "replyNum", 0,
                "perfectFlg", false));
        c.add("commentId", c.get("id"));
        return obj("id", c.get("id").getAsInt());
    }

    private Object login(Req r) throws Fail {
        String account = twice(r.need("account"));
        JsonObject u = find("users", "account", account);
        // A seed user may hold a plain password, hashed here with the app's MD5; accounts made or
        // changed here hold the sent value as passwordMd5, which takes precedence.
        if (u == null || !password(u).equals(r.need("password"))) {
            throw new Fail("20101", "账号或密码错误");
        }
        return userView(u);
    }

    private Object register(Req r) throws Fail {
        String account = twice(r.need("account"));
        if (find("users", "account", account) != null) {
            throw new Fail("20102", "该账号已注册");
        }
        // The nickname defaults to the account, and mobile is set only when the account is 1
        // followed by ten digits.
        JsonObject u = insert("users", obj("account", account, "passwordMd5", r.need("password"), "nickname", blank(r.p("nickname"))
                ? account : twice(r.p("nickname")), "mobile", account.matches("1\\d{10}") ? account : null, "source", r.p("source"),
                "score", 0, "photoUrl", null));
        u.add("userId", u.get("id"));
        return obj("id", u.get("id").getAsInt());
    }

    private Object third(Req r) throws Fail {
        String thirdId = twice(r.need("thirdId"));
        String source = r.need("source");
        JsonObject u = find("users", "thirdId", thirdId, "source", source);
        boolean known = u != null;
        if (!known) {
            u = insert("users", obj("account", source + "_" + thirdId, "thirdId", thirdId, "source", source, "nickname", null,
                    "mobile", r.p("userPhone"), "score", 0));
            u.add("userId", u.get("id"));
        }
        return obj("userId", str(u, "userId"), "isUpdated", known && !blank(str(u, "nickname")), "account", u.get("account"));
    }

    private Object changePassword(Req r) throws Fail {
        JsonObject u = needUser(r.need("userId"));
        if (!r.need("oldPwd").equals(password(u))) {
            return obj("code", "1", "desc", "原密码错误");
        }
        u.remove("password");
        u.addProperty("passwordMd5", r.need("newPwd"));
        return obj("code", "0", "desc", "密码已修改");
    }

    private Object findPassword(Req r) throws Fail {
        String phone = r.need("phoneNum");
        // A request without type never matches, since where() treats a null value as no match;
        // stored codes are never removed, so one code passes any number of times.
        if (find("sms", "phoneNum", phone, "type", r.p("type"), "smsCode", r.need("smsCode")) == null) {
            return obj("code", "1", "desc", "验证码错误");
        }
        JsonObject u = find("users", "mobile", phone);
        if (u == null) {
            return obj("code", "2", "desc", "该手机号未注册");
        }
        u.remove("password");
        u.addProperty("passwordMd5", r.need("newPwd"));
        return obj("code", "0", "desc", "密码已重置");
    }

    private Object sendSms(Req r) throws Fail {
        String phone = r.need("phoneNum");
        if (!phone.matches("1\\d{10}")) {
            return obj("code", "1", "desc", "手机号码格式不正确");
        }
        // No text message goes out; every stored code is the seed's fixed smsCode.
        insert("sms", obj("phoneNum", phone, "type", r.p("type"), "smsCode", data.get("smsCode").getAsString(), "createTime", now()));
        return obj("code", "0", "desc", "验证码已发送");
    }

    private Object checkSms(Req r) throws Fail {
        String phone = r.need("phoneNum");
        if (find("sms", "phoneNum", phone, "type", r.p("type"), "smsCode", r.need("smsCode")) == null) {
            return obj("code", "1", "desc", "验证码错误");
        }
        if (!blank(r.p("userId"))) {
            JsonObject u = needUser(r.p("userId"));
            JsonObject owner = find("users", "mobile", phone);
            if (owner != null && owner != u) {
                return obj("code", "2", "desc", "该手机号已绑定其他账号");
            }
            u.addProperty("mobile", phone);
            if (!blank(r.p("inviteCode"))) {
                invite(u, r.p("inviteCode"));
            }
        }
        return obj("code", "0", "desc", "验证成功");
    }

    private Object uploadIcon(Req r) throws Fail {
        JsonObject u = needUser(r.need("userId"));
        byte[] image = r.files.get("file1");
        if (image == null || image.length == 0) {
            throw new Fail("40000", "缺少头像文件");
        }
        String name = "upload" + nextId();
        // Upload names take the shared id counter, e.g. upload10012; the bytes are kept as sent.
        uploads.put(name, image);
        String url = base + "/static/img/" + name + ".png";
        u.addProperty("photoUrl", url);
        return obj("photoId", name, "photoUrl", url);
    }

    private Object growHistory(Req r) throws Fail {
        String user = r.need("userId");
        long now = System.currentTimeMillis();
        JsonObject out = obj("userId", user);
        String[] spans = {"Day", "Week", "Month"};
        long[] limits = {86400000L, 7 * 86400000L, 30 * 86400000L};
        String[] kinds = {"Total", "Article", "Audio", "Book"};
        for (int s = 0; s < spans.length; s++) {
            for (int k = 0; k < kinds.length; k++) {
                int sum = 0;
                for (JsonObject rt : where("readTimes", "userId", user)) {
                    // A createTime that is missing or does not parse counts as time 0, so that row
                    // falls outside every span.
                    if (now - time(str(rt, "createTime")) <= limits[s] && (k == 0 || num(str(rt, "resourceType")) == k)) {
                        sum += num(str(rt, "time"));
                    }
                }
                out.addProperty(spans[s].toLowerCase(Locale.ROOT) + kinds[k] + "Time", sum);
            }
        }
        return out;
    }

    private Object saveVisit(Req r) throws Fail {
        String user = r.need("userId");
        int type = num(r.need("objType"));
        JsonObject res = needRes(type, r.need("objId"));
        JsonObject v = find("visits", "userId", user, "objId", r.p("objId"), "objType", type);
        if (v == null) {
            v = insert("visits", obj("userId", user, "objId", r.p("objId"), "objType", type));
        }
        for (String k : new String[] {"chapterId", "sequence", "position", "offsetTime", "percent", "resourceTitle", "outSourceId"}) {
            v.addProperty(k, r.p(k));
        }
        for (String k : new String[] {"sequence", "position", "offsetTime"}) {
            if (r.p(k) != null && !r.p(k).matches("-?\\d+")) {
                v.add(k, JsonNull.INSTANCE); // a number field sent as "null" holds no value
            }
        }
        if (blank(r.p("resourceTitle"))) {
            v.addProperty("resourceTitle", title(type, res));
        }
        v.addProperty("updateTime", now());
        return obj("result", v.get("id").getAsInt());
    }

    private Object sign(Req r) throws Fail {
        String user = r.need("userId");
        needUser(user);
        if (signedToday(user)) {
            return obj("result", 2, "thisScore", 0, "nextScore", rule("USER_DAYSIGN"), "allLimitScore", score(user));
        }
        addScore(user, find("scoreRules", "scoreWay", "USER_DAYSIGN"), r.p("objectId"), 0, null, now());
        return obj("result", 1, "thisScore", rule("USER_DAYSIGN"), "nextScore", rule("USER_DAYSIGN"), "allLimitScore", score(user));
    }

    private Object postScore(Req r) throws Fail {
        String user = r.need("userId");
        JsonArray list;
        try {
            list = JsonParser.parseString(r.need("scorelist")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("40000", "积分记录格式不正确");
        }
        int added = 0;
        for (JsonElement e : list) {
            JsonObject rec = e.getAsJsonObject();
            JsonObject rule = find("scoreRules", "ruleId", str(rec, "ruleId"));
            if (rule == null) {
                continue;
            }
            // A record whose addOrSub is sub counts the rule's value negative; a record naming no
            // known rule is skipped and adds nothing.
            int value = num(str(rule, "scoreValue")) * ("sub".equals(str(rec, "addOrSub")) ? -1 : 1);
            addScore(user, with(copy(rule), "scoreValue", value), str(rec, "objectId"), num(str(rec, "objectType")), null,
                    blank(str(rec, "recordTime")) ? now() : str(rec, "recordTime"));
            added += value;
        }
        // recordStatus 0: recorded with points (the app then shows its points toast); 1: nothing scored
        return obj("recordStatus", added != 0 ? 0 : 1, "thisScore", added, "allAvailableScore", String.valueOf(score(user)));
    }

    private Object saveAddress(Req r) throws Fail {
        String user = r.need("userId");
        boolean isDefault = "1".equals(r.p("defaultFlg"));
        if (isDefault) {
            for (JsonObject a : where("addresses", "userId", user)) {
                a.addProperty("defaultFlg", 0);
            }
        }
        // the same address saved again (the list's "set default") is that address, with the flag it is sent
        JsonObject same = find("addresses", "userId", user, "province", r.p("province"), "city", r.p("city"), "area", r.p("area"),
                "address", r.need("address"), "userName", r.need("userName"), "phoneNum", r.need("phoneNum"));
        if (same != null) {
            same.addProperty("defaultFlg", isDefault ? 1 : 0);
            return same;
        }
        JsonObject a = insert("addresses", obj("userId", num(user), "province", r.p("province"), "city", r.p("city"), "area", r.p("area"),
                "address", r.need("address"), "userName", r.need("userName"), "phoneNum", r.need("phoneNum"), "zipCode", r.p("zipCode"),
                "email", r.p("email"), "defaultFlg", isDefault ? 1 : 0));
        return a;
    }

    private Object updateUser(Req r) throws Fail {
        JsonObject u = needUser(r.need("userId"));
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            // Only parameters named map:<key> are written, each onto that key of the stored user,
            // with the nickname decoded once more through twice.
            if (e.getKey().startsWith("map:")) {
                String key = e.getKey().substring(4);
                u.addProperty(key, "nickname".equals(key) ? twice(e.getValue()) : e.getValue());
            }
        }
        return obj("result", true);
    }

    private Object saveNote(Req r) throws Fail {
        String user = r.need("userId");
        JsonObject note;
        if (!blank(r.p("noteId"))) {
            note = need("notes", "noteId", r.p("noteId"), "笔记");
        } else {
            note = insert("notes", obj("userId", user, "createTime", now()));
            note.add("noteId", note.get("id"));
        }
        for (String k : new String[] {"resourceId", "chapterId", "start", "end", "sourceContent", "noteContent", "sequence", "clientNoteId",
                "backColor", "type"}) {
            note.addProperty(k, r.p(k));
        }
        note.addProperty("updateTime", now());
        return obj("result", note.get("noteId").getAsInt());
    }

    private Object noteCount(Req r) throws Fail {
        String user = r.need("userId");
        Map<String, JsonObject> byBook = new HashMap<>();
        for (JsonObject n : where("notes", "userId", user)) {
            JsonObject book = res(3, str(n, "resourceId"));
            JsonObject row = byBook.computeIfAbsent(str(n, "resourceId"), k -> obj("userId", user, "type", 3, "resourceId", k,
                    "resourceName", book == null ? null : str(book, "bookName"), "countNum", 0, "epubUrl", book == null ? null : epubUrl(3, k),
                    "outSourceId", book == null ? null : str(book, "outBookId"), "cntindex", book == null ? null : str(book, "cntindex"),
                    "isOnlineEdit", 0, "serialProp", 0));
            row.addProperty("countNum", num(str(row, "countNum")) + 1);
            row.addProperty("lastTime", str(n, "updateTime"));
        }
        return array(new ArrayList<>(byBook.values()));
    }

    private Object inviteInfo(Req r) throws Fail {
        String user = needUser(r.need("userId")).get("userId").getAsString();
        JsonObject code = find("inviteCodes", "userId", user);
        if (code == null) {
            // A user's code is made on first query as GX plus the user id (user 10005 gets
            // GX10005) and kept from then on.
            code = insert("inviteCodes", obj("userId", num(user), "inviteCode", "GX" + user));
        }
        String inviteCode = str(code, "inviteCode");
        List<JsonObject> invited = map(where("invitations", "inviteCode", inviteCode), i -> {
            JsonObject u = find("users", "userId", str(i, "userId"));
            return obj("userId", i.get("userId"), "userName", u == null ? null : str(u, "nickname"), "createTime", i.get("createTime"),
                    "score", String.valueOf(rule("USER_INVITE")));
        });
        return obj("inviteCode", inviteCode, "recommendNum", invited.size(), "recommendUsers", page(invited, r));
    }

    private Object beInvited(Req r) throws Fail {
        JsonObject u = needUser(r.need("userId"));
        String msg = invite(u, r.need("inviteCode"));
        return obj("state", msg == null ? 0 : 1, "msg", msg == null ? "邀请码验证成功" : msg);
    }

    private String invite(JsonObject u, String inviteCode) {
        JsonObject code = find("inviteCodes", "inviteCode", inviteCode);
        if (code == null) {
            return "邀请码不存在";
        }
        if (str(code, "userId").equals(str(u, "userId"))) {
            return "不能填写自己的邀请码";
        }
        if (find("invitations", "userId", str(u, "userId")) != null) {
            return "已经填写过邀请码";
        }
        insert("invitations", obj("userId", u.get("userId"), "inviteCode", inviteCode, "createTime", now()));
        // Both sides score: the inviter under USER_INVITE naming the invitee, the invitee under
        // USER_BEINVITED naming the code.
        addScore(str(code, "userId"), find("scoreRules", "scoreWay", "USER_INVITE"), str(u, "userId"), 0, str(u, "nickname"), now());
        addScore(str(u, "userId"), find("scoreRules", "scoreWay", "USER_BEINVITED"), inviteCode, 0, null, now());
        return null;
    }

    private Object readRecord(Req r) throws Fail {
        String user = r.need("userId");
        int type = num(r.need("resourceType"));
        needRes(type, r.need("resourceId"));
        JsonObject config = data.getAsJsonObject("activityConfig");
        String activityId = blank(r.p("activityId")) ? str(config, "activityId") : r.p("activityId");
        insert("readRecords", obj("activityId", activityId, "userId", user, "resourceId", r.p("resourceId"), "resourceType", type,
                "resourceLitleId", r.p("resourceLitleId"), "createTime", now()));
        int reads = where("readRecords", "userId", user, "activityId", activityId).size();
        // Draws left are reads divided by readNums, capped at luckTimes, less prizes already won,
        // floored at 0: readNums 3, luckTimes 2, 7 reads and 1 prize give min(2, 2) - 1 = 1.
        int lucky = Math.max(0, Math.min(reads / Math.max(1, num(str(config, "readNums"))), num(str(config, "luckTimes")))
                - where("prizes", "userId", user, "activityId", activityId).size());
        JsonObject lottery = obj("countLucky", lucky, "activityId", num(activityId), "prizeTypes", array(t("prizeTypes")));
        if (!blank(r.p("activityId"))) {
            return lottery;
        }
        // the app opens the reward dialog when count > 0: only an activity with a chance to draw is listed
        List<JsonObject> reached = lucky > 0 ? Collections.singletonList(lottery) : Collections.<JsonObject>emptyList();
        return obj("count", reached.size(), "activityList", array(reached));
    }

    private Object shake(Req r) throws Fail {
        String user = r.need("userId");
        String activityId = r.need("activityId");
        JsonObject config = data.getAsJsonObject("activityConfig");
        if (!activityId.equals(str(config, "activityId"))) {
            throw new Fail("40400", "活动不存在");
        }
        int reads = where("readRecords", "userId", user, "activityId", activityId).size();
        int won = where("prizes", "userId", user, "activityId", activityId).size();
        if (reads < num(str(config, "readNums")) || won >= num(str(config, "luckTimes"))) {
            return obj("result", 0, "activityId", num(activityId), "msg", "没有抽奖机会");
        }
        // The prize is not random: it cycles through prizeTypes by the count already won, so the
        // first draw gets the first type, the second draw the next.
        JsonObject prizeType = t("prizeTypes").get(won % t("prizeTypes").size());
        JsonObject prize = insert("prizes", obj("userId", user, "activityId", activityId, "prizeTypeId", prizeType.get("prizeTypeId"),
                "prizeName", prizeType.get("prizeName"), "createTime", now()));
        prize.addProperty("orderNo", "P" + prize.get("id").getAsInt());
        return obj("result", 1, "activityId", num(activityId), "orderNo", str(prize, "orderNo"), "prizeTypeId", prizeType.get("prizeTypeId"),
                "prizeName", prizeType.get("prizeName"), "msg", "恭喜中奖");
    }

    private Object woLogin(Req r) {
        JsonObject u = find("woUsers", "account", r.p("user"));
        if (u == null || !str(u, "password").equals(r.p("pwd"))) {
            return obj("code", "9999", "innercode", "9999", "message", "用户名或密码错误");
        }
        return obj("code", "0000", "innercode", "0000", "message", obj("account", u.get("account"), "userid", u.get("userid"),
                "token", u.get("token")));
    }

    private Object woText(Req r) {
        JsonObject book = find("books", "cntindex", r.p("cntindex"));
        if (book == null) {
            book = find("books", "cntindex", r.p("volumeallindex"));
        }
        if (book == null) {
            return obj("code", "9999", "innercode", "9999", "message", "内容不存在");
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        int index = num(r.p("chapterallindex")) - 1;
        if (index < 0 || index >= chapters.size()) {
            return obj("code", "9999", "innercode", "9999", "message", "章节不存在");
        }
        return obj("code", "0000", "innercode", "0000", "message", str(chapters.get(index).getAsJsonObject(), "text"));
    }

    private Object woDownload(Req r) {
        JsonObject audio = find("audios", "cntindex", r.p("cntindex"));
        JsonObject chapter = audio == null ? null : find(audioChapters(audio), "chapterallindex", r.p("chapterallindex"));
        if (chapter == null) {
            return obj("code", "9999", "innercode", "9999", "message", "内容不存在");
        }
        // centsize is the length of a WAV of the chapter's seconds; seed 0 serves since the seed
        // changes no length (60 seconds gives 44 + 960000 = 960044).
        JsonObject msg = obj("cntindex", r.p("cntindex"), "cntid", audio.get("id").getAsString(), "cntname", str(audio, "title"),
                "cnttype", "5", "chaperid", str(chapter, "chapterid"), "chapertitle", str(chapter, "chaptertitle"),
                "chapterallindex", r.p("chapterallindex"), "downloadurl", str(chapter, "audioUrl64"), "duration", str(chapter, "seconds"),
                "centsize", String.valueOf(StubFiles.wav(num(str(chapter, "seconds")), 0).length), "segmentindex", "1", "segmenttype", "1",
                "servicekey", "", "para1", "", "width", "64");
        return obj("code", "0000", "innercode", "0000", "message", array(Collections.singletonList(msg)));
    }

    private Object epub(Req r) throws Fail, IOException {
        String kind = r.need("kind");
        // Only article and book epubs exist; audio (index 2) and any unknown kind (-1) are
        // answered as missing.
        int type = Arrays.asList(KIND_NAME).indexOf(kind);
        if (type != 1 && type != 3) {
            throw new Fail("40400", "文件不存在");
        }
        JsonObject res = needRes(type, r.need("id"));
        List<String[]> chapters = new ArrayList<>();
        if (type == 3) {
            for (JsonElement c : res.getAsJsonArray("chapters")) {
                chapters.add(new String[] {str(c.getAsJsonObject(), "title"), str(c.getAsJsonObject(), "text")});
            }
        } else {
            // An article's HTML tags become line breaks, so each line between tags turns into its
            // own paragraph in the epub, empty ones included.
            chapters.add(new String[] {str(res, "title"), str(res, "content").replaceAll("<[^>]+>", "\n").trim()});
        }
        JsonObject author = find("authors", "id", str(res, "authorId"));
        // Only a book with no outBookId is sealed, with its secretKey; articles and outside books
        // are served plain.
        return new Bytes("application/epub+zip", StubFiles.epub(kind + r.p("id"), title(type, res), author == null ? "" : str(author, "name"), chapters,
                type == 3 && blank(str(res, "outBookId")) ? str(res, "secretKey") : null));
    }

    /** The dictionary file: one "word<TAB>meaning" line a word. */
    private byte[] dictionary() {
        StringBuilder sb = new StringBuilder();
        for (JsonObject w : t("dictionary")) {
            sb.append(str(w, "word")).append('\t').append(str(w, "meaning")).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- views

    private List<JsonObject> allResources(String user) {
        List<JsonObject> all = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            for (JsonObject o : t(KIND_TABLE[type])) {
                all.add(resourceView(type, o, user));
            }
        }
        return all;
    }

    /** One object carrying the keys of every resource bean (ArticleInfo*, AudioInfo, AudioBookInfo, BookInfo2, ChannelBook, Resource*). */
    private JsonObject resourceView(int type, JsonObject o, String user) {
        JsonObject v = copy(o);
        // Views never carry the chapter texts or the key; the key is given only by
        // /encrypt/book/{bookId}/SecretKey.
        v.remove("chapters");
        v.remove("secretKey");
        String id = id(type, o);
        String title = title(type, o);
        JsonObject author = find("authors", "id", str(o, "authorId"));
        JsonObject channel = find("channels", "id", str(o, "channelId"));
        JsonObject serial = find("serials", "id", str(o, "serailId"));
        JsonObject collect = user == null ? null : find("collects", "userId", user, "resourceId", id, "resourceType", type);
        String pic = picture(type, id);
        int comments = where("comments", "objId", id, "objType", type).size();
        with(v, "id", num(id));
        for (String k : new String[] {"resourceId", "sourceId", "objId", "objectId"}) {
            v.addProperty(k, id);
        }
        for (String k : new String[] {"resourceType", "objType", "objectType", "mediaType"}) {
            v.addProperty(k, type);
        }
        v.addProperty("sourceType", String.valueOf(type));
        for (String k : new String[] {"title", "resourceName", "resourceTitle", "name", "objName"}) {
            v.addProperty(k, title);
        }
        for (String k : new String[] {"articlePic", "coverPath", "coverUrl", "resourcePic", "objPicUrl", "postPic"}) {
            v.addProperty(k, pic);
        }
        String authorName = author == null ? "" : str(author, "name");
        v.addProperty("authorName", authorName);
        v.addProperty("author", authorName);
        v.addProperty("headUrl", author == null ? null : picture("author", str(author, "id")));
        v.addProperty("isFamous", author == null ? 0 : num(str(author, "isFamous")));
        v.addProperty("authorRank", author == null ? 0 : num(str(author, "authorRank")));
        v.addProperty("articleNum", author == null ? 0 : where("articles", "authorId", str(author, "id")).size());
        v.addProperty("audioNum", author == null ? 0 : where("audios", "authorId", str(author, "id")).size());
        v.addProperty("bookNum", author == null ? 0 : where("books", "authorId", str(author, "id")).size());
        v.addProperty("channelName", channel == null ? "" : str(channel, "typeName"));
        v.addProperty("channelIds", str(o, "channelId"));
        v.add("tags", tags(o));
        v.addProperty("commentCount", comments);
        v.addProperty("commentNum", comments);
        v.addProperty("manualReaderCount", num(str(o, "readerCount")));
        v.addProperty("manualStarLevel", num(str(o, "starLevel")));
        v.addProperty("shelvesTime", str(o, "createTime"));
        v.addProperty("updateTime", str(o, "createTime"));
        v.addProperty("collectStatus", collect == null ? 0 : 1);
        v.addProperty("collectFlg", collect == null ? 0 : 1);
        v.add("collectId", collect == null ? JsonNull.INSTANCE : collect.get("id"));
        v.addProperty("attentionStatus", user != null && author != null
                && find("authorFollows", "userId", user, "authorId", str(author, "id")) != null ? 1 : 0);
        v.addProperty("isSerial", serial == null ? 0 : 1);
        v.addProperty("serailName", serial == null ? null : str(serial, "serailName"));
        v.addProperty("serialName", serial == null ? null : str(serial, "serailName"));
        v.addProperty("serialProp", serial == null ? 0 : 1);
        v.addProperty("serailAllNum", serial == null ? 0 : filter(allRaw(), x -> str(serial, "id").equals(str(x, "serailId"))).size());
        v.addProperty("hasReadRecord", user != null && find("visits", "userId", user, "objId", id, "objType", type) != null);
        v.addProperty("readerFlg", user != null && find("visits", "userId", user, "objId", id, "objType", type) != null ? 1 : 0);
        Object[] defaults = {"isComplete", 1, "isTop", 0, "isHot", num(str(o, "readerCount")) >= 100 ? 1 : 0, "isSole", 0, "isOnline", 1,
                "isOnlineEdit", 0, "ratio", 1, "starLevel", 4, "source", "", "sourceName", "", "sourceUrl", "", "singer", "", "keyword", "",
                "isTestRead", 0, "userId", str(o, "authorId")};
        // Each default pair applies only where the row lacks that key, so a stored starLevel 5
        // stays 5 instead of 4.
        for (int i = 0; i < defaults.length; i += 2) {
            if (!v.has((String) defaults[i])) {
                with(v, defaults[i], defaults[i + 1]);
            }
        }
        if (type == 1) {
            v.addProperty("audioPath", num(str(o, "narrationSeconds")) > 0 ? base + "/static/narration/" + id + ".wav" : null);
            // an essay with a narration is of media type 2 (audio), as the essay reader reads it
            v.addProperty("mediaType", num(str(o, "narrationSeconds")) > 0 ? 2 : 1);
            v.addProperty("filePath", epubUrl(1, id));
            v.addProperty("downloadUrl", epubUrl(1, id));
            v.addProperty("contentUrl", epubUrl(1, id));
            v.addProperty("peroration", "");
        } else if (type == 2) {
            List<JsonObject> chapters = audioChapters(o);
            int seconds = 0;
            for (JsonObject c : chapters) {
                seconds += num(str(c, "seconds"));
            }
            String first = chapters.isEmpty() ? null : str(chapters.get(0), "audioUrl64");
            for (String k : new String[] {"audioUrl128", "audioUrl64", "audioUrl32", "audioPath", "downloadUrl", "contentUrl"}) {
                v.addProperty(k, first);
            }
            v.addProperty("isOutSource", 1);
            v.addProperty("playingTime", seconds);
            v.addProperty("articleType", 2);
        } else {
            JsonArray chapters = o.getAsJsonArray("chapters");
            v.addProperty("fileName", title + ".epub");
            v.addProperty("filePath", epubUrl(3, id));
            v.addProperty("downloadUrl", epubUrl(3, id));
            v.addProperty("contentUrl", epubUrl(3, id));
            v.addProperty("readUrl", epubUrl(3, id));
            v.addProperty("chapterNums", chapters.size());
            // fileSize is the UTF-8 length of the chapters' JSON text, not the size of the epub
            // served at filePath.
            v.addProperty("fileSize", chapters.toString().getBytes(StandardCharsets.UTF_8).length);
            v.addProperty("outResourceId", str(o, "outBookId"));
            v.addProperty("outSourceId", str(o, "outBookId"));
        }
        return v;
    }

    private JsonObject collectionView(JsonObject c, String user) {
        int type = num(str(c, "resourceType"));
        JsonObject res = res(type, str(c, "resourceId"));
        JsonObject v = res == null ? obj("resourceName", "") : resourceView(type, res, user);
        with(v, "id", c.get("id"));
        v.addProperty("serialFlg", num(str(v, "isSerial")));
        JsonArray serial = new JsonArray();
        if (num(str(v, "isSerial")) == 1) {
            // a row of a series carries the collected items of that series (here the one collect)
            serial.add(copy(v));
        }
        v.add("serialList", serial);
        v.addProperty("shelvesStatus", 1);
        v.addProperty("isDelete", res == null ? 1 : 0);
        v.addProperty("sequence", num(str(v, "sequence")));
        return v;
    }

    private List<JsonObject> byOwner(int type, String key, JsonObject owner) {
        return map(sorted(where(KIND_TABLE[type], key, str(owner, "id")), "createTime", true), o -> resourceView(type, o, null));
    }

    private List<JsonObject> related(int type, String id) throws Fail {
        JsonObject res = needRes(type, id);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : allResources(null)) {
            boolean self = num(str(o, "resourceType")) == type && id.equals(str(o, "resourceId"));
            boolean shared = false;
            for (JsonElement tag : res.getAsJsonArray("tags")) {
                shared |= hasTag(o, tag.getAsString());
            }
            if (!self && (shared || str(res, "channelId").equals(str(o, "channelId")))) {
                out.add(o);
            }
        }
        return out;
    }

    private List<JsonObject> catalogue(JsonObject book) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            String bookId = str(book, "bookId");
            list.add(obj("bookId", bookId, "outBookId", str(book, "outBookId"), "index", i + 1, "text", str(chapters.get(i).getAsJsonObject(), "title"),
                    "href", "/book/book/" + bookId + "/" + (i + 1) + "/bookContents", "checkedFlag", "0", "source", "1"));
        }
        return list;
    }

    private List<JsonObject> outChapters(JsonObject book) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            String title = str(chapters.get(i).getAsJsonObject(), "title");
            list.add(obj("id", i + 1, "chapterallindex", String.valueOf(i + 1), "chapterid", str(book, "outBookId") + "-" + (i + 1),
                    "chapterseno", String.valueOf(i + 1), "chaptertitle", title, "chaptertitlestr", title, "thisChapterIsOrdered", "0",
                    "volumeallindex", "1", "volumeseno", "1", "cntindex", str(book, "cntindex")));
        }
        return list;
    }

    private List<JsonObject> audioChapters(JsonObject audio) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray chapters = audio.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            // the app names a downloaded chapter after the URL's last part: audio id and index make it the chapter's own
            String url = base + "/static/audio/" + str(audio, "id") + "-" + (i + 1) + ".wav";
            list.add(obj("id", i + 1, "chapterallindex", String.valueOf(i + 1), "chapterid", str(audio, "outSourceId") + "-" + (i + 1),
                    "chapterseno", String.valueOf(i + 1), "chaptertitle", str(c, "chaptertitle"), "chaptertitlestr", str(c, "chaptertitle"),
                    "thisChapterIsOrdered", "0", "volumeallindex", "1", "volumeseno", "1", "audioUrl32", url, "audioUrl64", url,
                    "audioUrl128", url, "cntindex", str(audio, "cntindex"), "seconds", num(str(c, "seconds"))));
        }
        return list;
    }

    private JsonObject authorView(JsonObject a, String user) {
        String id = str(a, "id");
        boolean followed = user != null && find("authorFollows", "userId", user, "authorId", id) != null;
        int fans = where("authorFollows", "authorId", id).size();
        String pic = picture("author", id);
        return with(copy(a), "authorId", a.get("id"), "introduction", str(a, "description"), "headUrl", pic, "photoUrl", pic,
                "fansCount", fans, "fanCount", fans, "attentionNum", fans, "focusStatus", followed ? 1 : 0, "attentionState", followed ? 1 : 0,
                "attentionStatus", followed ? 1 : 0, "isAttention", followed ? 1 : 0, "articleNum", where("articles", "authorId", id).size(),
                "audioNum", where("audios", "authorId", id).size(), "bookNum", where("books", "authorId", id).size());
    }

    private JsonObject channelView(JsonObject c, String user) {
        String id = str(c, "id");
        return with(copy(c), "icon", picture("channel", id), "bookTotal", where("books", "channelId", id).size(),
                "quantity", where("books", "channelId", id).size(), "soundNum", where("audios", "channelId", id).size(),
                "articleNum", where("articles", "channelId", id).size(), "attentionNum", where("channelFollows", "channelId", id).size(),
                "attentionStatus", user != null && find("channelFollows", "userId", user, "channelId", id) != null ? 1 : 0);
    }

    private JsonObject activityView(JsonObject a) {
        JsonObject author = find("authors", "id", str(a, "authorId"));
        JsonObject creator = find("users", "userId", str(a, "createrUserId"));
        return with(copy(a), "authorName", author == null ? null : str(author, "name"), "createrUserName",
                creator == null ? null : str(creator, "nickname"), "updateTime", str(a, "createTime"));
    }

    private JsonObject questionView(JsonObject q, String user) {
        JsonObject v = copy(q);
        JsonObject u = find("users", "userId", str(q, "userId"));
        v.addProperty("userName", u == null ? "" : str(u, "nickname"));
        v.addProperty("userHeadPic", u == null ? null : str(u, "photoUrl"));
        v.addProperty("totalScore", score(str(q, "userId")));
        v.addProperty("commentNum", where("replies", "questionId", str(q, "id")).size());
        v.addProperty("collectNum", where("questionCollects", "questionId", str(q, "id")).size());
        v.addProperty("collectStatus", user != null && find("questionCollects", "userId", user, "questionId", str(q, "id")) != null ? 1 : 0);
        v.addProperty("unReadNum", unreadReplies(str(q, "userId"), str(q, "id")));
        v.addProperty("isSelected", false);
        JsonObject res = blank(str(q, "resourceType")) ? null : res(num(str(q, "resourceType")), str(q, "resourceId"));
        if (res != null) {
            int type = num(str(q, "resourceType"));
            v.addProperty("articleTitle", title(type, res));
            v.addProperty("articlePic", picture(type, id(type, res)));
            v.addProperty("articleReaderCount", num(str(res, "readerCount")));
            v.addProperty("articleManualReaderCount", num(str(res, "readerCount")));
        }
        return v;
    }

    private JsonObject replyView(JsonObject rep, String user) {
        JsonObject v = copy(rep);
        JsonObject u = find("users", "userId", str(rep, "userId"));
        JsonObject q = find("questions", "id", str(rep, "questionId"));
        v.add("replyId", rep.get("id"));
        // the app reads a reply row's id as its question's id (it opens that question)
        v.add("id", rep.get("questionId"));
        v.add("replyUserId", rep.get("userId"));
        v.addProperty("userName", u == null ? "" : str(u, "nickname"));
        v.addProperty("headUrl", u == null ? null : str(u, "photoUrl"));
        v.addProperty("userLevel", level(str(rep, "userId")));
        v.addProperty("zanNum", where("replyZans", "replyId", str(rep, "id")).size());
        v.addProperty("zanStatus", user != null && find("replyZans", "userId", user, "replyId", str(rep, "id")) != null ? 1 : 0);
        v.addProperty("commentNum", where("replies", "parentReplyId", str(rep, "id")).size());
        v.addProperty("bookName", q == null ? "" : str(q, "title"));
        v.addProperty("questionUserId", q == null ? null : str(q, "userId"));
        return v;
    }

    private JsonObject commentView(JsonObject c, String user) {
        JsonObject v = copy(c);
        JsonObject u = find("users", "userId", str(c, "userId"));
        int type = num(str(c, "objType"));
        JsonObject res = res(type, str(c, "objId"));
        int zans = where("commentZans", "commentId", str(c, "commentId")).size();
        String name = u == null ? str(c, "username") : str(u, "nickname");
        v.addProperty("userName", name);
        v.addProperty("userHeadUrl", u == null ? null : str(u, "photoUrl"));
        v.addProperty("userPhotoUrl", u == null ? null : str(u, "photoUrl"));
        v.addProperty("totalScore", score(str(c, "userId")));
        v.addProperty("zanNum", zans);
        v.addProperty("supportNum", zans);
        v.addProperty("zanFlg", user != null && find("commentZans", "commentId", str(c, "commentId"), "userId", user) != null ? 1 : 0);
        v.addProperty("objName", res == null ? str(c, "title") : title(type, res));
        v.addProperty("objPicUrl", picture(type, str(c, "objId")));
        v.addProperty("readerCount", res == null ? 0 : num(str(res, "readerCount")));
        v.addProperty("starLevel", num(str(c, "starsNum")));
        v.addProperty("status", 1);
        return v;
    }

    private JsonObject messageView(JsonObject m) {
        JsonObject from = find("users", "userId", str(m, "fromUserId"));
        JsonObject to = find("users", "userId", str(m, "userId"));
        return with(copy(m), "fromUserName", from == null ? null : str(from, "nickname"), "fromUserPhotoUrl", from == null ? null : str(from, "photoUrl"),
                "userName", to == null ? null : str(to, "nickname"), "userPhotoUrl", to == null ? null : str(to, "photoUrl"),
                "createTimeShow", str(m, "createTime"), "totalScore", score(str(m, "userId")), "fromTotalScore", score(str(m, "fromUserId")),
                "senderId", m.get("fromUserId"), "sendTime", str(m, "createTime"));
    }

    private JsonObject visitView(JsonObject v) {
        int type = num(str(v, "objType"));
        JsonObject res = res(type, str(v, "objId"));
        JsonObject serial = res == null ? null : find("serials", "id", str(res, "serailId"));
        return with(copy(v), "resourceTitle", blank(str(v, "resourceTitle")) && res != null ? title(type, res) : str(v, "resourceTitle"),
                "resourcePic", picture(type, str(v, "objId")), "cntindex", res == null ? null : str(res, "cntindex"),
                "bookId", str(v, "objId"), "bookName", res == null ? null : title(type, res), "outBookId", res == null ? null : str(res, "outBookId"),
                "isTestRead", res == null ? 0 : num(str(res, "isTestRead")), "serialName", serial == null ? null : str(serial, "serailName"),
                "serialProp", serial == null ? 0 : 1);
    }

    private JsonObject userView(JsonObject u) {
        JsonObject v = copy(u);
        v.remove("password");
        v.remove("passwordMd5");
        String id = str(u, "userId");
        v.addProperty("score", score(id));
        v.addProperty("totalScore", score(id));
        v.addProperty("level", level(id));
        v.addProperty("userLevel", level(id));
        v.addProperty("attentionNum", where("userFollows", "userId", id).size());
        v.addProperty("beAttentionNum", where("userFollows", "beAttentionUserId", id).size());
        v.addProperty("noteNum", where("notes", "userId", id).size());
        v.addProperty("collectionNum", where("collects", "userId", id).size());
        v.addProperty("commentNum", where("comments", "userId", id).size());
        v.addProperty("readNum", where("visits", "userId", id).size());
        v.addProperty("readArticleNum", where("visits", "userId", id, "objType", 1).size());
        v.addProperty("readAudioNum", where("visits", "userId", id, "objType", 2).size());
        v.addProperty("readBookNum", where("visits", "userId", id, "objType", 3).size());
        v.addProperty("unReadUserMsgNum", where("messages", "userId", id, "isRead", 0).size());
        v.addProperty("unReadQuestionNum", unreadReplies(id, null));
        v.addProperty("shareNum", where("shares", "userId", id).size());
        // hours read by kind, from the minutes ReadTimeManager sends; the app shows readHoursNum as the books' hours
        v.addProperty("readArticleTimes", readHours(id, 1));
        v.addProperty("readAudioTimes", readHours(id, 2));
        v.addProperty("readHoursNum", readHours(id, 3));
        return v;
    }

    private int readHours(String user, int type) {
        int minutes = 0;
        for (JsonObject rt : where("readTimes", "userId", user, "resourceType", type)) {
            minutes += num(str(rt, "time"));
        }
        return minutes / 60;
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> t(String table) {
        // Asking for an unknown table creates and keeps an empty one, so lookups on it give no
        // rows rather than failing.
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<JsonObject> allRaw() {
        List<JsonObject> all = new ArrayList<>(t("articles"));
        all.addAll(t("audios"));
        all.addAll(t("books"));
        return all;
    }

    /** Rows of a table whose keys equal the given values (compared as text). */
    private List<JsonObject> where(String table, Object... keyValues) {
        return where(t(table), keyValues);
    }

    private static List<JsonObject> where(List<JsonObject> rows, Object... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            boolean match = true;
            for (int i = 0; i < keyValues.length && match; i += 2) {
                // Values compare as text through str(), so int 3 matches a stored 3 or "3"; a null
                // value matches nothing.
                match = keyValues[i + 1] != null && String.valueOf(keyValues[i + 1]).equals(str(o, (String) keyValues[i]));
            }
            if (match) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject find(String table, Object... keyValues) {
        return find(t(table), keyValues);
    }

    private static JsonObject find(List<JsonObject> rows, Object... keyValues) {
        List<JsonObject> found = where(rows, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject need(String table, String key, Object value, String what) throws Fail {
        JsonObject o = find(table, key, value);
        if (o == null) {
            throw new Fail("40400", what + "不存在");
        }
        return o;
    }

    private JsonObject needUser(String userId) throws Fail {
        JsonObject u = find("users", "userId", userId);
        if (u == null) {
            throw new Fail("20110", "用户不存在");
        }
        return u;
    }

    private JsonObject res(int type, String id) {
        // Books are keyed by bookId, articles and audios by id; a type outside 1 to 3 or a null id
        // gives null.
        return type < 1 || type > 3 || id == null ? null : find(KIND_TABLE[type], type == 3 ? "bookId" : "id", id);
    }

    private JsonObject needRes(int type, String id) throws Fail {
        JsonObject o = res(type, id);
        if (o == null) {
            throw new Fail("40400", "资源不存在");
        }
        return o;
    }

    private JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", nextId());
        t(table).add(row);
        return row;
    }

    private synchronized int nextId() {
        return ++lastId;
    }

    /** Adds (or removes) the row with these keys; returns 1 when something changed, else 0. */
    private int toggle(String table, boolean add, Object... keyValues) {
        JsonObject row = find(table, keyValues);
        if (add && row == null) {
            JsonObject o = obj(keyValues);
            o.addProperty("createTime", now());
            insert(table, o);
            return 1;
        }
        if (!add && row != null) {
            t(table).remove(row);
            return 1;
        }
        return 0;
    }

    private int increment(JsonObject o, String field) throws Fail {
        if (blank(field) || !field.matches("[A-Za-z]+")) {
            throw new Fail("40000", "字段不正确");
        }
        int value = num(str(o, field)) + 1;
        o.addProperty(field, value);
        return value;
    }

    private JsonObject nth(List<JsonObject> list, int index, String what) throws Fail {
        if (index < 0 || index >= list.size()) {
            throw new Fail("40400", what + "不存在");
        }
        return list.get(index);
    }

    private JsonObject nth(JsonArray list, int index, String what) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list) {
            rows.add(e.getAsJsonObject());
        }
        return nth(rows, index, what);
    }

    private JsonArray tags(JsonObject o) {
        JsonArray out = new JsonArray();
        if (o.has("tags")) {
            for (JsonElement id : o.getAsJsonArray("tags")) {
                JsonObject tag = find("tags", "tagId", id.getAsString());
                if (tag != null) {
                    out.add(with(copy(tag), "tagIdValue", tag.get("tagId"), "id", tag.get("tagId")));
                }
            }
        }
        return out;
    }

    private static boolean hasTag(JsonObject view, String tagId) {
        for (JsonElement tag : view.getAsJsonArray("tags")) {
            // Tags are objects in a view (built by tags()) and plain ids in a stored row; both
            // forms are checked.
            if (tag.isJsonObject() ? tagId.equals(str(tag.getAsJsonObject(), "tagId")) : tagId.equals(tag.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Replies by others to the user's questions (or to one of them) that the asker has not yet opened. */
    private int unreadReplies(String user, String questionId) {
        return filter(t("replies"), rep -> (questionId == null || questionId.equals(str(rep, "questionId")))
                && user != null && user.equals(str(find("questions", "id", str(rep, "questionId")), "userId"))
                && !user.equals(str(rep, "userId")) && !"true".equals(str(rep, "ownerRead"))).size();
    }

    private int score(String user) {
        JsonObject u = find("users", "userId", user);
        // The seed score plus every score record, where records from sub entries count negative.
        int sum = u == null ? 0 : num(str(u, "score"));
        for (JsonObject rec : where("scoreRecords", "userId", user)) {
            sum += num(str(rec, "scoreValue"));
        }
        return sum;
    }

    private int level(String user) {
        int score = score(user);
        for (JsonObject l : t("levels")) {
            if (score >= num(str(l, "scoreValue")) && score <= num(str(l, "scoreEnd"))) {
                return num(str(l, "level"));
            }
        }
        // A score in no level's range gives level 1.
        return 1;
    }

    private int rule(String way) {
        JsonObject rule = find("scoreRules", "scoreWay", way);
        return rule == null ? 0 : num(str(rule, "scoreValue"));
    }

    private boolean signedToday(String user) {
        // The day is the date part of now(), so it turns at midnight in the JVM's default time
        // zone.
        String today = now().substring(0, 10);
        for (JsonObject rec : where("scoreRecords", "userId", user, "scoreWay", "USER_DAYSIGN")) {
            if (str(rec, "recordTime").startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    private void addScore(String user, JsonObject rule, String objectId, int objectType, String objectName, String time) {
        JsonObject res = res(objectType, objectId);
        insert("scoreRecords", obj("userId", user, "ruleId", rule.get("ruleId"), "scoreWay", rule.get("scoreWay"), "ruleDesc", rule.get("ruleDesc"),
                "objectId", objectId, "objectType", objectType, "objectName", res == null ? objectName : title(objectType, res),
                "scoreValue", num(str(rule, "scoreValue")), "recordTime", time));
    }

    private String password(JsonObject u) {
        return u.has("passwordMd5") ? str(u, "passwordMd5") : md5(str(u, "password"));
    }

    private static String id(int type, JsonObject o) {
        return str(o, type == 3 ? "bookId" : "id");
    }

    private static String title(int type, JsonObject o) {
        return str(o, type == 3 ? "bookName" : "title");
    }

    private String picture(int type, String id) {
        return picture(KIND_NAME[Math.max(1, Math.min(3, type))], id);
    }

    private String picture(String kind, String id) {
        return base + "/static/img/" + kind + id + ".png";
    }

    private String epubUrl(int type, String id) {
        return base + "/static/epub/" + KIND_NAME[type] + "/" + id + ".epub";
    }

    // ---------------------------------------------------------------- JSON and list helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject obj(Object... keyValues) {
        return with(new JsonObject(), keyValues);
    }

    static JsonObject with(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** The slice [start, start + count) of a list; count missing means to the end, 0 or less an empty page. */
    @SuppressWarnings("unchecked")
    private static JsonArray page(Object list, Req r) {
        List<JsonObject> rows = (List<JsonObject>) list;
        int start = Math.max(0, num(r.p("start")));
        int count = num(r.p("count"));
        // Example with 10 rows and start 2: count 3 gives rows 2 to 4, no count gives rows 2 to 9,
        // count 0 gives none.
        int end = blank(r.p("count")) ? rows.size() : Math.min(rows.size(), start + Math.max(0, count));
        return array(start >= end ? Collections.<JsonObject>emptyList() : rows.subList(start, end));
    }

    /** page(list, r) once the required parameters (evaluated as arguments) are present. */
    private static JsonArray page(Object list, Req r, String... required) {
        return page(list, r);
    }

    interface Mapper {
        JsonObject map(JsonObject o);
    }

    static List<JsonObject> map(List<JsonObject> rows, Mapper f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(f.map(o));
        }
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Sorted by a key, numbers as numbers, text as text. */
    static List<JsonObject> sorted(List<JsonObject> rows, String key, boolean descending) {
        List<JsonObject> out = new ArrayList<>(rows);
        Comparator<JsonObject> c = (a, b) -> {
            String x = str(a, key) == null ? "" : str(a, key);
            String y = str(b, key) == null ? "" : str(b, key);
            // Numbers compare as numbers only when both values are numeric, so 9 sorts before 10;
            // a missing value becomes "" and sorts as text ahead of any other text.
            return x.matches("-?\\d+(\\.\\d+)?") && y.matches("-?\\d+(\\.\\d+)?") ? Double.compare(dbl(x), dbl(y)) : x.compareTo(y);
        };
        out.sort(descending ? c.reversed() : c);
        return out;
    }

    static boolean contains(JsonObject o, String word, String... keys) {
        for (String k : keys) {
            if (str(o, k) != null && str(o, k).contains(word)) {
                return true;
            }
        }
        return false;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The app's MD5 (Md5Util.md5OfString): each char cut to its low byte, lower-case hex. */
    static String md5(String s) {
        try {
            // A char above 255 keeps only its low byte, so 中 (U+4E2D) hashes as 0x2D, the same as
            // -.
            byte[] buf = new byte[s.length()];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) s.charAt(i);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buf)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Values the app URL-encodes before xUtils encodes them again (account, thirdId, nickname). */
    static String twice(String s) {
        try {
            // Decodes only text holding %, so a%40b becomes a@b while a+b stays as it is; a failed
            // decode returns the input.
            return s != null && s.contains("%") ? URLDecoder.decode(s, "UTF-8") : s;
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- HTTP

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            // Each {name} becomes ([^/]+) and dots are escaped: /static/audio/{id}-{index}.wav
            // matches /static/audio/7-2.wav with id 7 and index 2.
            this.pattern = Pattern.compile(regex.toString().replace(".", "\\."));
        }
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Failure answered in ErrorResponse's form. */
    static final class Fail extends Exception {
        final String code;

        Fail(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    /** A file answer. */
    static final class Bytes {
        final String type;
        final byte[] data;

        Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One request: parameters from the query string and the body (urlencoded or multipart), path parts, files. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String key) {
            return params.get(key);
        }

        String need(String key) throws Fail {
            String v = params.get(key);
            if (blank(v)) {
                throw new Fail("40000", "缺少参数 " + key);
            }
            return v;
        }

        JsonObject all() {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            o.addProperty("createTime", now());
            return o;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            answer = null;
            String path = ex.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (("*".equals(route.method) || route.method.equals(ex.getRequestMethod())) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        // Path parts are put last, so they win over a query or body parameter of
                        // the same name.
                        r.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    // One lock serialises every handler, so two requests never change the
                    // in-memory lists at once.
                    synchronized (this) {
                        answer = route.handler.handle(r);
                    }
                    break;
                }
            }
            if (answer == null) {
                status = 404;
                answer = obj("errorCode", "40400", "errorDescription", "接口不存在: " + ex.getRequestMethod() + " " + path);
            }
        } catch (Fail f) {
            // A Fail is answered with status 200 and the ErrorResponse body; only unknown paths
            // get 404 and other exceptions 500.
            answer = obj("errorCode", f.code, "errorDescription", f.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = obj("errorCode", "50000", "errorDescription", String.valueOf(e));
        }
        byte[] out;
        String contentType;
        if (answer instanceof Bytes) {
            out = ((Bytes) answer).data;
            contentType = ((Bytes) answer).type;
        } else {
            out = GSON.toJson(answer instanceof List ? array(castRows(answer)) : (JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> castRows(Object o) {
        return (List<JsonObject>) o;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // A later pair overwrites an earlier one, and the body is read after the query, so a
            // body value wins; a key with no = gets "".
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, marker, 0);
        while (at >= 0) {
            // Skips the boundary and the CRLF after it; the closing --boundary-- finds no
            // following marker, which ends the loop.
            int headStart = at + marker.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, marker, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            // The part ends two bytes before the next marker, dropping its CRLF; an empty part
            // gives zero bytes.
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    r.files.put(name.group(1), content);
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
