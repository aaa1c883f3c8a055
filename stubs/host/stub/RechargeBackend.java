// Stand-in for the recharge backend (the server behind clsVariables.DomailUrl), for local runs and tests.
// Plain JDK only: answers the pages the app calls with XML (or small HTML), computed from the request and in-memory state.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class RechargeBackend {

    static final String SALT = "stub-salt-key";
    static final String API_END_POINT = "/pg/v1/pay";
    static final String MERCHANT_ID = "STUBMERCHANT";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    static class User {
        String userName, password, pin, name, mobile, email, userType, whatsapp, wallettype, enableGateway, pinStatus;
        boolean kyc;
        BigDecimal balance, balance2 = BigDecimal.ZERO;
        int units;
    }

    /** A recharge made through MobRecharge.aspx; status Success/Failure/Pending/Refund, Pending ones wait for a UPI payment. */
    record Txn(String id, String user, String number, String operator, String type, BigDecimal amount, String status, LocalDateTime date) { }

    /** An autopool row: reqMode 0 = pool entry (autopool report), 1 = income (income report). */
    record Pool(String id, String user, int reqMode, BigDecimal amount, BigDecimal cost, BigDecimal balance, int units, String level, LocalDateTime date) { }

    record Plan(int id, String name, BigDecimal amount, String... desc) { }

    /** A plan purchase from buyplan.aspx; status Pending until paid (Accepted) or Rejected. */
    static class Purchase {
        String id, user, phoneModel = "Pixel 7", status, tranNo = "", remarks;
        Plan plan;
        LocalDateTime date;
    }

    record Reply(int code, String type, byte[] body) { }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Txn> txns = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final List<Pool> pools = new ArrayList<>();
    private final List<Plan> plans = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private int nextTxn = 1001, nextPurchase = 2001, nextPool = 3001;
    private HttpServer server;
    private int port;

    public RechargeBackend() {
        addUser("9000000001", "pass123", "1234", "Asha Retail", "Paid User", true, "500.00");
        addUser("9000000002", "pass456", "4321", "Ravi Free", "Free User", false, "50.00");
        int i = 1;
        for (String[] x : new String[][]{{"Silver", "199", "Cashback on every recharge"}, {"Gold", "499", "Higher cashback on recharges"},
                {"Platinum", "999", "Highest cashback on recharges"}}) {
            plans.add(new Plan(i, x[0], new BigDecimal(x[1]), x[0] + " membership", x[2], "Autopool entry level " + i++,
                    "Valid for 365 days", "Priority support", "Instant activation after payment"));
        }
        // Seed rows are dated relative to today (today's ones early in the day), so the reports' default range (today) has data.
        LocalDateTime today = LocalDate.now().atTime(0, 10);
        txn("9000000001", "9876543210", "AT", "Prepaid", "20", "Success", today.minusDays(1).plusHours(10));
        txn("9000000001", "9876500000", "JIO", "Prepaid", "149", "Failure", today.minusDays(2).plusHours(12));
        txn("9000000001", "9123456789", "GPR", "Google Play", "100", "Success", today);
        txn("9000000002", "9988776655", "VI", "Prepaid", "10", "Refund", today.minusDays(3).plusHours(9));
        purchase("9000000001", 1, "Accepted", "Plan activated", today.minusDays(3).plusHours(11));
        purchase("9000000001", 2, "Rejected", "Payment failed", today.minusDays(8).plusHours(15));
        purchase("9000000002", 1, "Rejected", "Payment cancelled", today.minusDays(5).plusHours(16));
        pool("9000000001", 0, "199", "0", "199", 1, "1", today);
        pool("9000000001", 0, "199", "0", "398", 2, "1", today.minusDays(2).plusHours(8));
        pool("9000000001", 1, "50", "199", "448", 2, "1", today.plusMinutes(5));
        pool("9000000001", 1, "25", "199", "473", 2, "2", today.minusDays(1).plusHours(13));
        pool("9000000001", 1, "10", "199", "483", 2, "3", today.minusDays(10).plusHours(14));
        pool("9000000002", 0, "199", "0", "199", 1, "1", today.minusDays(20).plusHours(10));
    }

    public int start() throws IOException {
        return start(0);
    }

    private int start(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/mobile4/";
    }

    private String rootUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Adds or replaces a user; mobile is the user name, EnableGateway follows KYC, PINStatus is "on". */
    public synchronized void addUser(String userName, String password, String pin, String name, String userType, boolean kyc, String balance) {
        User u = new User();
        u.userName = userName;
        u.password = password;
        u.pin = pin;
        u.name = name;
        u.userType = userType;
        u.kyc = kyc;
        u.balance = new BigDecimal(balance);
        u.mobile = userName;
        u.email = userName + "@example.com";
        u.whatsapp = "91" + userName;
        u.wallettype = "0";
        u.enableGateway = kyc ? "yes" : "no";
        u.pinStatus = "on";
        u.units = 10;
        users.put(userName, u);
    }

    public synchronized String balance(String userName) {
        User u = users.get(userName);
        return u == null ? null : money(u.balance);
    }

    /** The request lines served so far (method and URI), as a server's access log keeps them. */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    public static void main(String[] args) throws Exception {
        RechargeBackend b = new RechargeBackend();
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Recharge backend stand-in at " + b.baseUrl());
        for (User u : b.users.values()) {
            System.out.println("  user " + u.userName + " / " + u.password + "  PIN " + u.pin + "  " + u.name
                    + " (" + u.userType + ", KYC " + (u.kyc ? "yes" : "no") + ", balance " + money(u.balance) + ")");
        }
        System.out.println("Serving until killed.");
    }

    // ---------------------------------------------------------------- seed helpers

    private Txn txn(String user, String number, String operator, String type, String amount, String status, LocalDateTime date) {
        Txn t = new Txn("TXN" + (nextTxn++), user, number, operator, type, new BigDecimal(amount), status, date);
        txns.add(t);
        return t;
    }

    private Purchase purchase(String user, int planId, String status, String remarks, LocalDateTime date) {
        Purchase p = new Purchase();
        p.id = "PLN" + (nextPurchase++);
        p.user = user;
        p.plan = findPlan(planId);
        p.status = status;
        p.remarks = remarks;
        if (!status.equals("Pending")) p.tranNo = "UPI" + p.id.substring(3) + "77";
        p.date = date;
        purchases.add(p);
        return p;
    }

    private void pool(String user, int reqMode, String amount, String cost, String balance, int units, String level, LocalDateTime date) {
        pools.add(new Pool("AP" + (nextPool++), user, reqMode, new BigDecimal(amount), new BigDecimal(cost), new BigDecimal(balance), units, level, date));
    }

    private Plan findPlan(int id) {
        return plans.stream().filter(p -> p.id() == id).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            String page = path.startsWith("/mobile4/") ? path.substring(9) : path.substring(1);
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                r = route(page.toLowerCase(), p);
            }
        } catch (Exception e) {
            r = text(500, "text/plain", "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    private Reply route(String page, Map<String, String> p) {
        switch (page) {
            case "login.aspx": return login(p);
            case "getusertype.aspx": return userType(p);
            case "mobrecharge.aspx": return recharge(p);
            case "planupgradereport.aspx": return planReport(p);
            case "autopoolreport.aspx": return autopoolReport(p);
            case "buyplan.aspx": return buyPlan(p);
            case "getplans.aspx": return getPlans(p);
            case "payplan.aspx": return payPlan(p);
            case "blankpageupi.aspx": return upiStatus(p);
            case "refundredlpe.html": return html("Refund Policy", "<h2>Refund Policy</h2><p>A failed recharge is refunded to your wallet within 24 hours.</p>"
                    + "<p>Money added through the payment gateway is refunded to the source account within 5-7 working days if the recharge could not be done.</p>"
                    + "<p>Plan purchases are not refundable once the plan is active.</p>");
            case "redlrcpayne2.html": return html("Terms", "<h2>Terms and condition</h2><p>By using this app you agree to recharge only numbers you own or are allowed to recharge.</p>"
                    + "<p>Wallet balance can be used only for services in this app.</p><h2>Privacy Commitment</h2>"
                    + "<p>We keep your mobile number, name and e-mail only to run your account and never sell them.</p>");
            case "slider1.png": return new Reply(200, "image/png", png(0x0A, 0x6E, 0x31));
            case "slider2.png": return new Reply(200, "image/png", png(0xF5, 0x8A, 0x1F));
            default: return text(404, "text/plain", "Not Found: " + page);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Reply text(int code, String type, String body) {
        return new Reply(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply xml(StringBuilder sb) {
        return text(200, "text/xml", sb.append("</data>").toString());
    }

    private static Reply html(String title, String body) {
        return text(200, "text/html", "<html><head><title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
    }

    /** Starts an answer: header, <data>, status and message. Close it with xml(sb). */
    private static StringBuilder data(String status, String message) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
        return tags(sb, "status", status, "message", message);
    }

    private static Reply fail(String message) {
        return xml(data("Failure", message));
    }

    private static StringBuilder t(StringBuilder sb, String tag, Object value) {
        return sb.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
    }

    /** Appends tag/value pairs: tags(sb, "ID", id, "Amount", amount, ...). */
    private static StringBuilder tags(StringBuilder sb, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) t(sb, (String) kv[i], kv[i + 1]);
        return sb;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Finds the user; UserName/Password may arrive encoded twice (buyplan.aspx), so a second decode is tried. */
    private User auth(Map<String, String> p) {
        String name = p.get("UserName"), pass = p.get("Password");
        if (name == null || pass == null) return null;
        User u = users.get(name);
        if (u == null) u = users.get(dec(name));
        if (u != null && (u.password.equals(pass) || u.password.equals(dec(pass)))) return u;
        return null;
    }

    // ---------------------------------------------------------------- pages

    private Reply login(Map<String, String> p) {
        if (!p.containsKey("UserName")) {
            return xml(sliders(tags(data("Success", "Welcome"), "color", "#0A6E31", "news", news())));
        }
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        StringBuilder sb = tags(data("Success", "Login Successful"), "balance", money(u.balance), "balance2", money(u.balance2),
                "usertype", u.userType, "email", u.email, "name", u.name, "mobile", u.mobile,
                "f", count(u, "Failure"), "s", count(u, "Success"), "p", count(u, "Pending"), "r", count(u, "Refund"),
                "color", "#0A6E31", "news", news(), "EnableGateway", u.enableGateway,
                "MinRet", 10, "MaxRet", 10000, "MinDist", 100, "MinSd", 500, "MaxDist", 50000, "MaxSd", 100000,
                "MinAPIUser", 10, "MaxAPIUser", 25000, "MinUser", 10, "MaxUser", 5000,
                "PINStatus", u.pinStatus, "KycStatus", u.kyc ? "yes" : "no", "whatsapp", u.whatsapp, "wallettype", u.wallettype,
                "shopping", "no", "UnitsBlc", u.units, "PMerchantID", MERCHANT_ID);
        return xml(sliders(sb));
    }

    private String news() {
        return "Welcome! Prepaid, DTH, Google Play and Credit Card payments are live. Plans start at Rs " + plans.get(0).amount().toPlainString() + ".";
    }

    private StringBuilder sliders(StringBuilder sb) {
        for (int i = 1; i <= 2; i++) t(sb.append("<slider>"), "sliderimage", rootUrl() + "slider" + i + ".png").append("</slider>");
        return sb;
    }

    private long count(User u, String status) {
        return txns.stream().filter(t -> t.user().equals(u.userName) && t.status().equals(status)).count();
    }

    private Reply userType(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        return xml(tags(data("Success", "User type found"), "usertype", u.userType, "gettype", p.getOrDefault("gettype", ""),
                "KycStatus", u.kyc ? "yes" : "no"));
    }

    private Reply recharge(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        String sec = p.getOrDefault("pinsecurity", "");
        boolean pinNeeded = sec.equalsIgnoreCase("on") || ((sec.isEmpty() || sec.equals("null")) && u.pinStatus.equals("on"));
        if (pinNeeded && !u.pin.equals(p.getOrDefault("PIN", ""))) return fail("Invalid PIN");
        BigDecimal amount = num(p.get("amount"));
        if (amount == null || amount.signum() <= 0) return fail("Invalid Amount");
        String number = p.getOrDefault("number", "").trim();
        if (number.isEmpty()) return fail("Invalid Number");
        String op = p.getOrDefault("operatorcode", ""), type = p.getOrDefault("rechargeType", op);
        if (amount.compareTo(u.balance) > 0) {
            Txn t = txn(u.userName, number, op, type, amount.toPlainString(), "Pending", LocalDateTime.now().withNano(0));
            BigDecimal due = amount.subtract(u.balance);
            String json = "{\"merchantId\":\"" + MERCHANT_ID + "\",\"merchantTransactionId\":\"" + t.id() + "\",\"merchantUserId\":\""
                    + u.userName + "\",\"amount\":" + due.movePointRight(2).setScale(0, RoundingMode.UP) + ",\"rechargeAmount\":\""
                    + money(amount) + "\",\"mobileNumber\":\"" + number.replaceAll("[^0-9A-Za-z]", "") + "\",\"callbackUrl\":\""
                    + rootUrl() + "blankpageupi.aspx?client_txn_id=" + t.id() + "\",\"paymentInstrument\":{\"type\":\"PAY_PAGE\"}}";
            String encoded = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            return xml(tags(data("Failure", "Insufficient Balance"), "Id", t.id(), "EncodedJson", encoded,
                    "Checksum", sha256(encoded + SALT), "ApiEndPoint", API_END_POINT));
        }
        u.balance = u.balance.subtract(amount);
        txn(u.userName, number, op, type, amount.toPlainString(), "Success", LocalDateTime.now().withNano(0));
        return xml(t(data("Success", "Recharge Successful of Rs " + amount.stripTrailingZeros().toPlainString() + " on " + number),
                "balance", money(u.balance)));
    }

    /** Reads from/to (dd-MM-yyyy); returns null when either is missing or malformed. */
    private static LocalDate[] range(Map<String, String> p) {
        try {
            return new LocalDate[]{LocalDate.parse(p.getOrDefault("from", "").trim(), DAY), LocalDate.parse(p.getOrDefault("to", "").trim(), DAY)};
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean inRange(LocalDateTime d, LocalDate[] r) {
        LocalDate day = d.toLocalDate();
        return !day.isBefore(r[0]) && !day.isAfter(r[1]);
    }

    private Reply planReport(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        LocalDate[] r = range(p);
        if (r == null) return fail("Invalid Date");
        StringBuilder rows = new StringBuilder();
        BigDecimal acc = BigDecimal.ZERO, rej = BigDecimal.ZERO, pen = BigDecimal.ZERO;
        int n = 0;
        for (Purchase x : purchases) {
            if (!x.user.equals(u.userName) || !inRange(x.date, r)) continue;
            n++;
            if (x.status.equals("Accepted")) acc = acc.add(x.plan.amount());
            else if (x.status.equals("Rejected")) rej = rej.add(x.plan.amount());
            else pen = pen.add(x.plan.amount());
            tags(rows.append("<Recharge>"), "ID", x.id, "BalanceType", "Main Wallet", "PaymentMode", "UPI", "PhoneModel", x.phoneModel,
                    "Amount", money(x.plan.amount()), "TranNo", x.tranNo, "Reason", "Upgrade to " + x.plan.name(), "Remarks", x.remarks,
                    "PaymentDate", x.date.format(STAMP), "Status", x.status, "Mode", "Plan Upgrade").append("</Recharge>");
        }
        StringBuilder sb = data("Success", n == 0 ? "No Record Found" : n + " record(s) found");
        tags(sb, "total", money(acc.add(rej).add(pen)), "Accepted", money(acc), "Rejected", money(rej), "Pending", money(pen));
        return xml(sb.append(rows));
    }

    private Reply autopoolReport(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        LocalDate[] r = range(p);
        if (r == null) return fail("Invalid Date");
        int mode = "1".equals(p.getOrDefault("ReqMode", "0").trim()) ? 1 : 0;
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (Pool x : pools) {
            if (!x.user().equals(u.userName) || x.reqMode() != mode || !inRange(x.date(), r)) continue;
            n++;
            tags(rows.append("<Recharge>"), "ID", x.id(), "Amount", money(x.amount()));
            if (mode == 1) tags(rows, "Cost", money(x.cost()), "Level", x.level());
            tags(rows, "Balance", money(x.balance()), "Units", x.units(), "AddDate", x.date().format(STAMP)).append("</Recharge>");
        }
        return xml(data("Success", n == 0 ? "No Record Found" : n + " record(s) found").append(rows));
    }

    private Reply getPlans(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><plans>");
        for (Plan x : plans) {
            String remarks = planRemarks(u, x.id());
            tags(sb.append("<Plan>"), "Id", x.id(), "Name", x.name(), "Amount", x.amount().toPlainString(), "ServiceName", "Subscription");
            for (int i = 0; i < 6; i++) t(sb, "Desc" + (i + 1), x.desc()[i]);
            tags(sb, "ButtonShow", remarks.isEmpty() ? "True" : "False", "Remarks", remarks).append("</Plan>");
        }
        return text(200, "text/xml", sb.append("</plans>").toString());
    }

    /** "" when the plan can be bought, otherwise why not (an active plan). */
    private String planRemarks(User u, int planId) {
        boolean active = purchases.stream().anyMatch(x -> x.user.equals(u.userName) && x.plan.id() == planId && x.status.equals("Accepted"));
        return active ? "Already active" : "";
    }

    private Reply buyPlan(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return fail("Invalid User Name or Password");
        BigDecimal id = num(p.get("UpgradeId")), amount = num(p.get("amount"));
        Plan plan = id == null ? null : findPlan(id.intValue());
        if (plan == null) return fail("Invalid Plan");
        if (amount == null || amount.compareTo(plan.amount()) != 0) return fail("Invalid Amount");
        if (!planRemarks(u, plan.id()).isEmpty()) return fail("Plan " + plan.name() + " is already active");
        Purchase x = purchase(u.userName, plan.id(), "Pending", "Awaiting payment", LocalDateTime.now().withNano(0));
        String model = p.getOrDefault("PhoneModel", "").trim();
        x.phoneModel = model.isEmpty() || model.equals("null") ? "Unknown" : model;
        StringBuilder sb = data("Success", "Proceed to pay Rs " + plan.amount().toPlainString() + " for " + plan.name());
        return xml(tags(sb, "url", rootUrl() + "payplan.aspx?Id=" + x.id, "Id", x.id));
    }

    /** Payment page for a plan purchase; payplan.aspx?Id=X&action=pay marks it paid (plan becomes active). */
    private Reply payPlan(Map<String, String> p) {
        String id = p.getOrDefault("Id", "");
        for (Purchase x : purchases) {
            if (!x.id.equals(id)) continue;
            if ("pay".equalsIgnoreCase(p.get("action")) && x.status.equals("Pending")) {
                x.status = "Accepted";
                x.remarks = "Plan activated";
                x.tranNo = "UPI" + x.id.substring(3) + "77";
            }
            String link = x.status.equals("Pending") ? "<p><a href=\"" + rootUrl() + "payplan.aspx?Id=" + x.id + "&amp;action=pay\">Pay now</a></p>" : "";
            return html("Pay " + x.plan.name(), "<h2>" + esc(x.plan.name()) + " plan</h2><p>Purchase " + esc(x.id) + ": Rs " + money(x.plan.amount())
                    + "</p><p>Status: " + esc(x.status) + "</p>" + link);
        }
        return text(404, "text/html", "<html><body><p>No purchase " + esc(id) + "</p></body></html>");
    }

    private Reply upiStatus(Map<String, String> p) {
        String id = p.getOrDefault("client_txn_id", "");
        for (Txn t : txns) {
            if (!t.id().equals(id)) continue;
            String state = t.status().equals("Pending") ? "Payment pending (unpaid)" : "Paid from wallet, recharge " + t.status();
            return html("Payment status", "<h2>Payment status</h2><p>Transaction " + esc(t.id()) + "</p><p>Rs " + money(t.amount()) + " for "
                    + esc(t.number()) + " (" + esc(t.type()) + ")</p><p>Status: " + esc(state) + "</p>");
        }
        return html("Payment status", "<h2>Payment status</h2><p>Transaction " + esc(id) + " not found</p>");
    }

    // ---------------------------------------------------------------- small helpers

    /** A number, or null when s is missing or not a number. */
    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32x16 PNG of one colour. */
    static byte[] png(int r, int g, int b) {
        int w = 32, h = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) raw.writeBytes(new byte[]{(byte) r, (byte) g, (byte) b});
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
            dz.write(raw.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
