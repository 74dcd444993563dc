/*
 * Stand-in for the app's two servers, the API host (api-host.example) and the image host
 * (client.example), for running and testing the app on this machine. It is not the real server.
 *
 * Start from the project root:  java stubs/ApiStub.java <port>
 * and point the app's HTTP proxy at it (http.proxyHost=127.0.0.1, http.proxyPort=<port>): the
 * requests come proxy-style, with the whole URL, and are told apart by their path.
 * It checks each request's Sign with the app's KEY, signs its answers as the app checks them,
 * signs users in from stubs/users.txt, gives out tokens, serves the rows of stubs/news.xml and
 * the pictures in stubs/images.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ApiStub {

    static final String KEY = "pushingx2012";
    static final String DIR = "stubs/";
    /** Row attributes sent in lists; a detail adds content. */
    static final String[] FIELDS = {"infoid", "InfoType", "topic", "datetime", "source", "timevalue",
            "itemname", "itemvalue", "imgsrc", "href"};

    static final Map<String, String> users = new HashMap<>();
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static Element news;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(new File(DIR + "users.txt").toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && !line.startsWith("#"))
                users.put(f[0], f[1]);
        }
        news = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(DIR + "news.xml")).getDocumentElement();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiStub::handle);
        server.start();
        System.out.println("ApiStub listening on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        if (path.startsWith("/images/")) {
            File f = new File(DIR + "images/" + new File(path).getName());
            body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            status = f.isFile() ? 200 : 404;
            type = "image/jpeg";
        } else {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String xml;
            switch (path) {
                case "/api/Login.asp": xml = login(q); break;
                case "/api/News.asp": xml = page(q, false); break;
                case "/api/NewsMore.asp": xml = page(q, true); break;
                case "/api/NewsDetail.asp": xml = detail(q); break;
                case "/api/Search.asp": xml = search(q); break;
                default: xml = null; status = 404;
            }
            body = xml == null ? new byte[0]
                    : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + xml + "</response>")
                            .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String login(Map<String, String> q) {
        String name = q.get("LoginName"), did = q.get("Did"), t = q.get("TimeSpan");
        String error = badSign(q, "did=" + did + "&loginname=" + name + "&loginpass=" + q.get("LoginPass")
                + "&timespan=" + t);
        if (error != null)
            return error;
        if (name == null || !q.get("LoginPass").equals(users.get(name)))
            return error("001", "用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, name);
        return ok("token=" + token + "&did=" + did + "&loginname=" + name + "&timespan=" + t)
                + el("token", token) + el("did", did) + el("LoginName", name) + el("TimeSpan", t);
    }

    /** A channel's first rows, or with more its remaining ones. */
    static String page(Map<String, String> q, boolean more) {
        String channel = q.get("channel");
        String error = checked(q, "token=" + q.get("Token") + "&channel=" + channel + "&timespan=" + q.get("TimeSpan"));
        if (error != null)
            return error;
        StringBuilder sb = new StringBuilder("<PageContent>");
        for (Element c : children(news, "channel")) {
            if (!c.getAttribute("id").equals(channel))
                continue;
            for (Element col : children(c, "column")) {
                sb.append("<column>").append(el("columname", col.getAttribute("name")));
                for (Element row : children(col, "row")) {
                    if (row.hasAttribute("more") == more)
                        sb.append(row(row, FIELDS, null));
                }
                sb.append("</column>");
            }
        }
        return ok("channel=" + channel + "&token=" + q.get("Token") + "&timespan=" + q.get("TimeSpan"))
                + header(q) + el("Channel", channel) + sb + "</PageContent>";
    }

    static String detail(Map<String, String> q) {
        String id = q.get("InfoID"), infotype = q.get("Infotype");
        String error = checked(q, "token=" + q.get("Token") + "&infoid=" + id + "&infotype=" + infotype
                + "&timespan=" + q.get("TimeSpan"));
        if (error != null)
            return error;
        for (Element row : children(news, "row")) {
            if (row.getAttribute("infoid").equals(id) && row.getAttribute("InfoType").equals(infotype)) {
                String[] fields = java.util.Arrays.copyOf(FIELDS, FIELDS.length + 1);
                fields[FIELDS.length] = "content";
                return ok("token=" + q.get("Token") + "&infoid=" + id + "&infotype=" + infotype + "&timespan="
                        + q.get("TimeSpan")) + header(q) + el("infoid", id)
                        + "<PageContent>" + row(row, fields, null) + "</PageContent>";
            }
        }
        return error("004", "没有找到该内容");
    }

    /** The rows of the asked type whose topic holds the keywords, each once. */
    static String search(Map<String, String> q) {
        String type = q.get("SearchType"), words = q.get("Keywords");
        String error = checked(q, "token=" + q.get("Token") + "&searchtype=" + type + "&timespan=" + q.get("TimeSpan"));
        if (error != null)
            return error;
        Map<String, String> found = new LinkedHashMap<>();
        for (Element row : children(news, "row")) {
            if (row.getAttribute("InfoType").equals(type) && row.getAttribute("topic").contains(words))
                found.putIfAbsent(row.getAttribute("infoid"), row(row, FIELDS, type));
        }
        return ok("token=" + q.get("Token") + "&timespan=" + q.get("TimeSpan")) + header(q)
                + "<SearchContent>" + String.join("", found.values()) + "</SearchContent>";
    }

    /** null when the Sign is good and the token known, else the error answer. */
    static String checked(Map<String, String> q, String signed) {
        String error = badSign(q, signed);
        if (error == null && !tokens.containsKey(String.valueOf(q.get("Token"))))
            error = error("003", "用户登录状态错误");
        return error;
    }

    static String badSign(Map<String, String> q, String signed) {
        return md5(signed + "&" + KEY).equals(q.get("Sign")) ? null : error("002", "签名错误");
    }

    static String error(String result, String msg) {
        return el("result", result) + el("errMsg", msg);
    }

    /** result 000 and the Sign of an answer whose signed fields follow "result=000&". */
    static String ok(String signed) {
        return el("result", "000") + el("Sign", md5("result=000&" + signed + "&" + KEY));
    }

    static String header(Map<String, String> q) {
        return el("token", q.get("Token")) + el("TimeSpan", q.get("TimeSpan"));
    }

    static String row(Element row, String[] fields, String showtype) {
        StringBuilder sb = new StringBuilder("<row>");
        NamedNodeMap attrs = row.getAttributes();
        for (String f : fields) {
            if (attrs.getNamedItem(f) != null)
                sb.append(el(f, row.getAttribute(f)));
        }
        if (showtype != null)
            sb.append(el("showtype", showtype));
        return sb.append("</row>").toString();
    }

    static java.util.List<Element> children(Element parent, String tag) {
        java.util.List<Element> list = new java.util.ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
            list.add((Element) nodes.item(i));
        return list;
    }

    static String el(String name, String text) {
        String t = String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
