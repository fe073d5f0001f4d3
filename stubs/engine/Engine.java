// Stand-in for the app's root memory engine (the device binary that RootShell drives line by line).
// Run: java stubs/engine/Engine.java <imagesDir>   (the value of the system property gamehack.engine)
//
// The game's memory is a raw image file <imagesDir>/<package>.img; image offset 0 is address
// 0x10000000 (BASE). Addresses are written "0x" + 8 lowercase hex digits and read as hex with or
// without "0x". Values are little-endian: D dword (int32), W word (int16), B byte, F float.
// The game is chosen by "t <pid> <package> <availMem>" (RootShell.attachProcess). The image is read
// afresh for every command, so a change made to the file behind the engine is seen at once; writes
// (modify, lock) go back into the file. Locked addresses are rewritten every 100 ms. If the image
// disappears the engine sends "dead:<pid>"; a file <imagesDir>/<package>.key holding a number is
// sent as "key:<n>" and deleted. The one-key archives of "F"/"E" are plain copies of the image.
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

public class Engine {
    static final long BASE = 0x10000000L;
    static final String[] CODES = {"D", "W", "F", "B", "DW", "DF"};
    static final Object MEM = new Object();
    static volatile File dir, image;
    static volatile String pkg;
    static volatile int pid;
    static boolean paused, dead;
    static int speed = 1000, level, matchLimit, resultLimit = 100, cmpMode = 1;
    // current result list: parallel arrays, n entries; ids stay stable until the next new search
    static int n, nextId, found;
    static int[] off = new int[16], ids = new int[16];
    static byte[] kind = new byte[16];
    static double[] prev = new double[16];
    // saved/locked addresses ("L" list); listed=false entries are locks that "L" does not show
    static final Map<Integer, Saved> store = new LinkedHashMap<>();

    static class Saved { int off; char type; String value, remark; boolean enabled, listed; }

    /** A typed number: integral when it has no decimal point. */
    static class Val {
        final boolean integral; final long l; final double d;
        Val(String s) {
            s = s.trim();
            integral = !s.contains(".");
            d = Double.parseDouble(s);
            l = integral ? Long.parseLong(s.startsWith("+") ? s.substring(1) : s) : (long) d;
        }
    }

    public static void main(String[] args) throws Exception {
        dir = new File(args.length > 0 ? args[0] : ".");
        Thread t = new Thread(Engine::lockLoop, "lock");
        t.setDaemon(true);
        t.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("q")) break;
            if (line.isEmpty()) continue;
            try {
                handle(line);
            } catch (Exception e) {
                System.err.println("engine: " + line + ": " + e);
                reply("ret:-1");
            }
        }
        System.exit(0);
    }

    static synchronized void reply(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(l).append('\n');
        System.out.print(sb);
        System.out.flush();
    }

    static void handle(String line) throws Exception {
        String[] a = line.split(" ");
        String rest = line.length() > a[0].length() ? line.substring(a[0].length() + 1) : "";
        switch (a[0]) {
            case "#": reply("##"); break;
            case "t": attach(Integer.parseInt(a[1]), a[2]); break;
            case "0": exactSearch(new Val(a[1]), Integer.parseInt(a[2])); break;
            case "h": jointSearch(a[1], Integer.parseInt(a[2]), "1".equals(a[3])); break;
            case "z": fuzzyStart(Integer.parseInt(a[2])); break;
            case "f": refine(a[1], line.substring(Math.min(line.length(), 3 + a[1].length())).trim()); break;
            case "m": modifyResults(new Val(a[1]), rest.substring(a[1].length()).trim()); break;
            case "d": deleteResults(rest); break;
            case "A": addResult(addr(a[1])); break;
            case "y": saveResults(rest); break;
            case "u": loadResults(rest); break;
            case "e": n = 0; reply("ret:0"); break;
            case "l": lock(addr(a[1]), a[2], type(a[3]), "1".equals(a[4])); break;
            case "w": unlock(addr(a[1]), "1".equals(a[2])); break;
            case "M": saveValue(a); break;
            case "S": reply(setValue(addr(a[1]), a[2], type(a[3])) ? "ret:0" : "ret:-1"); break;
            case "L": listStore(); break;
            case "P": readAddress(addr(a[1])); break;
            case "D": dump(addr(a[1])); break;
            case "p": paused = true; reply("ret:0"); break;
            case "c": paused = false; reply("ret:0"); break;
            case "I": int s = Integer.parseInt(a[1]); if (s > 0) speed = s; reply(s > 0 ? "ret:0" : "ret:-1"); break;
            case "C": level = Integer.parseInt(a[1]); break;          // settings: no reply
            case "O": matchLimit = Integer.parseInt(a[1]); break;
            case "k": cmpMode = Integer.parseInt(a[1]); break;
            case "o": resultLimit = Math.max(1, Integer.parseInt(a[1])); break;
            case "F": reply(copy(imageOf(a[1]), new File(a[2])) ? "ret:0" : "ret:-1"); break;
            case "E": reply(copy(new File(a[2]), imageOf(a[1])) ? "ret:0" : "ret:-1"); break;
            case "B": reply("ret:" + shell(rest)); break;
            default: reply("ret:-1");
        }
    }

    // ---- game and memory ----

    static File imageOf(String p) { return new File(dir, p + ".img"); }

    static void attach(int newPid, String newPkg) {
        if (!newPkg.equals(pkg)) synchronized (MEM) { store.clear(); }
        pid = newPid; pkg = newPkg; image = imageOf(newPkg); dead = !image.isFile(); n = 0; paused = false;
        reply(image.isFile() ? "ret:0" : "ret:-1");
    }

    static byte[] mem() throws IOException {
        if (image == null || !image.isFile()) throw new IOException("no game attached");
        synchronized (MEM) { return Files.readAllBytes(image.toPath()); }
    }

    static ByteBuffer le(byte[] m) { return ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN); }

    static int width(char t) { return t == 'D' || t == 'F' ? 4 : t == 'W' ? 2 : 1; }

    static char type(String s) {
        switch (s.toLowerCase()) {
            case "word": case "w": return 'W';
            case "float": case "f": return 'F';
            case "byte": case "b": return 'B';
            default: return 'D';
        }
    }

    static int addr(String s) throws IOException {
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        long o = Long.parseLong(s, 16) - BASE;
        if (image == null || o < 0 || o >= image.length()) throw new IOException("address out of the image: " + s);
        return (int) o;
    }

    static String hex(int o) { return String.format("0x%08x", BASE + o); }

    static boolean fits(byte[] m, int o, char t) { return o >= 0 && o + width(t) <= m.length; }

    static double num(byte[] m, int o, char t) {
        ByteBuffer b = le(m);
        switch (t) {
            case 'W': return b.getShort(o);
            case 'B': return m[o];
            case 'F': return b.getFloat(o);
            default: return b.getInt(o);
        }
    }

    static boolean eq(byte[] m, int o, char t, Val v) {
        if (!fits(m, o, t)) return false;
        double cur = num(m, o, t);
        if (t == 'F') {
            if (Double.isNaN(cur) || Double.isInfinite(cur)) return false;
            // an integral value matches the float's integer part (ExactSearchTask cuts "1.5" to "1")
            return v.integral ? (long) cur == v.l : Math.abs(cur - v.d) <= 1e-3 * Math.max(1, Math.abs(v.d));
        }
        if (!v.integral) return false;
        long lo = t == 'D' ? Integer.MIN_VALUE : t == 'W' ? Short.MIN_VALUE : Byte.MIN_VALUE;
        long hi = (1L << (8 * width(t))) - 1;
        if (v.l < lo || v.l > hi) return false;
        return (long) cur == (t == 'D' ? (int) v.l : t == 'W' ? (short) v.l : (byte) v.l);
    }

    static String fmt(byte[] m, int o, char t) {
        double d = num(m, o, t);
        if (t != 'F') return Long.toString((long) d);
        float f = (float) d;
        String s = Float.toString(f);
        // no exponent for large values (the app's inputs take plain digits); tiny ones keep it
        return s.contains("E") && Math.abs(f) >= 1 && !Float.isInfinite(f) ? new java.math.BigDecimal(s).toPlainString() : s;
    }

    static String fmtCode(byte[] m, int o, int k) {
        return k == 5 ? fmt(m, o, 'D') + ":" + fmt(m, o, 'F') : fmt(m, o, CODES[k].charAt(0));
    }

    static byte[] encode(char t, Val v) {
        ByteBuffer b = ByteBuffer.allocate(width(t)).order(ByteOrder.LITTLE_ENDIAN);
        long l = v.integral ? v.l : (long) v.d;
        switch (t) {
            case 'W': b.putShort((short) l); break;
            case 'B': b.put((byte) l); break;
            case 'F': b.putFloat((float) v.d); break;
            default: b.putInt((int) l);
        }
        return b.array();
    }

    /** Writes bytes into the image only where they differ; returns false if out of the image. */
    static boolean write(int o, byte[] bytes) throws IOException {
        synchronized (MEM) {
            if (image == null || !image.isFile()) return false;
            try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
                if (o < 0 || o + bytes.length > f.length()) return false;
                byte[] cur = new byte[bytes.length];
                f.seek(o);
                f.readFully(cur);
                if (!Arrays.equals(cur, bytes)) { f.seek(o); f.write(bytes); }
                return true;
            }
        }
    }

    // ---- result list ----

    static void clearResults() { n = 0; nextId = 0; }

    static void add(int o, int k, double p, int id) {
        if (n == off.length) {
            int c = n * 2;
            off = Arrays.copyOf(off, c); ids = Arrays.copyOf(ids, c);
            kind = Arrays.copyOf(kind, c); prev = Arrays.copyOf(prev, c);
        }
        off[n] = o; kind[n] = (byte) k; prev[n] = p; ids[n] = id; n++;
        nextId = Math.max(nextId, id + 1);
    }

    /** Keeps at most the match limit ("O", 0 = none); found keeps the true count. */
    static void addFound(byte[] m, int o, int k) {
        found++;
        if (matchLimit <= 0 || n < matchLimit) add(o, k, num(m, o, CODES[k].charAt(0)), n);
    }

    static void progress(byte[] m, int o) {
        int mb = 1 << 20;
        if (m.length >= 2 * mb && o > 0 && o % mb == 0) reply("process:" + (o / mb) + ":" + (m.length / mb));
    }

    /** "search:N" alone when N is over the result limit (or after a search over the match limit), else the rows. */
    static void sendResults(boolean search) throws IOException {
        int count = search ? found : n;
        if (count == 0 || (search && (count > resultLimit || count > n))) { reply("search:" + count); return; }
        byte[] m = mem();
        int rows = Math.min(n, resultLimit);
        String[] out = new String[rows + 1];
        out[0] = "search:" + rows + ":1";
        for (int i = 0; i < rows; i++)
            out[i + 1] = ids[i] + "=" + hex(off[i]) + "=" + (fits(m, off[i], CODES[kind[i]].charAt(0)) ? fmtCode(m, off[i], kind[i]) : "?") + "=" + CODES[kind[i]];
        reply(out);
    }

    /** "0 <value> <type> <flag>": type 1001 any (D/F/W), 1002 word, 1003 dword, 1004 float. */
    static void exactSearch(Val v, int type) throws IOException {
        byte[] m = mem();
        clearResults();
        found = 0;
        char only = type == 1002 ? 'W' : type == 1004 ? 'F' : type == 1001 ? 0 : 'D';
        int step = only == 0 || only == 'W' ? 2 : 4;
        for (int o = 0; o < m.length; o += step) {
            progress(m, o);
            if (only != 0) {
                if (eq(m, o, only, v)) addFound(m, o, "DWFB".indexOf(only));
                continue;
            }
            boolean d = o % 4 == 0 && eq(m, o, 'D', v), f = o % 4 == 0 && eq(m, o, 'F', v), w = eq(m, o, 'W', v);
            int k = d ? (w ? 4 : f ? 5 : 0) : f ? 2 : w ? 1 : -1;
            if (k >= 0) addFound(m, o, k);
        }
        sendResults(true);
    }

    /** "h v1,v2,...  <range> <refine>": groups where every value lies within range bytes of the first. */
    static void jointSearch(String list, int range, boolean refineOnly) throws IOException {
        byte[] m = mem();
        String[] parts = list.split(":")[0].split(",");
        Val[] vs = new Val[parts.length];
        int[][] hits = new int[parts.length][];
        Set<Integer> allowed = new HashSet<>();
        for (int i = 0; i < n; i++) allowed.add(off[i]);
        for (int j = 0; j < parts.length; j++) {
            vs[j] = new Val(parts[j]);
            char t = vs[j].integral ? 'D' : 'F';
            int[] h = new int[16]; int c = 0;
            for (int o = 0; o < m.length; o += 4)
                if (eq(m, o, t, vs[j]) && (!refineOnly || allowed.contains(o))) {
                    if (c == h.length) h = Arrays.copyOf(h, c * 2);
                    h[c++] = o;
                }
            hits[j] = Arrays.copyOf(h, c);
        }
        TreeSet<Integer> result = new TreeSet<>();
        for (int a : hits[0]) {
            List<Integer> group = new ArrayList<>(List.of(a));
            for (int j = 1; j < parts.length && group != null; j++) {
                int best = -1;
                int i = Arrays.binarySearch(hits[j], a - range);
                for (i = i < 0 ? -i - 1 : i; i < hits[j].length && hits[j][i] <= a + range; i++)
                    if (!group.contains(hits[j][i]) && (best < 0 || Math.abs(hits[j][i] - a) < Math.abs(best - a))) best = hits[j][i];
                if (best < 0) group = null; else group.add(best);
            }
            if (group != null) result.addAll(group);
        }
        clearResults();
        found = 0;
        for (int o : result) {
            boolean isFloat = false;
            for (int j = 0; j < vs.length; j++) if (!vs[j].integral && eq(m, o, 'F', vs[j])) isFloat = true;
            addFound(m, o, isFloat ? 2 : 0);
        }
        sendResults(true);
    }

    /** "z <cacheDir> <type>": every aligned address of the type becomes a candidate. */
    static void fuzzyStart(int type) throws IOException {
        byte[] m = mem();
        clearResults();
        found = 0;
        char t = type == 1002 ? 'W' : type == 1004 ? 'F' : 'D';
        for (int o = 0; o + width(t) <= m.length; o += width(t)) addFound(m, o, "DWFB".indexOf(t));
        sendResults(true);
    }

    /** "f <op> <arg>": filters the current results against their values (and the last ones seen). */
    static void refine(String op, String arg) throws IOException {
        byte[] m = mem();
        if (op.equals("*")) { sendResults(false); return; }
        String[] a = arg.split(" ");
        Val v = op.matches("=|!=|<|>|\\+|-") && !arg.isEmpty() ? new Val(a[0]) : null;
        double lo = op.equals("~") ? Double.parseDouble(a[0]) : 0, hi = op.equals("~") ? Double.parseDouble(a[1]) : 0;
        List<Val> any = new ArrayList<>();
        if (op.equals("[]")) for (String s : arg.split(":")[0].split(",")) any.add(new Val(s));
        int keep = 0;
        for (int i = 0; i < n; i++) {
            char t = CODES[kind[i]].charAt(0);
            if (!fits(m, off[i], t)) continue;
            double cur = num(m, off[i], t), old = prev[i];
            boolean k;
            switch (op) {
                case "=": k = eq(m, off[i], t, v); break;
                case "!=": k = !eq(m, off[i], t, v); break;
                case "<": k = cur < v.d; break;
                case ">": k = cur > v.d; break;
                case "~": k = cur >= lo && cur <= hi; break;
                case "+": k = cur > old && (v == null || v.d == 0 || cur - old == v.d); break;
                case "-": k = cur < old && (v == null || v.d == 0 || old - cur == v.d); break;
                case "!": k = Double.compare(cur, old) != 0; break;
                case "#": k = Double.compare(cur, old) == 0; break;
                case "[]": k = false; for (Val x : any) k |= eq(m, off[i], t, x); break;
                default: throw new IOException("unknown operator " + op);
            }
            if (k) { off[keep] = off[i]; kind[keep] = kind[i]; ids[keep] = ids[i]; prev[keep] = cur; keep++; }
        }
        n = keep;
        found = n;
        sendResults(true);
    }

    static List<Integer> idList(String s) {
        List<Integer> l = new ArrayList<>();
        for (String p : s.split("[,;\\s\\[\\]]+")) if (!p.isEmpty()) l.add(Integer.parseInt(p));
        return l;
    }

    /** "m <value> <id,id,...>": writes the value into the chosen results. */
    static void modifyResults(Val v, String idText) throws IOException {
        List<Integer> want = idList(idText);
        int done = 0;
        for (int i = 0; i < n; i++)
            if (want.contains(ids[i]) && write(off[i], encode(CODES[kind[i]].charAt(0), v))) done++;
        reply(done > 0 ? "ret:0" : "ret:-1");
    }

    /** "d <id>[,id...]": removes results; the other ids stay as they are. */
    static void deleteResults(String idText) {
        List<Integer> drop = idList(idText);
        int keep = 0;
        for (int i = 0; i < n; i++)
            if (!drop.contains(ids[i])) { off[keep] = off[i]; kind[keep] = kind[i]; ids[keep] = ids[i]; prev[keep] = prev[i]; keep++; }
        n = keep;
        reply("ret:0");
    }

    /** "A <address>": adds the address (as a dword) to the result list and sends the list. */
    static void addResult(int o) throws IOException {
        byte[] m = mem();
        boolean have = false;
        for (int i = 0; i < n; i++) have |= off[i] == o;
        if (!have) add(o, 0, num(m, o, 'D'), nextId);
        sendResults(false);
    }

    /** "y <path>": saves the result list as lines "address type". */
    static void saveResults(String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(new FileWriter(f))) {
            for (int i = 0; i < n; i++) w.println(hex(off[i]) + " " + CODES[kind[i]]);
        }
        reply("ret:0");
    }

    /** "u <path>": adds the saved results to the list (no duplicates) and sends the list. */
    static void loadResults(String path) throws IOException {
        byte[] m = mem();
        for (String l : Files.readAllLines(Paths.get(path))) {
            String[] p = l.trim().split(" ");
            if (p.length < 2) continue;
            int o = addr(p[0]), k = Arrays.asList(CODES).indexOf(p[1]);
            boolean have = false;
            for (int i = 0; i < n; i++) have |= off[i] == o && kind[i] == k;
            if (k >= 0 && !have && fits(m, o, p[1].charAt(0))) add(o, k, num(m, o, p[1].charAt(0)), nextId);
        }
        sendResults(false);
    }

    // ---- saved and locked addresses ----

    static Saved saved(int o, char t) {
        Saved s = store.computeIfAbsent(o, x -> new Saved());
        s.off = o; s.type = t;
        return s;
    }

    /** "l <address> <value> <dword|word|float|byte> <listed>": locks the address at the value. */
    static void lock(int o, String value, char t, boolean listed) throws IOException {
        Val v = new Val(value);
        if (!write(o, encode(t, v))) { reply("ret:-1"); return; }
        synchronized (MEM) {
            Saved s = saved(o, t);
            s.value = value; s.enabled = true; s.listed |= listed;
        }
        reply("ret:0");
    }

    /** "w <address> <remove>": unlocks; 1 also drops the address from the saved list. */
    static void unlock(int o, boolean remove) {
        synchronized (MEM) {
            Saved s = store.get(o);
            if (s != null) {
                s.enabled = false;
                if (remove || !s.listed) store.remove(o);
            }
        }
        reply("ret:0");
    }

    /** "M <address> <value> <type> <1 lock|0 save|-1> [remark]": writes and saves the address. */
    static void saveValue(String[] a) throws IOException {
        int o = addr(a[1]);
        Saved old = store.get(o);
        char t = "null".equals(a[3]) && old != null ? old.type : type(a[3]);
        if (!write(o, encode(t, new Val(a[2])))) { reply("ret:-1"); return; }
        synchronized (MEM) {
            Saved s = saved(o, t);
            s.value = a[2]; s.enabled = "1".equals(a[4]); s.listed = true;
            if (a.length > 5) s.remark = String.join(" ", Arrays.copyOfRange(a, 5, a.length));
        }
        reply("ret:0");
    }

    /** "S <address> <value> <type>": writes once (and moves a lock on that address to the value). */
    static boolean setValue(int o, String value, char t) throws IOException {
        Saved s = store.get(o);
        if (s != null && s.enabled) t = s.type;
        if (!write(o, encode(t, new Val(value)))) return false;
        if (s != null) synchronized (MEM) { s.value = value; }
        return true;
    }

    /** "L": the saved list, "address=value=enabled=type[=remark]". */
    static void listStore() throws IOException {
        byte[] m = mem();
        List<String> out = new ArrayList<>();
        synchronized (MEM) {
            for (Saved s : store.values())
                if (s.listed && fits(m, s.off, s.type))
                    out.add(hex(s.off) + "=" + fmt(m, s.off, s.type) + "=" + (s.enabled ? 1 : 0) + "=" + s.type
                            + (s.remark != null ? "=" + s.remark : ""));
        }
        out.add(0, "store:" + out.size());
        reply(out.toArray(new String[0]));
    }

    /** "P <address>": "address=dword:word:byte:float=DWBF". */
    static void readAddress(int o) throws IOException {
        byte[] m = mem();
        if (!fits(m, o, 'D')) { reply("ret:-1"); return; }
        reply(hex(o) + "=" + fmt(m, o, 'D') + ":" + fmt(m, o, 'W') + ":" + fmt(m, o, 'B') + ":" + fmt(m, o, 'F') + "=DWBF");
    }

    /** "D <address>": the 32 dwords around the address, "address=value=D". */
    static void dump(int o) throws IOException {
        byte[] m = mem();
        List<String> out = new ArrayList<>();
        for (int p = Math.max(0, (o & ~3) - 64); p < (o & ~3) + 64 && p + 4 <= m.length; p += 4)
            out.add(hex(p) + "=" + fmt(m, p, 'D') + "=D");
        out.add(0, "dump:" + out.size());
        reply(out.toArray(new String[0]));
    }

    // ---- archives, root shell, background work ----

    static boolean copy(File from, File to) {
        try {
            if (!from.isFile()) return false;
            if (to.getParentFile() != null) to.getParentFile().mkdirs();
            synchronized (MEM) { Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING); }
            return true;
        } catch (IOException e) {
            System.err.println("engine: copy " + e);
            return false;
        }
    }

    static int shell(String cmd) {
        try {
            Process p = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (!p.waitFor(60, TimeUnit.SECONDS)) { p.destroyForcibly(); return -1; }
            return p.exitValue();
        } catch (Exception e) {
            return -1;
        }
    }

    static void lockLoop() {
        while (true) {
            try {
                Thread.sleep(100);
                if (image == null) continue;
                if (!image.isFile()) {
                    if (!dead) { dead = true; reply("dead:" + pid); }
                    continue;
                }
                dead = false;
                List<Saved> locked = new ArrayList<>();
                synchronized (MEM) { for (Saved s : store.values()) if (s.enabled) locked.add(s); }
                for (Saved s : locked) write(s.off, encode(s.type, new Val(s.value)));
                File key = new File(dir, pkg + ".key");
                if (key.isFile()) {
                    String k = new String(Files.readAllBytes(key.toPath())).trim();
                    key.delete();
                    reply("key:" + Integer.parseInt(k));
                }
            } catch (Exception e) {
                System.err.println("engine: lock " + e);
            }
        }
    }
}
