package com.quadarix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account host (HostUrlConfig's ACCOUNT, HTTPS): image captcha, SMS token and
 * code, login by SMS code, password or a third party's id, binding a phone, the profile and the
 * avatar. Accounts are seeded from data.json's "accounts" and kept in memory with the codes and
 * the access tokens handed out. An SMS is printed on standard output, where a tester reads it.
 * Answers come in the app's envelope; an error is a status other than 200, with the codes the
 * screens handle.
 */
final class AccountServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HOST = "https://account.service.example";
    /** From this many SMS sent to one device on, each further send needs the image captcha. */
    private static final int SMS_WITHOUT_CAPTCHA = 3;
    /** The seven segments a-g lit for each digit, bit 0 = a. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsTokens = new HashMap<>();
    private final Map<String, Integer> smsSent = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    AccountServer(JsonObject data) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            accounts.add(a.getAsJsonObject());
            nextId = Math.max(nextId, Integer.parseInt(a.getAsJsonObject().get("account_id").getAsString()) + 1);
        }
    }

    synchronized void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String device = query.get("device_id");
        if (path.equals("/metis/captcha")) {
            String code = digits(4);
            captchas.put(device, code);
            AppServers.send(exchange, 200, "image/png", captcha(code));
        } else if (path.equals("/metis/sms/gettoken")) {
            String token = hex();
            smsTokens.put(device, token);
            JsonObject answer = new JsonObject();
            answer.addProperty("sms_token", token);
            AppServers.sendResult(exchange, answer);
        } else if (path.equals("/metis/sms/send")) {
            sendStatus(exchange, sendSms(device, query.get("ncode"), query.get("mobile"), query.get("sms_token"), query.get("captcha")));
        } else if (path.equals("/metis/login/sms")) {
            String phone = phone(query.get("ncode"), query.get("mobile"));
            if (!useCode(phone, query.get("code"))) {
                sendStatus(exchange, "103");
            } else {
                JsonObject account = find("mobile", query.get("mobile"));
                if (account == null) {
                    account = newAccount("用户" + query.get("mobile").substring(Math.max(0, query.get("mobile").length() - 4)));
                    account.addProperty("mobile", query.get("mobile"));
                    account.addProperty("ncode", query.get("ncode"));
                }
                AppServers.sendResult(exchange, login(account));
            }
        } else if (path.equals("/metis/login")) {
            JsonObject account = find("mobile", query.get("mobile"));
            account = account != null ? account : find("username", query.get("mobile"));
            if (account == null || !account.has("password") || !account.get("password").getAsString().equals(query.get("password"))) {
                sendStatus(exchange, "001");
            } else {
                AppServers.sendResult(exchange, login(account));
            }
        } else if (path.equals("/metis/login/third")) {
            JsonObject account = find(query.get("origin") + "_openid", query.get("openid"));
            if (account == null) {
                account = newAccount(query.get("nickname"));
                account.addProperty(query.get("origin") + "_openid", query.get("openid"));
                account.addProperty("gender", query.get("gender"));
                account.addProperty("avatar", query.get("avatar"));
            }
            AppServers.sendResult(exchange, login(account));
        } else if (path.equals("/metis/login/thirdfill")) {
            thirdFill(exchange, query);
        } else if (path.equals("/metis/user/edit") || path.equals("/metis/user/info") || path.equals("/metis/user/addphone")) {
            JsonObject account = signedIn(query);
            if (account == null) {
                sendStatus(exchange, "300");
            } else if (path.equals("/metis/user/addphone")) {
                addPhone(exchange, account, query);
            } else {
                if (path.equals("/metis/user/edit")) {
                    account.addProperty("nickname", query.get("nickname"));
                    account.addProperty("gender", query.get("gender"));
                }
                AppServers.sendResult(exchange, info(account, query.get("access_token")));
            }
        } else if (path.equals("/metis/user/avatar")) {
            uploadAvatar(exchange);
        } else if (path.startsWith("/metis/avatar/") && avatars.containsKey(path)) {
            AppServers.send(exchange, 200, "image/jpeg", avatars.get(path));
        } else if (path.equals("/user/resetPassword")) {
            AppServers.send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>找回密码</title></head><body><h3>找回密码</h3>"
                    + "<p>请用绑定的手机号以短信验证码登录，登录后即可重新设置密码。</p></body></html>").getBytes(UTF8));
        } else {
            AppServers.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The SMS code for a phone: the device's token must match, and past a few sends the image captcha too. */
    private String sendSms(String device, String ncode, String mobile, String token, String captcha) {
        if (device == null || token == null || !token.equals(smsTokens.get(device))) {
            return "007";
        }
        if (mobile == null || !("86".equals(ncode) ? mobile.matches("1\\d{10}") : mobile.matches("\\d{4,15}"))) {
            return "010";
        }
        int sent = smsSent.containsKey(device) ? smsSent.get(device) : 0;
        if (sent >= SMS_WITHOUT_CAPTCHA) {
            if (captcha == null || captcha.isEmpty()) {
                return "015";
            }
            if (!captcha.equals(captchas.remove(device))) {
                return "101";
            }
        }
        smsSent.put(device, sent + 1);
        String code = digits(6);
        smsCodes.put(phone(ncode, mobile), code);
        System.out.println("SMS to " + phone(ncode, mobile) + ": your login code is " + code);
        return "200";
    }

    /** A code sent to the phone counts once. */
    private boolean useCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Binds a phone to a third party's account; a phone with its own account needs unbind=true and then logs into that one. */
    private void thirdFill(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject third = find(query.get("origin") + "_openid", query.get("openid"));
        JsonObject owner = find("mobile", query.get("mobile"));
        if (third == null) {
            sendStatus(exchange, "108");
        } else if (owner != null && owner != third && !"true".equals(query.get("unbind"))) {
            sendStatus(exchange, "109");
        } else if (!useCode(phone(query.get("ncode"), query.get("mobile")), query.get("code"))) {
            sendStatus(exchange, "103");
        } else {
            if (owner != null && owner != third) {
                third.remove(query.get("origin") + "_openid");
                owner.addProperty(query.get("origin") + "_openid", query.get("openid"));
                third = owner;
            }
            third.addProperty("mobile", query.get("mobile"));
            third.addProperty("ncode", query.get("ncode"));
            AppServers.sendResult(exchange, login(third));
        }
    }

    private void addPhone(HttpExchange exchange, JsonObject account, Map<String, String> query) throws IOException {
        JsonObject owner = find("mobile", query.get("mobile"));
        if (query.get("code") == null || query.get("code").isEmpty()) {
            sendStatus(exchange, "009");
        } else if (!query.get("mobile").matches("\\d{4,15}")) {
            sendStatus(exchange, "010");
        } else if (owner != null && owner != account) {
            sendStatus(exchange, "013");
        } else if (!useCode(phone(query.get("ncode"), query.get("mobile")), query.get("code"))) {
            sendStatus(exchange, "103");
        } else {
            account.addProperty("mobile", query.get("mobile"));
            account.addProperty("ncode", query.get("ncode"));
            AppServers.sendResult(exchange, info(account, query.get("access_token")));
        }
    }

    /** Multipart form: the account's fields and the image in avatar_file, kept and served at the answered url. */
    private void uploadAvatar(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(AppServers.readAll(exchange.getRequestBody()), type == null ? "" : type.replaceFirst(".*boundary=", ""));
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            fields.put(part.getKey(), new String(part.getValue(), UTF8));
        }
        JsonObject account = signedIn(fields);
        if (account == null || !parts.containsKey("avatar_file")) {
            sendStatus(exchange, "300");
            return;
        }
        String path = "/metis/avatar/" + account.get("account_id").getAsString() + "/" + hex() + ".jpg";
        avatars.put(path, parts.get("avatar_file"));
        account.addProperty("avatar", HOST + path);
        JsonObject answer = new JsonObject();
        answer.addProperty("avatar", HOST + path);
        AppServers.sendResult(exchange, answer);
    }

    /** The named parts of a multipart body, by the name in each part's Content-Disposition. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, Charset.forName("ISO-8859-1"));
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd) {
                String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(Charset.forName("ISO-8859-1")));
            }
        }
        return parts;
    }

    /** The account whose token was handed out by a login here, if account_id names it too. */
    private JsonObject signedIn(Map<String, String> query) {
        String id = accessTokens.get(query.get("access_token"));
        return id != null && id.equals(query.get("account_id")) ? find("account_id", id) : null;
    }

    /** Whether the token was handed out by a login here to that account, as the uc host checks it. */
    synchronized boolean signedIn(String accountId, String token) {
        return accountId != null && accountId.equals(accessTokens.get(token));
    }

    private JsonObject login(JsonObject account) {
        String token = hex();
        accessTokens.put(token, account.get("account_id").getAsString());
        return info(account, token);
    }

    /** The account as AccountInfo reads it. */
    private static JsonObject info(JsonObject account, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("access_token", token);
        for (String key : new String[]{"account_id", "nickname", "gender", "mobile", "avatar"}) {
            info.addProperty(key, account.has(key) && !account.get(key).isJsonNull() ? account.get(key).getAsString() : "");
        }
        return info;
    }

    private JsonObject newAccount(String nickname) {
        JsonObject account = new JsonObject();
        account.addProperty("account_id", String.valueOf(nextId++));
        account.addProperty("nickname", nickname);
        accounts.add(account);
        return account;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject account : accounts) {
            if (value != null && !value.isEmpty() && account.has(key) && value.equals(account.get(key).getAsString())) {
                return account;
            }
        }
        return null;
    }

    private static String phone(String ncode, String mobile) {
        return "+" + ncode + " " + mobile;
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private String hex() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    /** The captcha's digits drawn as seven-segment figures, with no font needed. */
    private static byte[] captcha(String code) throws IOException {
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xf5f5f5));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1e50a0));
        int[][] bars = {{2, 0, 12, 3}, {13, 2, 3, 13}, {13, 18, 3, 13}, {2, 30, 12, 3}, {0, 18, 3, 13}, {0, 2, 3, 13}, {2, 15, 12, 3}};
        for (int i = 0; i < code.length(); i++) {
            int segments = SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((segments & (1 << s)) != 0) {
                    g.fillRect(8 + 24 * i + bars[s][0], 3 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The envelope with a status and no data; 200 is success with an empty answer. */
    private static void sendStatus(HttpExchange exchange, String status) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("msg", status.equals("200") ? "ok" : "error " + status);
        AppServers.send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(UTF8));
    }
}
