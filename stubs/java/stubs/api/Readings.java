// Stand-in for the server's fortune readings, written for this app: scores and texts come from a hash of
// the inputs plus the calendar arithmetic of the stems and branches; not a fortune-telling engine.
package stubs.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Readings {
    private Readings() {}

    static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥", ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪",
            ELEM = "木木火火土土金金水水", COLORS = "红橙黄绿青蓝紫";
    static final String[] DIRS = {"东", "南", "西", "北", "东南", "东北", "西南", "西北"},
            LEVEL = {"欠佳", "平稳", "良好", "极佳"}, ADVICE = {"谨慎行事", "稳中求进", "把握机会", "放手去做"},
            PAIR = {"综合", "姻缘", "事业", "友情"};
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})(?:-(\\d{1,2}))?(?:\\s+(\\d{1,2}))?");

    static int hash(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) sb.append(p).append('|');
        int h = 0;
        for (char c : sb.toString().toCharArray()) h = h * 131 + c;
        return Math.floorMod(h ^ (h >>> 15), 1 << 30);
    }

    /** {year, month, day, hour}, or null when the text holds no yyyy-MM date. */
    static int[] parse(String date) {
        Matcher m = date == null ? null : DATE.matcher(date);
        if (m == null || !m.find()) return null;
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                m.group(3) == null ? 1 : Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4))};
    }

    /** The period a reading covers: the day, month or year of the date. */
    static String period(int type, String date) {
        int[] d = parse(date);
        if (d == null) return null;
        return type == 1 ? d[0] + "-" + d[1] + "-" + d[2] : type == 2 ? d[0] + "-" + d[1] : "" + d[0];
    }

    static String ganZhi(int i) { return "" + GAN.charAt(Math.floorMod(i, 10)) + ZHI.charAt(Math.floorMod(i, 12)); }

    static String zodiac(String birthday) {
        int[] d = parse(birthday);
        return d == null ? "?" : "" + ANIMAL.charAt(Math.floorMod(d[0] - 4, 12));
    }

    static char element(String birthday) {
        int[] d = parse(birthday);
        return d == null ? '土' : ELEM.charAt(Math.floorMod(d[0] - 4, 10));
    }

    private static int level(int s) { return s >= 90 ? 3 : s >= 75 ? 2 : s >= 60 ? 1 : 0; }

    private static String area(String name, int s) { return name + LEVEL[level(s)] + "（" + s + "分），" + ADVICE[level(s)]; }

    /** Day (1), month (2) or year (3) reading; null when the date cannot be read. */
    static JSONObject fortune(int type, String name, String birthday, String city, String date) {
        String period = period(type, date);
        if (period == null) return null;
        int h = hash(type, name, birthday, city, period), point = 60 + h % 40;
        int[] s = new int[5];
        for (int i = 0; i < 5; i++) s[i] = 40 + hash(h, i) % 60;
        JSONObject o = new JSONObject(true);
        o.put("point", point);
        if (type == 1) {
            o.put("caiyun", area("财运", s[0]));
            o.put("shiye", area("事业", s[1]));
            o.put("ganqing", area("感情", s[2]));
            o.put("jiankang", area("健康", s[3]));
            o.put("fangwei", DIRS[h % DIRS.length]);
            o.put("shuzi", String.valueOf(h % 9 + 1));
            o.put("yanse", String.valueOf(COLORS.charAt(h % COLORS.length())) + "色");
            o.put("test", "今日综合运势" + point + "分，" + ADVICE[level(point)]);
            return o;
        }
        JSONObject duanyu = new JSONObject(true);
        duanyu.put("zonghe", type == 2 ? "月运" + point + "分" : period + "年综合运势" + point + "分，" + ADVICE[level(point)]);
        duanyu.put("caiyun", area("财运", s[0]));
        duanyu.put("shiye", area("事业", s[1]));
        duanyu.put("ganqing", area("感情", s[2]));
        duanyu.put("jiankang", area("健康", s[3]));
        duanyu.put("yinyuan", area("姻缘", s[4]));
        o.put("duanyu", duanyu);
        int[] t = parse(date);
        if (type == 2) {
            o.put("minggong", ZHI.charAt(h % 12) + "宫");
            o.put("yuejian", ZHI.charAt((t[1] + 1) % 12) + "月");
            return o;
        }
        int[] b = parse(birthday);
        if (b == null) b = t;
        o.put("year", ganZhi(b[0] - 4) + "年");
        o.put("month", ganZhi(b[0] * 12 + b[1] + 1) + "月");
        long days = ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), LocalDate.of(b[0], Math.max(1, Math.min(12, b[1])), 1)) + b[2] - 1;
        o.put("day", ganZhi((int) (days + 10)) + "日");
        o.put("hour", ZHI.charAt((b[3] + 1) / 2 % 12) + "时");
        o.put("wang", ELEM.charAt(h % 10) + "旺");
        o.put("other", "幸运数字" + (h % 9 + 1) + "，幸运颜色" + COLORS.charAt(h % COLORS.length()) + "色");
        return o;
    }

    /** Two-person reading: {sex1, sex2, point, reason[], read[]}; sel 1 marriage, 2 work, 3 friendship. */
    static JSONObject pair(int sel, String name, int sex, String birthday, String name1, int sex1, String birthday1) {
        String kind = PAIR[Math.max(0, Math.min(3, sel))];
        int point = pairPoint(sel, name + birthday, name1 + birthday1);
        JSONObject o = new JSONObject(true);
        o.put("sex1", sex);
        o.put("sex2", sex1);
        o.put("point", point);
        JSONArray reason = new JSONArray();
        reason.add(name + "属" + zodiac(birthday) + "，五行" + element(birthday) + "；" + name1 + "属" + zodiac(birthday1) + "，五行" + element(birthday1));
        reason.add(kind + "契合度" + point + "分，" + LEVEL[level(point)]);
        o.put("reason", reason);
        JSONArray read = new JSONArray();
        read.add(kind + "方面宜" + ADVICE[level(point)]);
        o.put("read", read);
        return o;
    }

    /** Same for either order of the two people. */
    static int pairPoint(int sel, String a, String b) {
        return 50 + hash(sel, a.compareTo(b) < 0 ? a : b, a.compareTo(b) < 0 ? b : a) % 50;
    }
}
