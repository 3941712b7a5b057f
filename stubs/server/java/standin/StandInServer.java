// Stands in for the servers the app calls at its fixed 203.0.113.x hosts: the company web service
// (app_back/service/<method>), the equipment-management services (lshm_phone_EM, lshm_phone_web,
// phone_web, lshm_phone_dispatch, LSHMReportServer, the .asmx GETbySql service) and their images
// and PDFs. It runs in the test or start JVM on 127.0.0.1 and is reached through http.proxyHost.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in. Requests arrive in proxy form and are routed by the last path segment,
 * whatever the host or prefix; any other last segment is served from stubs/server/files.
 * <p>
 * Databases (the names {@link #rows} takes), in-memory H2 in MSSQLServer mode, seeded from
 * stubs/server/data.sql:
 * <ul>
 * <li>{@code service}: the services' own data (menus, pages, news, products, openings, branches,
 * messages, picture codes, users, SMS codes, customers, machines, daily hours, S.O.S PDFs, cart
 * lines, orders, repair requests);</li>
 * <li>{@code Smartphone}: parts (PARTS, View_PARTS), PARTSLOCATION, partstno, csr;</li>
 * <li>{@code workflow}: mail.</li>
 * </ul>
 */
public final class StandInServer {
    private static final String SV = "service", SP = "Smartphone", WF = "workflow";
    /**
     * Rows per searchJob page. With 12 matching openings there are (12 + 4) / 5 = 3 pages, and
     * page 3 holds rows 11 and 12.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * serializeNulls writes columns whose value is null as explicit null keys, so every row of a
     * result has the same keys. disableHtmlEscaping leaves <, > and & unescaped in the JSON, since
     * company() XML-escapes the whole text itself.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /**
     * Methods answered in the XML envelope of company(). handle tests this set before EM, and the
     * two sets share no name.
     */
    private static final Set<String> COMPANY = new HashSet<String>(Arrays.asList("getmiancategory",
            "getsubcategorydetial", "search", "findPushmsginfoByid", "gotPicCode", "gettype", "savemsg",
            "findAllProvice", "findAllWorktype", "searchJob", "searchbranch"));
    /**
     * Methods answered as JSON built by ok(). A name listed here without a matching case in em()
     * falls to its default failure.
     */
    private static final Set<String> EM = new HashSet<String>(Arrays.asList("login", "sendValid",
            "loginValid", "changePWD", "getMachineList", "getDailyReport", "getCustomMach", "getCsrMachSOS",
            "getPdfbyCompart", "getPartsInfo", "savePartOrder", "getPartOrder", "saveOrder", "delPartOrder",
            "getOrderByCsrid", "getPartOrderByoid", "saveDispatchSMS", "getDispatchListCustByPhone", "report",
            "GETbySql"));
    /**
     * Shared by gotPicCode and sendValid for their random codes.
     */
    private static final Random RANDOM = new Random();
    /**
     * Stays -1 until start() succeeds, so a failed start can be retried and a successful one is
     * not repeated.
     */
    private static int port = -1;

    private StandInServer() {
    }

    /** Seeds the databases and starts the server once per JVM; returns its port. */
    public static synchronized int start() {
        // A second call neither reseeds nor rebinds, so rows changed by earlier requests stay
        // visible to later callers.
        if (port > 0) return port;
        try {
            // Seeding comes before the server exists, so the tables are ready before any request
            // can arrive.
            seed();
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A single context at "/" receives every path, and handle routes by itself. No
            // executor is set, so HttpServer's default runs each request in turn on the server's
            // own thread.
            server.createContext("/", StandInServer::handle);
            // Started from a daemon thread, so that the server's own thread is a daemon too.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            // join only waits for server.start() to return. The bound port is already fixed by
            // create(), so it can be read right after.
            starter.join();
            port = server.getAddress().getPort();
            return port;
        } catch (Exception e) {
            // Any failure, including a missing data.sql, surfaces unchecked. Because port stays
            // -1, a later call runs the whole start again.
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Runs a query on one of the databases and returns its rows, keyed by column label. */
    public static List<Map<String, Object>> rows(String db, String sql, Object... params) {
        // Every call opens a fresh connection. The data outlives it because conn sets
        // DB_CLOSE_DELAY=-1.
        try (Connection c = conn(db); PreparedStatement ps = c.prepareStatement(sql)) {
            // JDBC parameters are 1-based, hence i + 1.
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return list(rs);
            }
        } catch (SQLException e) {
            // In handle this is not a Fail, so it reaches the outer catch and becomes an HTTP 500.
            throw new IllegalStateException(e);
        }
    }

    private static Connection conn(String db) throws SQLException {
        // "service" gives jdbc:h2:mem:standin_service. DATABASE_TO_UPPER=FALSE keeps identifiers
        // in the case the DDL uses, so row keys come out as written, e.g. "tittle" or "CUNO".
        // CASE_INSENSITIVE_IDENTIFIERS lets a query name a column in any case. MSSQLServer mode
        // accepts the SQL Server dialect the queries use.
        return DriverManager.getConnection("jdbc:h2:mem:standin_" + db
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
    }

    private static void seed() throws Exception {
        // The path is relative to the JVM's working directory, so the JVM must start in the
        // project root.
        String script = new String(Files.readAllBytes(new File("stubs/server/data.sql").toPath()), StandardCharsets.UTF_8);
        // A section header is a line holding only "-- @db" and a word. (?m) makes ^ and $ match at
        // each line's start and end.
        Matcher m = Pattern.compile("(?m)^-- @db (\\w+)\\s*$").matcher(script);
        List<String> names = new ArrayList<String>();
        List<Integer> starts = new ArrayList<Integer>();
        while (m.find()) {
            names.add(m.group(1));
            // The section's text begins just past its header line.
            starts.add(m.end());
        }
        // Text before the first header is run on no database.
        for (int i = 0; i < names.size(); i++) {
            // The next section's start lies just past its header, so lastIndexOf from there finds
            // that header, which ends this section. The last section runs to the end of the
            // script. Example: with headers at offsets 0 and 500, the first section spans from its
            // header's end up to 500.
            int end = i + 1 < names.size() ? script.lastIndexOf("-- @db", starts.get(i + 1)) : script.length();
            try (Connection c = conn(names.get(i))) {
                // The whole section is one script on one connection.
                RunScript.execute(c, new StringReader(script.substring(starts.get(i), end)));
            }
        }
    }

    private static List<Map<String, Object>> list(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                Object v = rs.getObject(i);
                // Timestamp is checked first because it is itself a java.util.Date. Timestamps
                // become epoch milliseconds (a JSON number). Other dates, such as java.sql.Date,
                // become their toString, yyyy-mm-dd.
                if (v instanceof Timestamp) v = ((Timestamp) v).getTime();
                else if (v instanceof java.util.Date) v = v.toString();
                // Keyed by label, so an AS alias names the key. The LinkedHashMap keeps the select
                // order in the JSON.
                row.put(md.getColumnLabel(i), v);
            }
            out.add(row);
        }
        return out;
    }

    private static Map<String, Object> one(String db, String sql, Object... params) {
        List<Map<String, Object>> r = rows(db, sql, params);
        // Callers treat null as "not found", and most turn it into a Fail.
        return r.isEmpty() ? null : r.get(0);
    }

    /** Runs an update; returns the generated key of an insert, or else the update count. */
    private static long update(String db, String sql, Object... params) {
        try (Connection c = conn(db); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            int n = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // Only SQL that starts with uppercase "INSERT" returns a key. UPDATE and DELETE
                // return the row count, which delPartOrder checks for 0. An insert that yields no
                // key also returns its count.
                return sql.startsWith("INSERT") && keys.next() ? keys.getLong(1) : n;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refused request: the message goes back as errormsg or header.errMsg. */
    private static final class Fail extends RuntimeException {
        /**
         * Unchecked, so it passes out of the switch cases to company() or handle. Those answer it
         * as a normal HTTP 200 reply with a failure code, unlike other exceptions.
         */
        Fail(String message) {
            super(message);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Only the last segment routes, so /app_back/service/login and /login reach the same
            // method.
            String name = path.substring(path.lastIndexOf('/') + 1);
            // Read before routing, so the request body is consumed on every branch, static files
            // included.
            Map<String, String> p = params(ex);
            if (COMPANY.contains(name)) {
                // Always HTTP 200. Success or failure lies in returncode.
                send(ex, 200, "text/xml; charset=UTF-8", company(name, p).getBytes(StandardCharsets.UTF_8));
            } else if (EM.contains(name)) {
                Object reply;
                try {
                    reply = em(name, p);
                } catch (Fail f) {
                    // The Fail message becomes errMsg with status 0. Other exceptions skip this
                    // catch and end as HTTP 500.
                    reply = ok(0, f.getMessage());
                }
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                // name is only the last path segment, so lookups stay directly inside
                // stubs/server/files.
                File f = new File("stubs/server/files", name);
                // An empty name (a path ending in "/") or a name that is a directory gives 404.
                if (name.isEmpty() || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // Types are chosen by extension. Anything other than .pdf, .png or .jpg is
                    // sent as octet-stream.
                    String type = name.endsWith(".pdf") ? "application/pdf"
                            : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(f.toPath()));
                }
            }
        } catch (Exception e) {
            // The body is the exception's toString, e.g. "java.lang.IllegalArgumentException: no
            // such machine: X".
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known in advance. To HttpServer a length of 0 means a chunked body of any
        // length, so an empty file is sent chunked.
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query string and the urlencoded form body, decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        // Reads until read returns -1. The whole body is buffered, since the form may be there.
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Map<String, String> p = new LinkedHashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        // The raw query is split on & and = before decoding, so an encoded %26 stays inside its
        // value. Query pairs go in first and body pairs second, so a body value replaces a query
        // value with the same key.
        for (String form : new String[]{query == null ? "" : query, new String(body.toByteArray(), StandardCharsets.UTF_8)}) {
            for (String pair : form.split("&")) {
                // Skips the empty pieces left by an empty query or body, or by "a=1&&b=2".
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                // A pair without '=' maps to "". URLDecoder also turns '+' into a space.
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** A parameter, with "" for one that is missing or sent as null. */
    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        // Trimmed, so " 5 " reads as "5". The literal text "null" counts as missing.
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static int num(String v) {
        try {
            // An empty string also fails here. The client then gets a status-0 reply naming the
            // value, not an HTTP 500.
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误: " + v);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // kv alternates key, value, so it must have an even length. Insertion order is kept.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static List<Object> listOf(Object item) {
        // A mutable one-element list. Several company replies wrap a single object in a JSON array
        // this way.
        List<Object> l = new ArrayList<Object>();
        l.add(item);
        return l;
    }

    /** Replaces the named fields of each row by the Base64 of their UTF-8 bytes. */
    private static List<Map<String, Object>> b64(List<Map<String, Object>> rows, String... keys) {
        // Rows are changed in place and the same list is returned. "abc" becomes "YWJj". A null
        // value becomes the Base64 of the text "null", because String.valueOf yields that text.
        for (Map<String, Object> row : rows)
            for (String k : keys)
                row.put(k, Base64.getEncoder().encodeToString(String.valueOf(row.get(k)).getBytes(StandardCharsets.UTF_8)));
        return rows;
    }

    private static String esc(String s) {
        // & is replaced first, so the & of the entities added next is not escaped again. Only
        // element text is built, so quotes are left alone.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- company web service

    private static String company(String method, Map<String, String> p) {
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>";
        try {
            Object info = companyInfo(method, p);
            // A String result (savemsg's reply text) goes in as it is. Any other result is sent as
            // JSON text inside returninfo.
            String text = info instanceof String ? (String) info : GSON.toJson(info);
            return head + "<returncode>1</returncode><returninfo>" + esc(text) + "</returninfo></root>";
        } catch (Fail f) {
            // A failure answers returncode 0 with errormsg and no returninfo.
            return head + "<returncode>0</returncode><errormsg>" + esc(f.getMessage()) + "</errormsg></root>";
        }
    }

    private static Object companyInfo(String method, Map<String, String> p) {
        // Any language value other than "0", a missing one included, selects "1".
        String lang = "0".equals(s(p, "language")) ? "0" : "1";
        String menu = s(p, "menuid"), id = s(p, "id");
        switch (method) {
            case "getmiancategory":
                // The menuid picks the content. Menus 1, 6, 7 and 9 list categories; 11 lists
                // categories with their products; 2 to 5 use the menu id itself as the product
                // catid; 8 lists openings; 10 lists branches grouped by address type.
                switch (menu) {
                    case "1": case "6": case "7": case "9":
                        return rows(SV, "SELECT id, tittle FROM category WHERE menuid=? AND lang=? ORDER BY sortno", menu, lang);
                    case "11": {
                        List<Map<String, Object>> cats = rows(SV, "SELECT id, tittle FROM category WHERE menuid='11' AND lang=? ORDER BY sortno", lang);
                        // The category id is used as a product catid, so the cast needs the
                        // category id column to hold strings.
                        for (Map<String, Object> c : cats) c.put("list", products((String) c.get("id"), lang));
                        return cats;
                    }
                    case "2": case "3": case "4": case "5":
                        return products(menu, lang);
                    case "8":
                        // Only the context text is Base64-encoded.
                        return b64(rows(SV, "SELECT postname, deptname, cityname, peoplenumber, exittime, recruitmenttype, context"
                                + " FROM opening WHERE lang=? ORDER BY id", lang), "context");
                    case "10": {
                        // Grouping on addresstype and typesort gives one row per type in typesort
                        // order. Each row then gets its branches under "list".
                        List<Map<String, Object>> types = rows(SV, "SELECT addresstype FROM branch WHERE lang=?"
                                + " GROUP BY addresstype, typesort ORDER BY typesort", lang);
                        for (Map<String, Object> t : types)
                            t.put("list", branches(lang, "addresstype=?", t.get("addresstype")));
                        return types;
                    }
                    default:
                        throw new Fail("栏目不存在");
                }
            case "getsubcategorydetial":
                switch (menu) {
                    case "1": case "6": {
                        // id is the category id. Menu 1 also encodes the title; menu 6 encodes
                        // only the body.
                        List<Map<String, Object>> page = rows(SV, "SELECT tittle, iconimg, cntext FROM article WHERE catid=? AND lang=?", id, lang);
                        if (page.isEmpty()) throw new Fail("内容不存在");
                        return menu.equals("1") ? b64(page, "tittle", "cntext") : b64(page, "cntext");
                    }
                    case "7":
                        // The reply is one object whose "list" holds the articles. CAST sorts ids
                        // as numbers, so "10" follows "9".
                        return listOf(m("list", b64(rows(SV, "SELECT id, tittle, iconimg, cntext FROM article WHERE catid=? AND lang=?"
                                + " ORDER BY CAST(id AS INT)", id, lang), "cntext")));
                    case "9": {
                        // The type's title is checked first, so an unknown type fails instead of
                        // giving an empty list.
                        Map<String, Object> type = one(SV, "SELECT tittle FROM category WHERE menuid='9' AND id=? AND lang=?", id, lang);
                        if (type == null) throw new Fail("栏目不存在");
                        return listOf(m("newmsgtypename", type.get("tittle"), "list", news(lang, "typeid=?", id)));
                    }
                    case "2": case "3": case "4": case "5":
                        return products(menu, lang);
                    default:
                        throw new Fail("栏目不存在");
                }
            case "search": {
                // An empty keyword gives "%%", which matches every title and note that is not
                // null.
                String like = "%" + s(p, "keyword") + "%";
                return rows(SV, "SELECT tittle, createtime, note, iconimg FROM news WHERE lang=? AND (tittle LIKE ? OR note LIKE ?)"
                        + " ORDER BY createtime DESC", lang, like, like);
            }
            case "findPushmsginfoByid": {
                List<Map<String, Object>> item = news(lang, "id=?", s(p, "objectid"));
                if (item.isEmpty()) throw new Fail("新闻不存在");
                return item;
            }
            case "gotPicCode": {
                // The code is zero-padded to four digits, so 42 gives "0042". The generated row id
                // n goes in the image URL, so each call gets a distinct URL.
                long n = update(SV, "INSERT INTO piccode (code) VALUES (?)", String.format("%04d", RANDOM.nextInt(10000)));
                return listOf(m("url", "http://203.0.113.10/app_back/piccode/piccode.png?n=" + n));
            }
            case "gettype":
                return rows(SV, "SELECT id, name FROM msgtype WHERE lang=? ORDER BY id", lang);
            case "savemsg": {
                // These four fields are required. addr may be empty.
                for (String k : new String[]{"name", "tel", "mail", "content"})
                    if (s(p, k).isEmpty()) throw new Fail("请填写完整的留言信息");
                if (one(SV, "SELECT id FROM msgtype WHERE id=?", s(p, "type")) == null) throw new Fail("请选择留言类型");
                update(SV, "INSERT INTO message (name, addr, tel, mail, typeid, content) VALUES (?,?,?,?,?,?)",
                        s(p, "name"), s(p, "addr"), s(p, "tel"), s(p, "mail"), s(p, "type"), s(p, "content"));
                return "感谢您的留言，我们会尽快与您联系！";
            }
            case "findAllProvice":
                // An empty id makes ?='' true and lists all provinces. The id is passed twice to
                // fill both placeholders.
                return rows(SV, "SELECT id, name FROM province WHERE lang=? AND (?='' OR id=?) ORDER BY id", lang, id, id);
            case "findAllWorktype":
                return rows(SV, "SELECT id, name FROM worktype WHERE lang=? ORDER BY id", lang);
            case "searchJob": {
                String prov = s(p, "provice"), kind = s(p, "kind"), title = s(p, "jobTitle");
                // Each optional filter has the form (?='' OR col=?), so an empty parameter turns
                // it off. args repeats each value for its two placeholders.
                String where = " FROM opening WHERE lang=? AND (?='' OR provinceid=?) AND (?='' OR worktypeid=?) AND (?='' OR postname LIKE ?)";
                Object[] args = {lang, prov, prov, kind, kind, title, "%" + title + "%"};
                // Counted with the same filters, so the page count matches the rows that paging
                // will return.
                int total = ((Number) one(SV, "SELECT COUNT(*) AS n" + where, args).get("n")).intValue();
                // Ceiling division: 12 rows give 3 pages, and 10 give 2.
                int pages = (total + PAGE_SIZE - 1) / PAGE_SIZE;
                // The page is clamped to [1, pages], so page 9 of 3 gives 3. With no matches,
                // min(page, 0) is 0 and max makes it 1, which gives offset 0 and no rows. A
                // non-numeric page fails through num.
                int page = Math.max(1, Math.min(s(p, "page").isEmpty() ? 1 : num(s(p, "page")), pages));
                Object[] pageArgs = Arrays.copyOf(args, args.length + 2);
                // The offset for OFFSET ?: page 3 gives (3 - 1) * 5 = 10.
                pageArgs[args.length] = (page - 1) * PAGE_SIZE;
                pageArgs[args.length + 1] = PAGE_SIZE;
                List<Map<String, Object>> jobs = rows(SV, "SELECT postname, deptname, cityname, peoplenumber, context" + where
                        + " ORDER BY id OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", pageArgs);
                // Each job row carries the total page count as text.
                for (Map<String, Object> j : jobs) j.put("pagenumber", String.valueOf(pages));
                return b64(jobs, "context");
            }
            case "searchbranch": {
                String like = "%" + s(p, "keyword") + "%";
                // Matches the keyword against the company name or the address, across all address
                // types.
                return branches(lang, "(companyname LIKE ? OR companyaddress LIKE ?)", like, like);
            }
            default:
                throw new Fail("未知方法");
        }
    }

    private static List<Map<String, Object>> products(String catid, String lang) {
        // Ordered numerically by CAST, so every id must parse as an integer. Only cntext is
        // Base64-encoded.
        return b64(rows(SV, "SELECT id, tittle, cntext, iconimg, iconimgs, pdfs FROM product WHERE catid=? AND lang=?"
                + " ORDER BY CAST(id AS INT)", catid, lang), "cntext");
    }

    private static List<Map<String, Object>> news(String lang, String where, String arg) {
        // where is a fragment with exactly one placeholder, filled by arg. tittle, context and
        // contextnew are Base64-encoded; note and iconimg stay plain.
        return b64(rows(SV, "SELECT tittle, createtime, note, context, contextnew, iconimg FROM news WHERE lang=? AND " + where
                + " ORDER BY createtime DESC", lang, arg), "tittle", "context", "contextnew");
    }

    private static List<Map<String, Object>> branches(String lang, String where, Object... args) {
        Object[] all = new Object[args.length + 1];
        // lang comes first because "lang=?" precedes the caller's fragment. args then fill that
        // fragment's placeholders in order.
        all[0] = lang;
        System.arraycopy(args, 0, all, 1, args.length);
        return b64(rows(SV, "SELECT companyname, companyaddress, companytel, lat, lng FROM branch WHERE lang=? AND " + where
                + " ORDER BY typesort, id", all), "companyname", "companyaddress");
    }

    // ---------------------------------------------------------------- equipment-management services

    /** The reply: {"header":{"status","errMsg"}} followed by the given fields. */
    private static Map<String, Object> ok(int status, String msg, Object... kv) {
        // The LinkedHashMap keeps header first and the fields in call order. Status 1 means
        // success and 0 failure.
        Map<String, Object> reply = m("header", m("status", status, "errMsg", msg));
        // A field named "header" would replace the header.
        reply.putAll(m(kv));
        return reply;
    }

    /** A comma list of ids, checked to be numbers, for an IN clause. */
    private static String ids(String list) {
        StringBuilder sb = new StringBuilder();
        for (String id : list.split(",")) {
            if (id.trim().isEmpty()) continue;
            // Every piece goes through num, so the IN list holds only integers. "3, ,5" gives
            // "3,5", and a non-number fails.
            sb.append(sb.length() == 0 ? "" : ",").append(num(id.trim()));
        }
        // An empty or all-blank list fails, because "IN ()" is not valid SQL.
        if (sb.length() == 0) throw new Fail("请选择商品");
        return sb.toString();
    }

    private static final String USER_DATA = "SELECT fstLoginFlag, imsi, phone, CUNO, name, CSRName, CSRMobileNO, CSRHrid,"
            + " CSRUserId, CSRBranch FROM users WHERE phone=?";
    /**
     * The quoted alias gives the key "date". oid 0 marks a line still in the cart; otherwise oid
     * is the id of the order that took the line.
     */
    private static final String CART_LINE = "SELECT pano20, sos1, cnt, price, address, created AS \"date\", state, oid, orderid FROM part_order";

    private static Map<String, Object> em(String name, Map<String, String> p) {
        String phone = s(p, "phone");
        switch (name) {
            // All three methods share the user lookup and the password check.
            case "login": case "loginValid": case "changePWD": {
                Map<String, Object> user = one(SV, "SELECT pwd, Authority FROM users WHERE phone=?", phone);
                if (user == null) throw new Fail("用户不存在");
                if (!user.get("pwd").equals(s(p, "pwd"))) throw new Fail("密码错误");
                if (name.equals("changePWD")) {
                    // The new password needs at least 6 characters. Shorter ones change nothing.
                    if (s(p, "new_pwd").length() < 6) throw new Fail("新密码不能少于6位");
                    update(SV, "UPDATE users SET pwd=? WHERE phone=?", s(p, "new_pwd"), phone);
                    return ok(1, "修改成功");
                }
                if (name.equals("loginValid")) {
                    // Only the latest code issued for the phone, the highest id, is accepted.
                    // Older codes stop working once a new one is sent.
                    Map<String, Object> code = one(SV, "SELECT code FROM valid_code WHERE id=(SELECT MAX(id) FROM valid_code WHERE phone=?)", phone);
                    if (code == null || !code.get("code").equals(s(p, "validCode"))) throw new Fail("验证码错误");
                    // The first login is recorded, and it binds the phone's IMSI when none is bound yet.
                    update(SV, "UPDATE users SET fstLoginFlag='1', imsi=CASE WHEN imsi='' THEN ? ELSE imsi END WHERE phone=?", s(p, "imsi"), phone);
                }
                // Data is read after loginValid's update, so it already shows fstLoginFlag '1' and
                // any newly bound IMSI.
                return ok(1, "登录成功", "Authority", user.get("Authority"), "Data", one(SV, USER_DATA, phone));
            }
            case "sendValid": {
                if (one(SV, "SELECT phone FROM users WHERE phone=?", phone) == null) throw new Fail("用户不存在");
                // Six digits, zero-padded. The code is only printed to stdout, where a test or
                // user can read it.
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                update(SV, "INSERT INTO valid_code (phone, code) VALUES (?,?)", phone, code);
                System.out.println("[StandInServer] SMS code for " + phone + ": " + code);
                return ok(1, "验证码已发送");
            }
            case "getMachineList":
                return ok(1, "", "Data", rows(SV, "SELECT machineNO, machineType, machineCategory FROM machine WHERE CUNO=? ORDER BY machineNO", s(p, "CUNO")));
            case "getDailyReport": {
                java.sql.Date day;
                try {
                    // valueOf accepts only yyyy-[m]m-[d]d. Any other text, an empty one included,
                    // throws and becomes a Fail.
                    day = java.sql.Date.valueOf(s(p, "date"));
                } catch (IllegalArgumentException e) {
                    throw new Fail("日期格式错误");
                }
                // The join means the machine must belong to the given CUNO.
                Map<String, Object> d = one(SV, "SELECT d.smu, d.address FROM daily d JOIN machine m ON m.machineNO=d.machineNO"
                        + " WHERE m.CUNO=? AND d.machineNO=? AND d.rdate=?", s(p, "CUNO"), s(p, "machineNO"), day);
                if (d == null) throw new Fail("没有数据");
                return ok(1, "", "Data", d);
            }
            case "getCustomMach": {
                String cuno = s(p, "custId");
                Map<String, Object> cust = one(SV, "SELECT name AS custom, phone FROM customer WHERE CUNO=?", cuno);
                if (cust == null) throw new Fail("客户不存在");
                // smu is the highest reading dated today or earlier. It is null for a machine with
                // no readings, which serializeNulls keeps in the JSON.
                return ok(1, "", "custInfo", cust, "machData", rows(SV, "SELECT m.machineNO AS serialnumber, (SELECT MAX(d.smu) FROM daily d"
                        + " WHERE d.machineNO=m.machineNO AND d.rdate<=CURRENT_DATE) AS smu FROM machine m WHERE m.CUNO=? ORDER BY m.machineNO", cuno));
            }
            case "getCsrMachSOS":
                // Each compartment name appears once, however many PDFs it has.
                return ok(1, "", "data", rows(SV, "SELECT DISTINCT compartname FROM sos_pdf WHERE machineNO=? ORDER BY compartname", s(p, "machineNO")));
            case "getPdfbyCompart":
                // The machine comes from the machId parameter here, not machineNO.
                return ok(1, "", "data", rows(SV, "SELECT pdfadd, createDate FROM sos_pdf WHERE machineNO=? AND compartname=?"
                        + " ORDER BY createDate DESC", s(p, "machId"), s(p, "compartname")));
            case "getPartsInfo": {
                String sos = s(p, "sos");
                // An sos of "000" accepts any SOS1; any other value must match exactly.
                Map<String, Object> root = one(SP, "SELECT SOS1, PANO20, SCPNDS, UNSL, QYHND FROM PARTS WHERE PANO20=? AND (?='000' OR SOS1=?)",
                        s(p, "partsNo"), sos, sos);
                if (root == null) throw new Fail("没有找到该零件");
                List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
                // The root goes in at level 0 with an empty parent.
                partTree(root, "", 0, tree);
                return ok(1, "", "data", tree);
            }
            case "savePartOrder": {
                // The checks run in order: the count is a positive number, the customer is
                // present, and the (pano20, sos1) part exists in the Smartphone database. The
                // price is stored as sent.
                int cnt = num(s(p, "cnt"));
                if (cnt <= 0) throw new Fail("数量必须大于0");
                if (s(p, "custid").isEmpty()) throw new Fail("请先登录");
                if (one(SP, "SELECT PANO20 FROM PARTS WHERE PANO20=? AND SOS1=?", s(p, "pano20"), s(p, "sos1")) == null) throw new Fail("零件不存在");
                update(SV, "INSERT INTO part_order (pano20, sos1, cnt, price, address, custid) VALUES (?,?,?,?,?,?)",
                        s(p, "pano20"), s(p, "sos1"), cnt, s(p, "price"), s(p, "address"), s(p, "custid"));
                return ok(1, "已加入购物车");
            }
            case "getPartOrder": {
                String flag = s(p, "flag");
                // An empty flag or "0" lists the cart (oid=0). Any other flag lists lines already
                // ordered.
                List<Map<String, Object>> lines = rows(SV, CART_LINE + " WHERE custid=? AND "
                        + (flag.isEmpty() || flag.equals("0") ? "oid=0" : "oid<>0") + " ORDER BY orderid", s(p, "csrid"));
                // An empty cart answers status 0, which is what makes the cart screen clear its list.
                if (lines.isEmpty()) throw new Fail("购物车为空");
                return ok(1, "", "data", lines);
            }
            case "saveOrder": {
                // orderid is a comma list of cart line ids owned by csrid.
                String csrid = s(p, "csrid"), in = ids(s(p, "orderid"));
                List<Map<String, Object>> lines = rows(SV, "SELECT pano20, sos1, cnt, price FROM part_order WHERE custid=? AND oid=0"
                        + " AND orderid IN (" + in + ") ORDER BY orderid", csrid);
                if (lines.isEmpty()) throw new Fail("请选择购物车中的商品");
                // The generated order id becomes the oid of the moved lines. The total cnt is
                // stored as sent.
                long id = update(SV, "INSERT INTO orders (csrid, csrname, cnt) VALUES (?,?,?)", csrid, s(p, "csrname"), s(p, "cnt"));
                // Same filter as the select above, so the lines listed in the mail are exactly the
                // ones moved out of the cart. Their state becomes '1'.
                update(SV, "UPDATE part_order SET oid=?, state='1' WHERE custid=? AND oid=0 AND orderid IN (" + in + ")", id, csrid);
                StringBuilder body = new StringBuilder("订单号: " + id + "\n客户: " + s(p, "csrname") + " (" + csrid + ")\n");
                for (Map<String, Object> l : lines)
                    body.append(l.get("pano20")).append(" / ").append(l.get("sos1")).append(" x ").append(l.get("cnt"))
                            .append(" @ ").append(l.get("price")).append('\n');
                body.append("合计: ").append(s(p, "cnt"));
                // The receiver and cc come from the customer whose CUNO equals csrid. Both are ""
                // when there is none.
                Map<String, Object> cust = one(SV, "SELECT csrmail, ccmail FROM customer WHERE CUNO=?", csrid);
                return ok(1, "订单提交成功", "receiver", cust == null ? "" : cust.get("csrmail"), "cc", cust == null ? "" : cust.get("ccmail"),
                        "subject", "零件订单 " + id + " - " + s(p, "csrname"), "content", body.toString());
            }
            case "delPartOrder": {
                // Only cart lines (oid=0) are deleted. A count of 0 means none of the ids was in a
                // cart.
                if (update(SV, "DELETE FROM part_order WHERE oid=0 AND orderid IN (" + ids(s(p, "orderId")) + ")") == 0)
                    throw new Fail("没有可删除的商品");
                return ok(1, "删除成功");
            }
            case "getOrderByCsrid":
                // Newest order first.
                return ok(1, "", "data", rows(SV, "SELECT id, csrid, csrname, created AS \"date\", cnt FROM orders WHERE csrid=? ORDER BY id DESC", s(p, "csrid")));
            case "getPartOrderByoid":
                // oid must be numeric, or the call fails through num.
                return ok(1, "", "data", rows(SV, CART_LINE + " WHERE custid=? AND oid=? ORDER BY orderid", s(p, "csrid"), num(s(p, "oid"))));
            case "saveDispatchSMS": {
                // problemDesc, smu and the other fields may be empty. The customer name is taken
                // from the customer table, not from the request.
                for (String k : new String[]{"customerId", "customerPhoneNO", "serialNO", "address", "suspended"})
                    if (s(p, k).isEmpty()) throw new Fail("报修信息不完整");
                Map<String, Object> cust = one(SV, "SELECT name FROM customer WHERE CUNO=?", s(p, "customerId"));
                if (cust == null) throw new Fail("客户不存在");
                update(SV, "INSERT INTO dispatch (hrid, userId, sender, branch, customerId, CustomerName, customerPhoneNO, SerialNo, address,"
                                + " SmartPhoneFlag, warranty, suspended, ProblemDesc, smu, senderFlag) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        s(p, "hrid"), s(p, "userId"), s(p, "sender"), s(p, "branch"), s(p, "customerId"), cust.get("name"),
                        s(p, "customerPhoneNO"), s(p, "serialNO"), s(p, "address"), s(p, "SmartPhoneFlag"), s(p, "warranty"),
                        s(p, "suspended"), s(p, "problemDesc"), s(p, "smu"), s(p, "senderFlag"));
                return ok(1, "报修提交成功");
            }
            case "getDispatchListCustByPhone":
                // FORMATDATETIME yields text, so SMSTime reaches the client as "yyyy-MM-dd
                // HH:mm:ss" rather than the milliseconds list() gives timestamps.
                return ok(1, "", "Data", rows(SV, "SELECT SMSIndex, CustomerName, status, ProblemDesc, SerialNo,"
                        + " FORMATDATETIME(SMSTime, 'yyyy-MM-dd HH:mm:ss') AS SMSTime FROM dispatch WHERE customerPhoneNO=? ORDER BY SMSIndex DESC", phone));
            case "report":
                // The reply has no header. An unknown machine throws out to handle's HTTP 500.
                return report(s(p, "serial"), s(p, "custom"));
            case "GETbySql": {
                String db = s(p, "db");
                // Only the Smartphone and workflow databases are reachable here.
                if (!db.equals(SP) && !db.equals(WF)) throw new Fail("数据库不存在: " + db);
                try (Connection c = conn(db); Statement st = c.createStatement()) {
                    // execute returns true when the statement produced a result set, whose rows
                    // become Data. An update or DDL gives an empty list.
                    return ok(1, "", "Data", st.execute(s(p, "sql")) ? list(st.getResultSet()) : new ArrayList<Object>());
                } catch (SQLException e) {
                    // SQL errors come back as status 0 with H2's message.
                    throw new Fail(e.getMessage());
                }
            }
            default:
                throw new Fail("未知接口");
        }
    }

    /** Adds a part and, depth first, its sub-parts. */
    private static void partTree(Map<String, Object> part, String parent, int level, List<Map<String, Object>> out) {
        // Children are the parts whose RPPANO is this part's PANO20, sorted by PANO20.
        List<Map<String, Object>> kids = rows(SP, "SELECT SOS1, PANO20, SCPNDS, UNSL, QYHND FROM PARTS WHERE RPPANO=? ORDER BY PANO20", part.get("PANO20"));
        // UNSL must be a DECIMAL column for this cast. toPlainString avoids exponent form, so 1E+1
        // prints "10".
        out.add(m("sos1", part.get("SOS1"), "pano20", part.get("PANO20"), "scpnds", part.get("SCPNDS"),
                "unsl", ((BigDecimal) part.get("UNSL")).toPlainString(), "qyhnd", part.get("QYHND"), "rppano", parent,
                "hasChild", !kids.isEmpty(), "level", level));
        // Depth first: with A over B and C, and B over D, the output is A(0, ""), B(1, A), D(2,
        // B), C(1, A).
        for (Map<String, Object> kid : kids) partTree(kid, (String) part.get("PANO20"), level + 1, out);
    }

    /** The monthly chart: this month's daily hours of one machine. An unknown machine fails as a plain-text HTTP 500. */
    private static Map<String, Object> report(String serial, String custom) {
        if (one(SV, "SELECT machineNO FROM machine WHERE machineNO=?", serial) == null)
            throw new IllegalArgumentException("no such machine: " + serial);
        // Covers the current calendar month only, from its first day up to but not including the
        // first of the next.
        List<Map<String, Object>> days = rows(SV, "SELECT EXTRACT(DAY FROM rdate) AS d, hours, smu FROM daily WHERE machineNO=?"
                + " AND rdate>=DATE_TRUNC(MONTH, CURRENT_DATE) AND rdate<DATEADD(MONTH, 1, DATE_TRUNC(MONTH, CURRENT_DATE)) ORDER BY rdate", serial);
        List<Object> columns = new ArrayList<Object>(), values = new ArrayList<Object>(), labels = new ArrayList<Object>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> d : days) {
            String day = String.valueOf(d.get("d"));
            // One column per day, named by the day of the month, such as "7".
            columns.add(m("name", day, "value", d.get("hours"), "color", "#fc8130"));
            values.add(d.get("hours"));
            labels.add(day);
            // hours must be a DECIMAL column for this cast.
            total = total.add((BigDecimal) d.get("hours"));
        }
        // Rounded to one decimal, half up: 7.5 + 8 + 8 = 23.5 over 3 days gives 7.8. A month with
        // no data gives 0.
        BigDecimal avg = days.isEmpty() ? BigDecimal.ZERO : total.divide(BigDecimal.valueOf(days.size()), 1, RoundingMode.HALF_UP);
        // lineData and labers are strings holding JSON, nested inside the JSON reply. smu is the
        // last day's reading, or 0 when there are no days.
        return m("colunmData", columns,
                "lineData", GSON.toJson(listOf(m("name", serial, "value", values, "color", "#1f7e92", "line_width", 2))),
                "labers", GSON.toJson(labels),
                "serialObj", m("serial", serial, "custom", custom, "days", days.size(), "totalHours", total, "avgHours", avg,
                        "smu", days.isEmpty() ? BigDecimal.ZERO : days.get(days.size() - 1).get("smu")));
    }
}
