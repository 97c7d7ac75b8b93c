package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: the requests of the shop and WeChat Pay orders (the merchant server at pay.example).
 *
 *   /pay/weixin/prepare  a new order of the user (uid) for the goods asked: answers its id bid and, in data,
 *                        the fields the app's PayReq needs (prepayid, noncestr, timestamp, package, sign ...)
 *   /pay/weixin/status   bid, uid — status 1 once the order is paid, else 0
 *   /pay/weixin/notify   WeChat Pay's payment notification (XML, signed with the merchant key KEY): marks
 *                        the order out_trade_no paid. The app never calls it; a test plays WeChat Pay here.
 *   /interact/getprenumber  uid — the user's mall page (mallurl), opened from the live web pages
 *   GET /__stub/orders   the orders kept (read only)
 */
final class ShopApi {
    static final String APPID = "wxd0a0b0c0d0e0f001", MCH_ID = "1230000109", KEY = "stubserver-merchant-key-0123456789";
    static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("pay/weixin/prepare", r -> {
            if (AppApi.user(r) == null) {
                return AppApi.noUser();
            }
            String bid = "B" + (orders.size() + 10001);
            Map<String, Object> data = new TreeMap<>(AppApi.map("appid", APPID, "partnerid", MCH_ID,
                    "prepayid", "wx" + System.currentTimeMillis() + bid, "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(AppApi.now())));
            data.put("sign", sign(data));
            Map<String, Object> order = AppApi.map("bid", bid, "uid", r.getInt("uid", 0), "prepayid", data.get("prepayid"),
                    "paid", 0);
            for (String k : new String[]{"goods_setid", "goods_name", "goods_type", "total_price", "coupon_id"}) {
                order.put(k, r.get(k));
            }
            orders.put(bid, order);
            return AppApi.ok("bid", bid, "data", data);
        });
        routes.put("pay/weixin/status", r -> {
            Map<String, Object> o = orders.get(r.get("bid"));
            return o == null || !o.get("uid").equals(r.getInt("uid", 0)) ? AppApi.fail(4, "订单不存在")
                    : AppApi.ok("bid", o.get("bid"), "status", o.get("paid"));
        });
        routes.put("pay/weixin/notify", r -> {
            Map<String, Object> n = new TreeMap<>();
            for (Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(r.bodyText()); m.find(); ) {
                n.put(m.group(1), m.group(2));
            }
            Object sign = n.remove("sign");
            Map<String, Object> o = orders.get(n.get("out_trade_no"));
            boolean ok = o != null && sign(n).equals(sign) && "SUCCESS".equals(n.get("result_code"));
            if (ok) {
                o.put("paid", 1);
            }
            return "<xml><return_code>" + (ok ? "SUCCESS" : "FAIL") + "</return_code></xml>";
        });
        routes.put("interact/getprenumber", r -> AppApi.user(r) == null ? AppApi.noUser()
                : AppApi.ok("result", AppApi.map("mallurl", "https://live.example/party/app/myprize?uid=" + r.get("uid"))));
        routes.put("__stub/orders", r -> orders.values());
    }

    /** WeChat Pay's signature: MD5 of the fields sorted by name, "&key=" the merchant key, upper case. */
    static String sign(Map<String, Object> fields) throws Exception {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((s + "key=" + KEY).getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, md5));
    }

    static void reset() {
        orders.clear();
    }
}
