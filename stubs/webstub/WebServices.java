// Stand-in replies of the web services behind WebStub: Baidu token and general OCR, Baidu text and picture
// translate (MD5 signs checked against the app's placeholder key pairs), ALAPI, Volcano translate and WeChat
// OAuth. OCR runs Debian's tesseract; translation is word by word over stubs/webstub/glossary.tsv.
package webstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServices {

    /** The OCR key pair the app gets its token with (GlobalInfo.getToken -> AuthService.getAuth). */
    private static final String OCR_AK = "YOUR_BAIDU_OCR_API_KEY";
    private static final String OCR_SK = "YOUR_BAIDU_OCR_SECRET_KEY";
    private static final String[][] BAIDU_KEYS = {{"YOUR_BAIDU_APP_ID_1", "YOUR_BAIDU_SECRET_KEY_1"},
            {"YOUR_BAIDU_APP_ID_2", "YOUR_BAIDU_SECRET_KEY_2"}};

    private static final String BAIDU_BUSY = "{\"error_code\":\"52001\",\"error_msg\":\"TIMEOUT\"}";
    private static final String BAD_SIGN = "{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}";
    private static final String HAN_SPACE = "(?<=\\p{IsHan})\\s+(?=\\p{IsHan})";
    private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static Map<String, String> enZh;
    private static Map<String, String> zhEn;
    private static int zhLongest;

    static String answer(String host, String path, Map<String, String> p, String type, byte[] body) throws Exception {
        boolean fail = WebStub.failing(host);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(WebStub.params(new String(body, StandardCharsets.UTF_8)));
        }
        if (fail && (host.equals("aip.baidubce.com") || host.equals("api.weixin.qq.com"))) {
            throw new IOException("failing on purpose");
        }
        switch (host + path) {
            case "aip.baidubce.com/oauth/2.0/token":
                if (!OCR_AK.equals(p.get("client_id")) || !OCR_SK.equals(p.get("client_secret"))) {
                    return "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}";
                }
                return "{\"access_token\":" + WebStub.q(ocrToken()) + ",\"expires_in\":2592000}";
            case "aip.baidubce.com/rest/2.0/ocr/v1/general_basic": {
                if (!ocrToken().equals(p.get("access_token"))) {
                    return "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}";
                }
                List<String> words = ocr(Base64.getMimeDecoder().decode(p.get("image")),
                        "ENG".equals(p.get("language_type")) ? "eng" : "eng+chi_sim");
                StringBuilder sb = new StringBuilder("{\"log_id\":" + System.currentTimeMillis());
                if ("true".equals(p.get("detect_direction"))) {
                    sb.append(",\"direction\":0");
                }
                sb.append(",\"words_result_num\":").append(words.size()).append(",\"words_result\":[");
                for (int i = 0; i < words.size(); i++) {
                    sb.append(i > 0 ? "," : "").append("{\"words\":").append(WebStub.q(words.get(i))).append('}');
                }
                return sb.append("]}").toString();
            }
            case "api.fanyi.baidu.com/api/trans/vip/translate": {
                String q = p.get("q");
                if (fail) {
                    return BAIDU_BUSY;
                }
                if (!signed(p.get("appid"), q + p.get("salt"), p.get("sign"))) {
                    return BAD_SIGN;
                }
                String from = detect(p.get("from"), q);
                return "{\"from\":" + WebStub.q(from) + ",\"to\":" + WebStub.q(p.get("to")) + ",\"trans_result\":"
                        + pairs(Arrays.asList(q.split("\n")), from, p.get("to")) + "}";
            }
            case "fanyi-api.baidu.com/api/trans/sdk/picture": {
                byte[] image = multipart(type, body, p);
                if (fail) {
                    return BAIDU_BUSY;
                }
                if (!signed(p.get("appid"), md5(image) + p.get("salt") + p.get("cuid") + p.get("mac"), p.get("sign"))) {
                    return BAD_SIGN;
                }
                List<String> lines = ocr(image, "en".equals(p.get("from")) ? "eng" : "eng+chi_sim");
                String src = String.join("\n", lines);
                String from = detect(p.get("from"), src);
                List<String> dst = new ArrayList<>();
                for (String line : lines) {
                    dst.add(translate(line, from, p.get("to")));
                }
                return "{\"error_code\":\"0\",\"error_msg\":\"success\",\"data\":{\"from\":" + WebStub.q(from)
                        + ",\"to\":" + WebStub.q(p.get("to")) + ",\"content\":" + pairs(lines, from, p.get("to"))
                        + ",\"sumSrc\":" + WebStub.q(src) + ",\"sumDst\":" + WebStub.q(String.join("\n", dst))
                        + ",\"pasteImg\":" + WebStub.q(Base64.getEncoder().encodeToString(image)) + "}}";
            }
            case "v2.alapi.cn/api/fanyi": {
                if (fail) {
                    return "{\"code\":500,\"msg\":\"service busy\",\"data\":null}";
                }
                String q = p.get("q");
                return "{\"code\":200,\"msg\":\"success\",\"data\":{\"src\":" + WebStub.q(q) + ",\"dst\":"
                        + WebStub.q(translate(q, detect(p.get("from"), q), p.get("to"))) + "}}";
            }
            case "translate.volcengineapi.com/": {
                String meta = "\"ResponseMetadata\":{\"RequestId\":\"" + System.nanoTime() + "\",\"Action\":\"TranslateText\","
                        + "\"Version\":\"2020-06-01\",\"Service\":\"translate\",\"Region\":\"cn-north-1\"";
                if (fail) {
                    return "{" + meta + ",\"Error\":{\"Code\":\"ServiceUnavailable\",\"CodeN\":10500,"
                            + "\"Message\":\"service busy\"}}}";
                }
                String json = new String(body, StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("\"TargetLanguage\"\\s*:\\s*" + JSON_STRING.pattern()).matcher(json);
                String to = m.find() ? unescape(m.group(1)) : "";
                m = Pattern.compile("\"TextList\"\\s*:\\s*\\[((?:\\s*,?\\s*" + JSON_STRING.pattern() + ")*)\\s*]").matcher(json);
                StringBuilder sb = new StringBuilder("{\"TranslationList\":[");
                if (m.find()) {
                    Matcher s = JSON_STRING.matcher(m.group(1));
                    for (int i = 0; s.find(); i++) {
                        String text = unescape(s.group(1));
                        String from = detect("auto", text);
                        sb.append(i > 0 ? "," : "").append("{\"Translation\":").append(WebStub.q(translate(text, from, to)))
                                .append(",\"DetectedSourceLanguage\":").append(WebStub.q(from)).append('}');
                    }
                }
                return sb.append("],").append(meta).append("}}").toString();
            }
            case "api.weixin.qq.com/sns/oauth2/access_token": {
                String code = p.get("code");
                if (code == null || code.isEmpty()) {
                    return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
                }
                String openId = "o" + md5(code.getBytes(StandardCharsets.UTF_8)).substring(0, 27);
                return "{\"access_token\":" + WebStub.q(wxToken(openId)) + ",\"expires_in\":7200,\"refresh_token\":"
                        + WebStub.q("wxrt" + md5(("refresh" + openId).getBytes(StandardCharsets.UTF_8)))
                        + ",\"openid\":" + WebStub.q(openId) + ",\"scope\":\"snsapi_userinfo\"}";
            }
            case "api.weixin.qq.com/sns/userinfo": {
                String openId = p.get("openid");
                if (openId == null || !wxToken(openId).equals(p.get("access_token"))) {
                    return "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid or not latest\"}";
                }
                return "{\"openid\":" + WebStub.q(openId) + ",\"nickname\":" + WebStub.q(nickname(openId))
                        + ",\"sex\":0,\"province\":\"\",\"city\":\"\",\"country\":\"\",\"headimgurl\":\"\",\"privilege\":[]}";
            }
            default:
                throw new IOException("no such service: " + host + path);
        }
    }

    /** The access token that aip.baidubce.com hands out for OCR_AK / OCR_SK. */
    public static String ocrToken() throws Exception {
        return "24." + md5((OCR_AK + OCR_SK).getBytes(StandardCharsets.UTF_8)) + ".2592000";
    }

    /** The WeChat nickname the stand-in gives openId. */
    public static String nickname(String openId) {
        return "微信用户" + openId.substring(openId.length() - 4);
    }

    private static String wxToken(String openId) throws Exception {
        return "wxat" + md5(("token" + openId).getBytes(StandardCharsets.UTF_8));
    }

    /** True when sign is md5(appid + middle + secret) for one of the app's key pairs. */
    private static boolean signed(String appId, String middle, String sign) throws Exception {
        for (String[] key : BAIDU_KEYS) {
            if (key[0].equals(appId) && md5((appId + middle + key[1]).getBytes(StandardCharsets.UTF_8)).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    private static String pairs(List<String> lines, String from, String to) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < lines.size(); i++) {
            sb.append(i > 0 ? "," : "").append("{\"src\":").append(WebStub.q(lines.get(i))).append(",\"dst\":")
                    .append(WebStub.q(translate(lines.get(i), from, to))).append('}');
        }
        return sb.append(']').toString();
    }

    /** Returns the part "image"; text parts go into p. */
    private static byte[] multipart(String type, byte[] body, Map<String, String> p) {
        byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] image = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && body[pos + delim.length] != '-') {
            int head = pos + delim.length;
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = indexOf(body, delim, data);
            Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(new String(body, head, data - head, StandardCharsets.UTF_8));
            byte[] value = Arrays.copyOfRange(body, data, next - 2);
            if (m.find()) {
                if (m.group(1).equals("image")) {
                    image = value;
                } else {
                    p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return image;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Text lines tesseract reads in image (lang e.g. "eng" or "eng+chi_sim"). */
    static List<String> ocr(byte[] image, String lang) throws Exception {
        File file = File.createTempFile("webstub", ".img");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", lang)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(WebStub.readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed");
            }
            List<String> lines = new ArrayList<>();
            for (String line : out.split("\n")) {
                line = line.replaceAll(HAN_SPACE, "").trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } finally {
            file.delete();
        }
    }

    /** "auto" becomes "zh" when the text has Chinese characters, else "en". */
    static String detect(String from, String text) {
        return "auto".equals(from) ? (Pattern.compile("\\p{IsHan}").matcher(text).find() ? "zh" : "en") : from;
    }

    /** Word-by-word en<->zh over the glossary; unknown words and other language pairs pass through. */
    private static synchronized String translate(String text, String from, String to) {
        if (enZh == null) {
            enZh = new HashMap<>();
            zhEn = new HashMap<>();
            try {
                for (String line : Files.readAllLines(Paths.get("stubs/webstub/glossary.tsv"), StandardCharsets.UTF_8)) {
                    String[] cols = line.split("\t");
                    if (!line.startsWith("#") && cols.length == 2) {
                        enZh.putIfAbsent(cols[0], cols[1]);
                        zhEn.putIfAbsent(cols[1], cols[0]);
                        zhLongest = Math.max(zhLongest, cols[1].length());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if ("en".equals(from) && "zh".equals(to)) {
            Matcher m = Pattern.compile("[A-Za-z']+").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String zh = enZh.get(m.group().toLowerCase());
                m.appendReplacement(sb, Matcher.quoteReplacement(zh != null ? zh : m.group()));
            }
            return m.appendTail(sb).toString().replaceAll(HAN_SPACE, "");
        }
        if ("zh".equals(from) && "en".equals(to)) {
            StringBuilder sb = new StringBuilder();
            boolean lastWasWord = false;
            for (int i = 0; i < text.length(); ) {
                String piece = text.substring(i, i + 1);
                String en = null;
                for (int n = Math.min(zhLongest, text.length() - i); n > 0 && en == null; n--) {
                    en = zhEn.get(text.substring(i, i + n));
                    if (en != null) {
                        i += n;
                    }
                }
                if (en == null) {
                    i++;
                }
                boolean word = en != null;
                piece = word ? en : piece;
                if (sb.length() > 0 && (word || lastWasWord) && Character.isLetterOrDigit(sb.charAt(sb.length() - 1))
                        && Character.isLetterOrDigit(piece.charAt(0))) {
                    sb.append(' ');
                }
                sb.append(piece);
                lastWasWord = word;
            }
            return sb.toString();
        }
        return text;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
