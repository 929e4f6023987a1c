/*
 * Runs an HTTP server on the loopback address under /api/. The handle method serves files/ paths
 * from resources and photos/ paths from stored picture bytes. Every other path goes to answer,
 * which reads a POST body as JSON or a GET query as a JsonObject and picks a reply by the exact
 * path. The OTPs and their send times, the check-ins keyed by ids taken from nextId, and the
 * photos keyed by their SHA-256 hex are read and written only inside synchronized methods. Other
 * calls depend on order. An OTP must be sent before verify or setup can succeed. A check-in must
 * be synced before checkout, accept or reject, list, visitor lookup or face matching can find it.
 * An unknown path gives 404, and a thrown exception gives 500 with the exception text as the
 * message.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend, which can't be had. It serves the requests of the tag table in
 * ma.utils.HttpConnection on 127.0.0.1 at an ephemeral port (point AppConstants.WEB_SERVICE_URL
 * at url()), from its seed (server/seed.json: a location with its setup code, company, employees,
 * form fields, features, sub-features, language and operators) and what it is sent. Every answer
 * is {status, message, data}. The SMS and call gateway is replaced by keeping the last OTP per
 * number (lastOtp), face recognition by matching a picture to a visitor's stored picture of the
 * same bytes, and the card reader by reading the QR code (vCard or MECARD) on the card.
 */
public class StandInServer {

    static final long OTP_VALID_MILLIS = 10 * 60 * 1000;

    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Long> otpTimes = new HashMap<>();
    private final Map<Long, JsonObject> checkins = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    /** What was recorded: analytics events, push registrations, Aadhaar transactions and data. */
    public final List<JsonObject> analytics = new ArrayList<>();
    public final List<JsonObject> pushTokens = new ArrayList<>();
    public final List<JsonObject> aadhaar = new ArrayList<>();

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        seed = new JsonParser().parse(new String(resource("seed.json"), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        http.createContext("/api/", this::handle);
        http.start();
    }

    /** The base URL of the requests, ending in "/". */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP sent to a number, as the SMS would have carried it; null if none. */
    public synchronized String lastOtp(String countryCode, String mobileNo) {
        return otps.get(digits(countryCode) + digits(mobileNo));
    }

    /** A stored check-in by its server id; null if none. */
    public synchronized JsonObject checkin(long id) {
        return checkins.get(id);
    }

    public synchronized List<JsonObject> checkins() {
        return new ArrayList<>(checkins.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String type = "application/json";
        int code = 200;
        byte[] answer;
        try {
            if (path.startsWith("files/")) {
                answer = resource(path.substring("files/".length()));
                type = path.endsWith(".png") ? "image/png" : "text/html";
            } else if (path.startsWith("photos/")) {
                answer = photos.get(path.substring("photos/".length()).replace(".jpg", ""));
                type = "image/jpeg";
            } else {
                JsonObject in = exchange.getRequestMethod().equals("POST")
                        ? new JsonParser().parse(new String(bytes(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject()
                        : query(exchange.getRequestURI().getRawQuery());
                JsonObject out = answer(path, in);
                if (out == null) {
                    code = 404;
                    out = reply("error", "Unknown request " + path, null);
                }
                answer = out.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (answer == null) {
                code = 404;
                answer = new byte[0];
            }
        } catch (Exception e) {
            code = 500;
            answer = reply("error", e.toString(), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private JsonObject answer(String path, JsonObject in) throws Exception {
        long now = System.currentTimeMillis();
        switch (path) {
            case "otpApi/v1/otp/send":
            case "otpApi/v1/otp/call":
                otps.put(number(in), String.format("%06d", random.nextInt(1000000)));
                otpTimes.put(number(in), now);
                return reply("success", null, object("message", "OTP sent successfully"));
            case "otpApi/v1/otp/verify":
                return reply("success", null, object("message", checkOtp(in)));
            case "otpApi/v1/otp/setup": {
                String check = checkOtp(in);
                if (!check.equals("OTP verified")) {
                    return reply("failure", check, null);
                }
                return operator(in) == null ? reply("failure", "invalid user", null)
                        : reply("success", null, object("setup_code", str(seed, "setup_code")));
            }
            case "setupApi/v1/setup": {
                if (!str(seed, "setup_code").equals(str(in, "setup_code"))) {
                    return reply("error", "Incorrect Setup Code", null);
                }
                JsonObject data = seed.deepCopy();
                data.remove("setup_code");
                data.remove("operators");
                // The kiosk also reads the answer as its company row, whose location is "locationId".
                data.addProperty("locationId", str(seed.getAsJsonObject("location"), "location_id"));
                data.add("profile", seed.getAsJsonArray("operators").get(0));
                return reply("success", null, data);
            }
            case "setupApi/v1/timestamp":
                return reply("success", null, object("timesStamp", "" + now));
            case "setupApi/v1/device":
                pushTokens.add(in);
                return reply("success", null, null);
            case "setupApi/v1/analytics":
                analytics.add(in);
                return reply("success", null, null);
            case "checkinApi/v1/checkin/sync": {
                JsonArray stored = new JsonArray();
                for (JsonElement element : in.getAsJsonArray("checkins")) {
                    JsonObject sent = element.getAsJsonObject();
                    long id = checkins.containsKey(id(sent)) ? id(sent) : nextId++;
                    JsonObject record = checkins.containsKey(id) ? checkins.get(id) : new JsonObject();
                    JsonElement form = sent.remove("jsonObject");
                    if (form != null && !form.isJsonNull()) {
                        try {
                            JsonObject fields = new JsonParser().parse(form.getAsString()).getAsJsonObject();
                            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                                record.add(field.getKey(), field.getValue());
                            }
                            record.add("form", fields);
                        } catch (RuntimeException notAnObject) {
                            // the form's own text is kept only when it is a JSON object
                        }
                    }
                    for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                        record.add(field.getKey(), field.getValue());
                    }
                    record.addProperty("checkin_id", id);
                    record.addProperty("id", "" + id);
                    record.addProperty("location_id", str(in, "location_id"));
                    record.addProperty("modified_on", now);
                    checkins.put(id, record);
                    JsonObject answer = object("id", "" + id);
                    answer.addProperty("checkin_id", id);
                    answer.add("row_id", sent.get("row_id"));
                    answer.addProperty("modified_on", now);
                    stored.add(answer);
                }
                return reply("success", null, object("checkins", stored));
            }
            case "checkinApi/v1/checkin/checkout": {
                JsonArray done = new JsonArray();
                for (JsonElement element : in.getAsJsonArray("checkins")) {
                    JsonObject sent = element.getAsJsonObject();
                    JsonObject record = checkins.get(id(sent));
                    if (record != null) {
                        long time = sent.has("checkout_time") ? Long.parseLong(str(sent, "checkout_time")) : now;
                        record.addProperty("checked_out_status", true);
                        record.addProperty("checkout_time", "" + time);
                        record.add("rating", sent.get("rating"));
                        record.addProperty("modified_on", now);
                        JsonObject checkout = new JsonObject();
                        checkout.addProperty("id", id(sent));
                        checkout.addProperty("time", time);
                        done.add(checkout);
                    }
                }
                return reply("success", null, object("checkouts", done));
            }
            case "checkinApi/v1/checkin/list":
                return reply("success", null, object("checkinDtoList", checkinsOf(str(in, "location_id"), "")));
            case "checkinApi/v1/checkin/update":
                return reply("success", null, object("checkins", checkinsOf(str(in, "location_id"), str(in, "checkin_id"))));
            case "checkinApi/v1/checkin/visitor": {
                String mobile = digits(str(in, "mobile_no"));
                JsonObject found = null;
                for (JsonObject record : checkins.values()) {
                    if (!mobile.isEmpty() && digits(str(record, "contact")).endsWith(mobile)) {
                        found = record;
                    }
                }
                if (found == null) {
                    return reply("failure", "visitor not found", null);
                }
                return reply("success", null, withAnswers(found));
            }
            case "checkinApi/v1/checkin/accept":
            case "checkinApi/v1/checkin/reject": {
                JsonObject record = checkins.get(id(object("id", new String(Base64.getUrlDecoder().decode(str(in, "id")), StandardCharsets.UTF_8))));
                if (record == null) {
                    return reply("failure", "check-in not found", null);
                }
                // numbered as the kiosk's CheckinApprovalStatus: 2 rejected, 3 approved
                record.addProperty("approval_status", path.endsWith("accept") ? 3 : 2);
                record.addProperty("approved_by", str(in, "userId"));
                record.addProperty("modified_on", now);
                return reply("success", null, object("approval_status", str(record, "approval_status")));
            }
            case "photoApi/v1/photo/upload": {
                String faceId = store(decode(str(in, "image")));
                JsonObject data = object("imageUrl", photoUrl(faceId));
                data.add("visitor_id", in.get("visitor_id"));
                if (in.has("face_reco") && in.get("face_reco").getAsBoolean()) {
                    data.addProperty("face_id", faceId);
                }
                return reply("success", null, data);
            }
            case "photoApi/v1/photo/face": {
                String faceId = store(decode(str(in, "image")));
                JsonObject data = object("imageUrl", photoUrl(faceId));
                data.addProperty("face_id", faceId);
                JsonObject match = null;
                for (JsonObject record : checkins.values()) {
                    if (photoUrl(faceId).equals(str(record, "photo")) || faceId.equals(str(record, "face_id"))) {
                        match = record;
                    }
                }
                if (match == null) {
                    data.addProperty("face_not_found", true);
                } else {
                    data.add("checkinDto", withAnswers(match));
                }
                return reply("success", null, data);
            }
            case "photoApi/v1/photo/card": {
                byte[] image = decode(str(in, "imageString"));
                JsonObject data = object("visiting_card_url", photoUrl(store(image)));
                data.add("card_info", readCard(image));
                return reply("success", null, data);
            }
            case "adhaarCardApi/v1/adhaar/generateId": {
                JsonObject transaction = object("id", UUID.randomUUID().toString());
                transaction.addProperty("aadhaar_number", str(in, "aadhaar_no"));
                transaction.addProperty("createdAt", Instant.ofEpochMilli(now).toString());
                aadhaar.add(transaction);
                return reply("success", null, transaction);
            }
            case "adhaarCardApi/v1/adhaar/save":
                aadhaar.add(in);
                return reply("success", null, object("message", "Visitor information saved"));
            default:
                return null;
        }
    }

    /** A stored check-in with the visitor's form answers as the form wrote them (purpose by name, not number). */
    private static JsonObject withAnswers(JsonObject record) {
        JsonObject visitor = record.deepCopy();
        if (record.has("form")) {
            for (Map.Entry<String, JsonElement> field : record.getAsJsonObject("form").entrySet()) {
                visitor.add(field.getKey(), field.getValue());
            }
        }
        return visitor;
    }

    private String checkOtp(JsonObject in) {
        String otp = otps.get(number(in));
        if (otp == null || !otp.equals(str(in, "otp"))) {
            return "Invalid OTP";
        }
        return System.currentTimeMillis() - otpTimes.get(number(in)) > OTP_VALID_MILLIS ? "expired OTP" : "OTP verified";
    }

    private JsonObject operator(JsonObject in) {
        for (JsonElement operator : seed.getAsJsonArray("operators")) {
            if (number(operator.getAsJsonObject()).equals(number(in))) {
                return operator.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray checkinsOf(String locationId, String checkinId) {
        JsonArray list = new JsonArray();
        for (JsonObject record : checkins.values()) {
            if (str(record, "location_id").equals(locationId) && (checkinId.isEmpty() || str(record, "id").equals(checkinId))) {
                list.add(record);
            }
        }
        return list;
    }

    /** Pictures are kept by a digest of their bytes, which is also their face id. */
    private String store(byte[] image) throws Exception {
        StringBuilder faceId = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(image)) {
            faceId.append(String.format("%02x", b));
        }
        photos.put(faceId.toString(), image);
        return faceId.toString();
    }

    private String photoUrl(String faceId) {
        return base + "photos/" + faceId + ".jpg";
    }

    /** The name, contact, email and company of the vCard or MECARD in the card's QR code. */
    private static JsonArray readCard(byte[] image) {
        JsonArray info = new JsonArray();
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
            int width = picture.getWidth(), height = picture.getHeight();
            int[] pixels = picture.getRGB(0, 0, width, height, null, 0, width);
            ParsedResult parsed = ResultParser.parseResult(new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))));
            if (parsed instanceof AddressBookParsedResult) {
                AddressBookParsedResult card = (AddressBookParsedResult) parsed;
                addField(info, "name", card.getNames());
                addField(info, "contact", card.getPhoneNumbers());
                addField(info, "email", card.getEmails());
                addField(info, "company", card.getOrg() == null ? null : new String[]{card.getOrg()});
            }
        } catch (Exception noCode) {
            // no readable code: no fields
        }
        return info;
    }

    private static void addField(JsonArray info, String field, String[] values) {
        if (values != null && values.length > 0 && values[0] != null) {
            JsonObject pair = object("field", field);
            pair.addProperty("value", values[0]);
            info.add(pair);
        }
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
    }

    private static JsonObject reply(String status, String message, JsonObject data) {
        JsonObject answer = object("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static long id(JsonObject object) {
        try {
            return Long.parseLong(str(object, "id"));
        } catch (NumberFormatException none) {
            return -1;
        }
    }

    private static String number(JsonObject in) {
        return digits(str(in, "country_code")) + digits(str(in, "mobile_no"));
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static JsonObject query(String rawQuery) throws Exception {
        JsonObject in = new JsonObject();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            in.addProperty(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return in;
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        return in == null ? null : bytes(in);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
