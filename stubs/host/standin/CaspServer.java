// Stands in for the telematics server behind the CASP library: accounts, devices and their
// records from casp-data.json, changed by the requests, and the replies laid out as the app's
// readers take them. Static; reset() reloads it (tests call it through AppTest).
package standin;

import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CaspServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<CaspShadow> sessions = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<String> feedbacks = new ArrayList<>();
    private static final Set<String> silent = new HashSet<>();
    private static final Set<String> elsewhere = new HashSet<>();
    private static final Map<String, Map<Integer, Boolean>> switches = new HashMap<>();
    private static final List<Integer> DRIVING_ALARMS = Arrays.asList(0x00, 0x01, 0x04, 0x05, 0x06, 0x17);
    private static final Random random = new Random();
    private static JSONObject data;
    private static int sessionIds;

    private CaspServer() {
    }

    /** Reloads the data file and drops every connection, SMS code, feedback and notify switch. */
    public static synchronized void reset() {
        exit();
        smsCodes.clear();
        switches.clear();
        feedbacks.clear();
        silent.clear();
        elsewhere.clear();
        sessionIds = 1000;
        try (InputStream in = CaspServer.class.getResourceAsStream("casp-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last code sent by SMS to phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Pushes an alarm (0x32) to every connection logged in as user, unless user switched its kind
     * off; returns how many got it.
     */
    public static synchronized int pushAlarm(String user, int type, boolean accOn) {
        int kind = type == 0x02 ? (accOn ? IConnectionDirector.NMS_START_ALARM : IConnectionDirector.NMS_CAR_VIBRATION)
                : type == 0x1C ? IConnectionDirector.NMS_BATTERY_LOW : type == 0x1D ? IConnectionDirector.NMS_COOLANT_HIGH
                : type == 0x1E ? IConnectionDirector.NMS_VEHICLE_BREAKDOWN
                : DRIVING_ALARMS.contains(type) ? IConnectionDirector.NMS_DRIVING_BEHAVIOUR : 0;
        if (!switches(user).getOrDefault(kind, true)) {
            return 0;
        }
        JSONObject p = deviceOf(user).optJSONObject("position");
        p = p == null ? new JSONObject() : p;
        String now = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
        return push(user, reply(0x32, new Object[] { (byte) type, (short) (accOn ? 0x2000 : 0),
                now.getBytes(StandardCharsets.US_ASCII), p.optDouble("lon", 0), p.optDouble("lat", 0),
                (float) p.optDouble("speed", 0), (short) p.optInt("dir"), (short) p.optInt("alt"), (byte) p.optInt("fix") }));
    }

    /** Pushes a text message (0x46) to every connection logged in as user; an insurance notice has key 0xA093. */
    public static synchronized int pushMessage(String user, String text, boolean insurance) {
        return push(user, reply(0x46, new Object[0], kv(insurance ? 0xA093 : 1, text)));
    }

    /** The account the device is bound to, "" when none, null for an unknown device. */
    public static synchronized String boundTo(String pn) {
        JSONObject d = find("devices", "pn", pn);
        return d == null ? null : d.optString("user");
    }

    /** The MD5 password of the account, or null. */
    public static synchronized String password(String user) {
        JSONObject a = find("accounts", "user", user);
        return a == null ? null : a.optString("password");
    }

    /** The feedback texts received, oldest first. */
    public static synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** From now on the server answers no login of user: the connection stays started (6). */
    public static synchronized void silence(String user) {
        silent.add(user);
    }

    /**
     * Another phone signs in as user: user's sessions here end with state 8 and later logins of
     * user are refused with 8; returns how many sessions ended.
     */
    public static synchronized int loginElsewhere(String user) {
        elsewhere.add(user);
        int n = 0;
        for (CaspShadow s : sessions) {
            if (s.state == IConnectionDirector.STATE_LOGIN_OK && user.equals(s.account)) {
                s.account = null;
                s.go(IConnectionDirector.STATE_ALREADY_LOGIN);
                n++;
            }
        }
        return n;
    }

    /**
     * The links of user's sessions drop unnoticed: a session finds it at its next heartbeat
     * (state 5), and a re-login with its session id resumes it; returns how many links dropped.
     */
    public static synchronized int cut(String user) {
        int n = 0;
        for (CaspShadow s : sessions) {
            if (s.state == IConnectionDirector.STATE_LOGIN_OK && user.equals(s.account)) {
                s.linkDown = true;
                n++;
            }
        }
        return n;
    }

    private static int push(String user, TransferableData td) {
        int n = 0;
        for (CaspShadow s : sessions) {
            if (s.state == IConnectionDirector.STATE_LOGIN_OK && user.equals(s.account)) {
                s.replies.add(td);
                n++;
            }
        }
        return n;
    }

    static synchronized void register(CaspShadow s) {
        sessions.add(s);
    }

    static synchronized void exit() {
        for (CaspShadow s : sessions) {
            s.clear();
        }
        sessions.clear();
    }

    /** The account's notify switches (on unless set off), kept across its connections. */
    static synchronized Map<Integer, Boolean> switches(String user) {
        return switches.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    static synchronized int newSessionId() {
        return ++sessionIds;
    }

    private static JSONObject data() {
        if (data == null) {
            reset();
        }
        return data;
    }

    static synchronized String text(String key) {
        return data().optString(key);
    }

    static synchronized boolean answers(String user) {
        return !silent.contains(user);
    }

    static synchronized boolean signedInElsewhere(String user) {
        return elsewhere.contains(user);
    }

    static synchronized String login(String user, String md5) {
        JSONObject a = find("accounts", "user", user);
        return a != null && a.optString("password").equalsIgnoreCase(md5) ? user : null;
    }

    static synchronized float factor(String user, String key) {
        return (float) deviceOf(user).optDouble(key, 1.0);
    }

    private static JSONObject find(String list, String key, String value) {
        JSONArray a = data().optJSONArray(list);
        for (int i = 0; value != null && i < a.length(); i++) {
            if (value.equals(a.optJSONObject(i).optString(key))) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    /** The device bound to user; an empty object when none. */
    private static JSONObject deviceOf(String user) {
        JSONObject d = user == null || user.isEmpty() ? null : find("devices", "user", user);
        return d == null ? new JSONObject() : d;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }

    private static KeyValuePair kv(int key, Object value, KeyValuePair... subs) {
        return new KeyValuePair((short) key, value, subs);
    }

    private static TransferableData reply(int command, Object[] fixed, KeyValuePair... variable) {
        TransferableData td = new TransferableData();
        td.mCommandWord = (short) command;
        td.mFixedKVPs = new KeyValuePair[fixed.length];
        for (int i = 0; i < fixed.length; i++) {
            td.mFixedKVPs[i] = kv(i, fixed[i]);
        }
        td.mVariableKVPs = variable;
        return td;
    }

    private static TransferableData reply(int command, Object[] fixed, List<KeyValuePair> variable) {
        return reply(command, fixed, variable.toArray(new KeyValuePair[0]));
    }

    private static TransferableData result(int command, int result) {
        return reply(command, new Object[] { (byte) result });
    }

    /** The local date-time of a record: "day" days from today at its local time. */
    private static LocalDateTime at(JSONObject o, int day, String timeKey) {
        return LocalDate.now().plusDays(day).atTime(LocalTime.parse(o.optString(timeKey)));
    }

    private static String utc(LocalDateTime local) {
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(TIME);
    }

    /** A date written "yyyy-M-d", or null. */
    private static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject dayRecord(JSONObject device, LocalDate date) {
        for (JSONObject r : list(device, "days")) {
            if (LocalDate.now().plusDays(r.optInt("day")).equals(date)) {
                return r;
            }
        }
        return null;
    }

    /** The account's device details (0x41); without a device the same keys come back empty. */
    static synchronized TransferableData deviceInfo(CaspShadow s) {
        JSONObject d = deviceOf(s.account);
        return reply(0x41, new Object[0], kv(0xA002, d.optString("plate")), kv(0xA003, d.optString("vin")),
                kv(0xA004, d.optString("pn")), kv(0xA006, d.optString("made")), kv(0xA0C1, d.optString("sn")),
                kv(0xA0B8, d.optString("policy")), kv(0xA0AB, d.optString("car")));
    }

    /** Day records from..to (0x77): the month grade tables, then per day its speed-time pairs and its DBO block (14 bytes, or the record's "dbo" length); type 8 asks for the grades only. */
    static synchronized TransferableData mileageFuelDay(CaspShadow s, String from, String to, int type) {
        List<KeyValuePair> var = new ArrayList<>();
        JSONObject d = deviceOf(s.account);
        LocalDate a = date(from), b = date(to);
        if (a != null && b != null) {
            for (YearMonth m = YearMonth.from(a); !m.isAfter(YearMonth.from(b)); m = m.plusMonths(1)) {
                byte[] grades = new byte[34];
                Arrays.fill(grades, 1, 32, (byte) -1);
                grades[32] = (byte) (m.getYear() % 100);
                grades[33] = (byte) m.getMonthValue();
                for (int day = 1; day <= m.lengthOfMonth(); day++) {
                    JSONObject r = dayRecord(d, m.atDay(day));
                    if (r != null) {
                        grades[day] = (byte) r.optInt("grade");
                    }
                }
                var.add(kv(3, grades));
            }
            for (LocalDate day = a; type != 8 && !day.isAfter(b); day = day.plusDays(1)) {
                JSONObject r = dayRecord(d, day);
                if (r == null) {
                    continue;
                }
                JSONArray st = r.optJSONArray("speedTime");
                ByteBuffer pairs = ByteBuffer.allocate(5 * st.length());
                for (int i = 0; i < st.length(); i++) {
                    pairs.put((byte) st.optJSONArray(i).optInt(0)).putInt(st.optJSONArray(i).optInt(1));
                }
                int metres = (int) Math.round(r.optDouble("km") * 1000);
                ByteBuffer dbo = ByteBuffer.allocate(14).putShort((short) (metres / 1000))
                        .putShort((short) Math.round(r.optDouble("fuel") * 100));
                for (String k : new String[] { "acc", "dec", "lane", "rpm", "match", "overspeed" }) {
                    dbo.put((byte) r.optInt(k));
                }
                dbo.putShort((short) (metres % 1000)).put((byte) 0).put((byte) r.optInt("brake"));
                var.add(kv(1, null, kv(1, day.toString()), kv(2, pairs.array())));
                var.add(kv(2, null, kv(1, day.toString()), kv(2, Arrays.copyOf(dbo.array(), r.optInt("dbo", 14)))));
            }
        }
        return reply(0x77, new Object[] { from, to, 1, 1 }, var);
    }

    /** Track points of one UTC date between two UTC times (0x79), one variable pair each with sub keys 1..16 in order. */
    static synchronized TransferableData mileageFuelHour(CaspShadow s, String date, String from, String to) {
        List<KeyValuePair> var = new ArrayList<>();
        String first = date + " " + from, last = date + " " + to;
        for (JSONObject trip : list(deviceOf(s.account), "trips")) {
            for (JSONObject p : list(trip, "points")) {
                String t = utc(at(p, trip.optInt("day"), "time"));
                if (t.compareTo(first) >= 0 && t.compareTo(last) <= 0) {
                    var.add(kv(1, null, kv(1, (short) p.optInt("state")), kv(2, t),
                            kv(3, (int) Math.round(p.optDouble("lon") * 100000)),
                            kv(4, (int) Math.round(p.optDouble("lat") * 100000)),
                            kv(5, (short) p.optInt("gpsSpeed")), kv(6, (short) p.optInt("dir")),
                            kv(7, (short) p.optInt("alt")), kv(8, (short) p.optInt("speed")),
                            kv(9, (short) p.optInt("mileage")),
                            kv(10, (short) Math.round(p.optDouble("fuel") * 100)),
                            kv(11, (short) Math.round(p.optDouble("use") * 100)), kv(12, (byte) p.optInt("dbo")),
                            kv(13, (short) p.optInt("aSpeed")), kv(14, (short) p.optInt("interval")),
                            kv(15, (int) Math.round(p.optDouble("total") * 100)),
                            kv(16, (int) Math.round(p.optDouble("totalFuel") * 100))));
                }
            }
        }
        return reply(0x79, new Object[] { date, from, to, 1, 1 }, var);
    }

    /** Trips starting between two UTC times (0xA5): one flat group (key 2) and the grade of their day (key 3). */
    static synchronized TransferableData tripRecords(CaspShadow s, String from, String to) {
        JSONObject d = deviceOf(s.account);
        List<KeyValuePair> subs = new ArrayList<>();
        LocalDate day = null;
        for (JSONObject trip : list(d, "trips")) {
            LocalDateTime start = at(trip, trip.optInt("day"), "start"), end = at(trip, trip.optInt("day"), "end");
            if (utc(start).compareTo(from) < 0 || utc(start).compareTo(to) > 0) {
                continue;
            }
            day = start.toLocalDate();
            List<JSONObject> points = list(trip, "points");
            JSONObject a = points.get(0), b = points.get(points.size() - 1);
            double km = Math.round((b.optDouble("total") - a.optDouble("total")) * 100) / 100.0;
            long seconds = Duration.between(start, end).getSeconds();
            Collections.addAll(subs, kv(1, subs.size()), kv(2, utc(start)), kv(3, utc(end)),
                    kv(4, a.optDouble("lon")), kv(5, a.optDouble("lat")), kv(6, b.optDouble("lon")), kv(7, b.optDouble("lat")),
                    kv(8, km), kv(9, (float) (Math.round((b.optDouble("totalFuel") - a.optDouble("totalFuel")) * 100) / 100.0)),
                    kv(10, (int) seconds), kv(11, (short) trip.optInt("accPct")), kv(12, (short) trip.optInt("decPct")),
                    kv(13, (short) trip.optInt("turnPct")), kv(18, (float) (km * 3600 / seconds)),
                    kv(19, (short) trip.optInt("brakePct")));
        }
        List<KeyValuePair> var = new ArrayList<>();
        if (!subs.isEmpty()) {
            var.add(kv(2, null, subs.toArray(new KeyValuePair[0])));
            JSONObject r = dayRecord(d, day);
            var.add(kv(3, null, kv(1, day.toString()), kv(2, (byte) (r == null ? -1 : r.optInt("grade")))));
        }
        return reply(0xA5, new Object[] { from, to, 1, 1 }, var);
    }

    static synchronized TransferableData faultCodes(CaspShadow s) {
        JSONObject d = deviceOf(s.account);
        if (d.length() == 0) {
            return reply(0x23, new Object[0]);
        }
        List<KeyValuePair> faults = new ArrayList<>();
        for (JSONObject f : list(d, "faults")) {
            faults.add(kv(1, f.optString("code")));
            faults.add(kv(2, at(f, f.optInt("day"), "time").format(TIME)));
        }
        return reply(0x23, new Object[0], kv(0, null, faults.toArray(new KeyValuePair[0])),
                kv(2, (byte) d.optInt("tank")), kv(3, (byte) d.optInt("condition")));
    }

    static synchronized TransferableData carCoordinate(CaspShadow s) {
        JSONObject p = deviceOf(s.account).optJSONObject("position");
        if (p == null) {
            return reply(0x43, new Object[] { (byte) 0, 0.0, 0.0, (short) 0, (short) 0, 0f, "", 0f }, kv(1, (byte) 0));
        }
        return reply(0x43, new Object[] { (byte) p.optInt("fix"), p.optDouble("lon"), p.optDouble("lat"),
                (short) p.optInt("dir"), (short) p.optInt("alt"), (float) p.optDouble("speed"),
                utc(at(p, p.optInt("day"), "time")), (float) p.optDouble("peak") }, kv(1, (byte) p.optInt("acc")));
    }

    static synchronized TransferableData deviceStatus(CaspShadow s) {
        JSONObject d = deviceOf(s.account);
        return d.length() == 0 ? reply(0x63, new Object[0]) : reply(0x63, new Object[0], kv(3, (byte) d.optInt("status")));
    }

    /** Registers a new account for an unbound device (0x73): 0 ok, 1 already registered, 2 no such device, 3 wrong ICCID. */
    static synchronized TransferableData register(CaspShadow s, String pn, String iccid) {
        JSONObject d = find("devices", "pn", pn);
        int result = d == null ? 2 : !d.optString("iccid").equals(iccid) ? 3 : !d.optString("user").isEmpty() ? 1 : 0;
        if (result != 0) {
            return reply(0x73, new Object[] { result });
        }
        String password = String.format("%032x", new java.math.BigInteger(128, random));
        try {
            data().getJSONArray("accounts").put(new JSONObject().put("user", pn).put("password", password));
            d.put("user", pn);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        s.account = pn;
        return reply(0x73, new Object[] { 0 }, kv(1, pn), kv(2, password));
    }

    /**
     * Sends a code to phone (0xA1): 0 sent, 1 no account has that phone (or no phone), 2 the phone
     * belongs to another account than user, 3 not a mobile number. Without a phone, the code goes
     * to the session's own account.
     */
    static synchronized TransferableData smsCode(CaspShadow s, String phone, String user) {
        if (phone == null || phone.isEmpty()) {
            phone = s.account;
        }
        int result;
        if (phone == null) {
            result = 1;
        } else if (!phone.matches("1\\d{10}")) {
            result = 3;
        } else if (user != null && !user.isEmpty()) {
            result = find("accounts", "user", phone) != null && !phone.equals(user) ? 2 : 0;
        } else {
            result = find("accounts", "user", phone) == null ? 1 : 0;
        }
        if (result == 0) {
            smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        }
        return result(0xA1, result);
    }

    /**
     * Checks the code sent to phone (0xA3): 0 ok, 1 wrong code, 2 no account. With user, that
     * account takes phone as its name; the reply carries the account's name and password.
     */
    static synchronized TransferableData verifySmsCode(CaspShadow s, String code, String phone, String user) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return result(0xA3, 1);
        }
        JSONObject a = find("accounts", "user", user == null || user.isEmpty() ? phone : user);
        if (a == null) {
            return result(0xA3, 2);
        }
        JSONObject d = find("devices", "user", a.optString("user"));
        try {
            if (d != null) {
                d.put("user", phone);
            }
            a.put("user", phone);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        smsCodes.remove(phone);
        s.account = phone;
        return reply(0xA3, new Object[] { (byte) 0 }, kv(0xA011, phone), kv(0xA012, a.optString("password")));
    }

    /** 0x71: 0 changed, 1 old password wrong, 2 no account. */
    static synchronized TransferableData changePassword(CaspShadow s, String oldPwd, String newPwd) {
        JSONObject a = find("accounts", "user", s.account);
        int result = a == null ? 2 : !a.optString("password").equalsIgnoreCase(oldPwd) ? 1 : 0;
        if (result == 0) {
            try {
                a.put("password", newPwd);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return reply(0x71, new Object[] { result });
    }

    static synchronized TransferableData feedback(CaspShadow s, String content, String contact) {
        if (content == null || content.trim().isEmpty()) {
            return result(0xA7, 1);
        }
        feedbacks.add(content);
        return result(0xA7, 0);
    }

    /** News (0xA9): type 1 the top items as a JSON array, otherwise page pageNum as a JSON object. */
    static synchronized TransferableData newsList(int pageNum, int type) {
        try {
            List<JSONObject> news = list(data(), "news");
            JSONArray items = new JSONArray();
            int size = data().optInt("newsPageSize", 10);
            for (int i = 0; i < news.size(); i++) {
                JSONObject n = news.get(i);
                if (type == 1 ? n.optBoolean("top") : i / size == pageNum - 1) {
                    items.put(new JSONObject().put("id", n.optInt("id")).put("title", n.optString("title"))
                            .put("picture", "pic/" + n.optInt("id") + ".png").put("summary", n.optString("summary")));
                }
            }
            String json = type == 1 ? items.toString()
                    : new JSONObject().put("pageNum", pageNum).put("pageCount", String.valueOf((news.size() + size - 1) / size))
                            .put("pageRecord", String.valueOf(news.size())).put("pageSize", String.valueOf(size))
                            .put("data", items).toString();
            return reply(0xA9, new Object[0], kv(1, json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0xAB: 0 bound, 1 device already bound, 2 no such device (or wrong SN), 4 the account has a device, 5 no account. */
    static synchronized TransferableData bindDevice(CaspShadow s, String pn, String sn) {
        JSONObject d = find("devices", "pn", pn);
        int result = s.account == null ? 5 : d == null || !d.optString("sn").equals(sn) ? 2
                : !d.optString("user").isEmpty() ? 1 : deviceOf(s.account).length() > 0 ? 4 : 0;
        if (result == 0) {
            try {
                d.put("user", s.account);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result(0xAB, result);
    }

    /** 0xAD: 0 unbound, 1 wrong code (or no account), 3 no such device, 4 the device is not bound, 5 it is another account's. */
    static synchronized TransferableData unbindDevice(CaspShadow s, String pn, String code) {
        JSONObject d = find("devices", "pn", pn);
        int result = s.account == null || code == null || !code.equals(smsCodes.get(s.account)) ? 1
                : d == null ? 3 : d.optString("user").isEmpty() ? 4 : !s.account.equals(d.optString("user")) ? 5 : 0;
        if (result == 0) {
            smsCodes.remove(s.account);
            try {
                d.put("user", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result(0xAD, result);
    }
}
