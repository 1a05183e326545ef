/*
 * StandIn.java: a plain STAND-IN for the six external analysis programs that RalreLix starts
 * through RunExe (hbadd, hbplus, dimer, dimhtml, ligfit, ligplot). It is NOT the real program of
 * any of those names. It only honours the file contract that the Java code expects, using simple
 * geometry computed from its input:
 *   hbadd    checks the PDB file and the het-group dictionary and reports what it found.
 *   hbplus   -N: atom pairs of different residues within the contact range -> R/ralrelix.nnb;
 *            otherwise N/O..N/O pairs within the -d distance (hydrogen bonds) -> R/ralrelix.hhb.
 *   dimer    residues of two chains (or of the two domains in R/ralrelix.dom) that touch the
 *            other side within 3.9 A -> R/dimplot.pdb, one "REMARK   9 SIDE n" block per side.
 *   dimhtml  checks the run directory and prints progress.
 *   ligfit   pairs the residues of the plotted entries (R/ensemble.drw) with those of the new
 *            structure -> R/ralrelix.lgf, and the plotted ligand positions -> R/ligand.rcm.
 *   ligplot  a .drw schematic (R/ligplot.drw): plotted atoms projected onto their best-fitting
 *            plane, H-bonds and hydrophobic contacts taken from ralrelix.hhb / ralrelix.nnb.
 * Usage (single-file source launcher, Java 17): java StandIn.java <program> <argv...>
 * It writes nothing to stderr, ignores empty arguments and never uses the current directory.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StandIn {

    static final double COVALENT = 1.9;     // covalent bond cut-off (A)
    static final double DIMER_CONTACT = 3.9; // interface contact cut-off used by dimer (A)
    static final double MIN_HBOND = 2.5;     // N/O pairs closer than this are not H-bonds
    static final double SPREAD = 1.5;        // outward push of non-ligand residues in the plot (A)
    static final Set<String> WATERS = Set.of("HOH", "WAT", "DOD", "H2O");

    // ---------------------------------------------------------------- structures
    static final class At {
        String line, name, resName, resNum, elem;
        char chain;
        double[] c = new double[3];
        double x, y, lx, ly;   // 2-D position and label position
        int i, idx = -1;       // file order, index in the .drw atom list
        Res res;
        String key() { return atomId(chain, resNum, resName, name); }
        boolean isC() { return elem.equals("C"); }
        boolean isNO() { return elem.equals("N") || elem.equals("O"); }
        boolean isH() { return elem.equals("H") || elem.equals("D"); }
    }

    static final class Res {
        String name, num;
        char chain;
        int side, type;
        List<At> atoms = new ArrayList<>();
        List<At> plotted = new ArrayList<>();
        double lx, ly;
        boolean water() { return WATERS.contains(name.trim()); }
        String rid() { return "[" + name + " " + num + " " + chain + "]"; }
    }

    static final class Pdb {
        List<At> atoms = new ArrayList<>();
        List<Res> res = new ArrayList<>();
        Map<String, Res> byRes = new HashMap<>();
        Map<String, At> byAtom = new HashMap<>();
    }

    static final class Pair {
        At a, b;
        double d;
        Pair(At a, At b, double d) { this.a = a; this.b = b; this.d = d; }
    }

    interface PairSink { void take(At a, At b, double d); }

    // ---------------------------------------------------------------- main
    public static void main(String[] argv) {
        List<String> a = new ArrayList<>(Arrays.asList(argv));
        String prog = a.isEmpty() ? "" : a.get(0);
        try {
            switch (prog) {
                case "hbadd": hbadd(a); break;
                case "hbplus": hbplus(a); break;
                case "dimer": dimer(a); break;
                case "dimhtml": dimhtml(a); break;
                case "ligfit": ligfit(a); break;
                case "ligplot": ligplot(a); break;
                default: System.out.println("StandIn: unknown program '" + prog + "'");
            }
        } catch (Exception e) {
            System.out.println("*** " + prog + " stand-in failed: " + e);
        }
        System.out.flush();
    }

    // ---------------------------------------------------------------- helpers
    static String arg(List<String> a, int i) { return i < a.size() ? a.get(i) : ""; }

    /** Value following a flag among the non-empty arguments, or null. */
    static String flagValue(List<String> a, String flag) {
        for (int i = 1; i < a.size() - 1; i++) if (a.get(i).equals(flag)) return a.get(i + 1);
        return null;
    }

    static boolean hasFlag(List<String> a, String flag) {
        for (int i = 1; i < a.size(); i++) if (a.get(i).equals(flag)) return true;
        return false;
    }

    static double num(String s, double dflt) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return dflt; }
    }

    static String fmt(String f, Object... v) { return String.format(Locale.ROOT, f, v); }

    static String atomId(char chain, String resNum, String resName, String name) {
        return (chain == ' ' ? "-" : String.valueOf(chain)) + resNum + " " + resName + " " + name;
    }

    static double dist(At a, At b) {
        double dx = a.c[0] - b.c[0], dy = a.c[1] - b.c[1], dz = a.c[2] - b.c[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    static String element(String line, String name) {
        if (line.length() >= 78) {
            String e = line.substring(76, 78).trim();
            if (!e.isEmpty()) return e.toUpperCase(Locale.ROOT);
        }
        char c0 = name.charAt(0);
        if (c0 == ' ' || Character.isDigit(c0)) return name.substring(1, 2).trim().toUpperCase(Locale.ROOT);
        if (c0 == 'H') return "H";
        return name.substring(0, 2).trim().toUpperCase(Locale.ROOT);
    }

    /** Reads ATOM/HETATM records (first model only); with sides, "REMARK   9 SIDE n" sets the side. */
    static Pdb readPdb(Path p) throws IOException {
        Pdb m = new Pdb();
        int side = 0;
        for (String l : Files.readAllLines(p, StandardCharsets.ISO_8859_1)) {
            if (l.startsWith("ENDMDL") && !m.atoms.isEmpty()) break;
            if (l.startsWith("REMARK   9 SIDE")) { side = (int) num(l.substring(15), 0); continue; }
            if (!(l.startsWith("ATOM  ") || l.startsWith("HETATM")) || l.length() < 54) continue;
            At a = new At();
            try {
                for (int k = 0; k < 3; k++) a.c[k] = Double.parseDouble(l.substring(30 + 8 * k, 38 + 8 * k).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            a.line = l;
            a.name = l.substring(12, 16);
            a.resName = l.substring(17, 20);
            a.chain = l.charAt(21);
            a.resNum = l.substring(22, 27);
            a.elem = element(l, a.name);
            String rk = a.resName + a.resNum + a.chain;
            Res r = m.byRes.get(rk);
            if (r == null) {
                r = new Res();
                r.name = a.resName; r.num = a.resNum; r.chain = a.chain; r.side = side;
                m.byRes.put(rk, r);
                m.res.add(r);
            }
            if (m.byAtom.containsKey(a.key())) continue;   // alternate location: keep the first
            a.res = r;
            a.i = m.atoms.size();
            r.atoms.add(a);
            m.atoms.add(a);
            m.byAtom.put(a.key(), a);
        }
        return m;
    }

    /** All atom pairs of different residues within dmax (sweep along x). */
    static void pairs(List<At> atoms, double dmax, PairSink sink) {
        At[] s = atoms.toArray(new At[0]);
        Arrays.sort(s, Comparator.comparingDouble(t -> t.c[0]));
        for (int i = 0; i < s.length; i++) {
            for (int j = i + 1; j < s.length && s[j].c[0] - s[i].c[0] <= dmax; j++) {
                if (s[i].res == s[j].res) continue;
                double d = dist(s[i], s[j]);
                if (d <= dmax) {
                    if (s[i].i < s[j].i) sink.take(s[i], s[j], d); else sink.take(s[j], s[i], d);
                }
            }
        }
    }

    /** Reads a pair list written by hbplus; keeps pairs whose atoms are both in m. */
    static List<Pair> readPairs(Path p, Pdb m) throws IOException {
        List<Pair> out = new ArrayList<>();
        if (!Files.exists(p)) return out;
        for (String l : Files.readAllLines(p, StandardCharsets.ISO_8859_1)) {
            if (l.startsWith("#") || l.length() < 35) continue;
            At a = m.byAtom.get(l.substring(0, 15)), b = m.byAtom.get(l.substring(17, 32));
            if (a != null && b != null) out.add(new Pair(a, b, num(l.substring(34), 0)));
        }
        return out;
    }

    static void write(Path p, List<String> lines) throws IOException {
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p, StandardCharsets.ISO_8859_1))) {
            for (String l : lines) w.print(l + "\n");
        }
    }

    static void loop(int n, int total) { System.out.println("Loop: " + n + " of " + total); }

    /** The ligand: residues of chain from the (chain,num1[,name1]) residue to the (chain,num2[,name2]) one. */
    static List<Res> ligand(Pdb m, List<String> a, int first) {
        String n1 = arg(a, first).replace("\"", ""), n2 = arg(a, first + 2).replace("\"", "");
        n1 = n1.startsWith("-n") ? n1.substring(2).trim() : null;
        n2 = n2.startsWith("-n") ? n2.substring(2).trim() : null;
        String num1 = arg(a, first + 1).trim(), num2 = arg(a, first + 3).trim();
        char chain = arg(a, first + 4).isEmpty() ? ' ' : arg(a, first + 4).charAt(0);
        int s = -1, e = -1;
        for (int i = 0; i < m.res.size(); i++) {
            Res r = m.res.get(i);
            if (r.chain != chain) continue;
            if (s < 0 && r.num.trim().equals(num1) && (n1 == null || r.name.trim().equals(n1))) s = i;
            if (s >= 0 && r.num.trim().equals(num2) && (n2 == null || r.name.trim().equals(n2))) { e = i; break; }
        }
        List<Res> lig = new ArrayList<>();
        if (s < 0) return lig;
        if (e < 0) e = s;
        for (int i = s; i <= e; i++) if (m.res.get(i).chain == chain) lig.add(m.res.get(i));
        return lig;
    }

    // ---------------------------------------------------------------- hbadd
    static void hbadd(List<String> a) throws IOException {
        Path pdb = Paths.get(arg(a, 1)), dic = Paths.get(arg(a, 2));
        if (!Files.isRegularFile(pdb)) { System.out.println("HBADD stand-in: PDB file not found: " + pdb); return; }
        if (!Files.isRegularFile(dic)) { System.out.println("HBADD stand-in: dictionary not found: " + dic); return; }
        // This stub writes no file and only prints what it found. HBADD, by contrast, writes a
        // het-group parameter file for HBPLUS to read.
        Set<String> known = new HashSet<>();
        for (String l : Files.readAllLines(dic, StandardCharsets.ISO_8859_1)) {
            if (l.startsWith("data_")) known.add(l.substring(5).trim());
            else if (l.startsWith("_chem_comp.id")) known.add(l.substring(13).trim());
        }
        Pdb m = readPdb(pdb);
        Set<String> het = new java.util.TreeSet<>(), missing = new java.util.TreeSet<>();
        for (At t : m.atoms) if (t.line.startsWith("HETATM")) het.add(t.resName.trim());
        for (String h : het) if (!known.contains(h)) missing.add(h);
        System.out.println("HBADD stand-in: " + m.atoms.size() + " atoms in " + m.res.size()
                + " residues; het groups " + het + "; dictionary entries " + known.size());
        if (!missing.isEmpty()) System.out.println("HBADD stand-in: not in dictionary: " + missing);
    }

    // ---------------------------------------------------------------- hbplus
    static void hbplus(List<String> all) throws IOException {
        List<String> a = new ArrayList<>();
        for (String s : all) if (!s.isEmpty()) a.add(s);
        boolean nb = hasFlag(a, "-N");
        // In hydrogen-bond mode this stub parses -h but never uses it, unlike HBPLUS, where -h
        // limits the hydrogen-acceptor distance. With -N the stub uses it as the smallest contact
        // distance instead.
        double h = num(String.valueOf(flagValue(a, "-h")), nb ? 2.90 : 2.70);
        double d = num(String.valueOf(flagValue(a, "-d")), nb ? 3.90 : 3.35);
        String pdbName = null;
        for (int i = 1; i < a.size(); i++) {
            String s = a.get(i);
            if (s.equals("-h") || s.equals("-d") || s.equals("-f") || s.equals("-wkdir")) i++;
            else if (!s.startsWith("-")) pdbName = s;
        }
        if (pdbName == null) { System.out.println("HBPLUS stand-in: no PDB file given"); return; }
        Path pdb = Paths.get(pdbName);
        String wk = flagValue(a, "-wkdir");
        Path r = wk != null ? Paths.get(wk) : pdb.toAbsolutePath().getParent();
        Pdb m = readPdb(pdb);
        List<At> use = new ArrayList<>();
        // This stub counts every N/O pair of different residues that is at least 2.5 A apart and
        // within -d as a hydrogen bond. It places no hydrogens and checks no donor or acceptor
        // roles and no angles, unlike HBPLUS, which tests all of these.
        for (At t : m.atoms) if (nb ? !t.isH() : t.isNO()) use.add(t);
        List<Pair> found = new ArrayList<>();
        final double hmin = h;
        pairs(use, d, (x, y, dd) -> {
            if (nb ? dd >= hmin : dd >= MIN_HBOND) found.add(new Pair(x, y, dd));
        });
        found.sort(Comparator.<Pair>comparingInt(p -> p.a.i).thenComparingInt(p -> p.b.i));
        List<String> out = new ArrayList<>();
        out.add(nb ? fmt("# hbplus stand-in: non-bonded contacts, %.2f <= d <= %.2f", h, d)
                   : fmt("# hbplus stand-in: N/O..N/O hydrogen bonds, d <= %.2f", d));
        // Each line holds two atom keys and a distance under a single # heading. This is the
        // stub's own layout, which readPairs reads back, not the fixed-column records with a
        // multi-line header that HBPLUS writes.
        for (Pair p : found) out.add(p.a.key() + "  " + p.b.key() + "  " + fmt("%5.2f", p.d));
        String stem = pdb.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        Path f = r.resolve(stem + (nb ? ".nnb" : ".hhb"));
        write(f, out);
        System.out.println("HBPLUS stand-in: " + found.size() + (nb ? " contacts" : " hydrogen bonds")
                + " written to " + f);
    }

    // ---------------------------------------------------------------- dimer
    static final class Range { char chain; double n1, n2; }

    static double resOrder(String num) {
        String t = num.trim();
        double ins = 0;
        if (t.length() > 1 && !Character.isDigit(t.charAt(t.length() - 1))) {
            ins = (t.charAt(t.length() - 1) - 'A' + 1) / 100.0;
            t = t.substring(0, t.length() - 1);
        }
        return num(t, Double.NaN) + ins;
    }

    static List<Range> parseDomain(String line) {
        List<Range> out = new ArrayList<>();
        String def = line.substring(line.indexOf(':') + 1);
        for (String part : def.split("&")) {
            String[] t = part.trim().split("\\s+");
            if (t.length < 3) continue;
            Range g = new Range();
            g.n1 = resOrder(t[0]);
            g.n2 = resOrder(t[2]);
            g.chain = t.length > 3 ? t[3].charAt(0) : ' ';
            out.add(g);
        }
        return out;
    }

    static void dimer(List<String> a) throws IOException {
        Path pdb = Paths.get(arg(a, 1));
        Path r = pdb.toAbsolutePath().getParent();
        Pdb m = readPdb(pdb);
        boolean dom = arg(a, 2).equals("-d");
        List<List<Range>> doms = new ArrayList<>();
        char c1 = ' ', c2 = ' ';
        if (dom) {
            for (String l : Files.readAllLines(r.resolve("ralrelix.dom"), StandardCharsets.ISO_8859_1))
                if (l.startsWith("Domain")) doms.add(parseDomain(l));
            if (doms.size() < 2) { System.out.println("DIMER stand-in: bad ralrelix.dom"); return; }
        } else {
            c1 = arg(a, 2).isEmpty() ? ' ' : arg(a, 2).charAt(0);
            c2 = arg(a, 3).isEmpty() ? ' ' : arg(a, 3).charAt(0);
        }
        List<At> use = new ArrayList<>();
        for (Res s : m.res) {
            s.side = 0;
            if (s.water()) continue;
            for (int k = 1; k <= 2 && s.side == 0; k++) {
                if (!dom) { if (s.chain == (k == 1 ? c1 : c2)) s.side = k; continue; }
                double o = resOrder(s.num);
                for (Range g : doms.get(k - 1)) if (g.chain == s.chain && o >= g.n1 && o <= g.n2) s.side = k;
            }
            if (s.side > 0) for (At t : s.atoms) if (!t.isH()) use.add(t);
        }
        Set<Res> iface = new HashSet<>();
        pairs(use, DIMER_CONTACT, (x, y, d) -> {
            if (x.res.side != y.res.side) { iface.add(x.res); iface.add(y.res); }
        });
        List<String> out = new ArrayList<>();
        out.add("REMARK   9 DIMER STAND-IN: INTERFACE RESIDUES WITHIN " + DIMER_CONTACT + " A OF THE OTHER SIDE");
        int[] n = new int[3];
        for (int k = 1; k <= 2; k++) {
            out.add("REMARK   9 SIDE " + k);
            for (Res s : m.res) if (s.side == k && iface.contains(s)) { n[k]++; for (At t : s.atoms) out.add(t.line); }
        }
        out.add("END");
        write(r.resolve("dimplot.pdb"), out);
        System.out.println("DIMER stand-in: " + n[1] + " + " + n[2] + " interface residues written to "
                + r.resolve("dimplot.pdb"));
    }

    // ---------------------------------------------------------------- dimhtml
    static void dimhtml(List<String> a) throws IOException {
        String dir = flagValue(a, "-dir");
        if (dir == null || !Files.isDirectory(Paths.get(dir))) { System.out.println("DIMHTML stand-in: no run directory"); return; }
        Path f = Paths.get(dir).resolve("dimplot.pdb");
        if (!Files.exists(f)) { System.out.println("DIMHTML stand-in: " + f + " not found"); return; }
        int[] n = new int[3];
        for (Res s : readPdb(f).res) if (s.side >= 1 && s.side <= 2) n[s.side]++;
        for (int k = 5; k <= 50; k += 5) loop(k, 50);
        System.out.println("DIMHTML stand-in: interface residues " + n[1] + " / " + n[2]);
    }

    // ---------------------------------------------------------------- ensemble.drw (for ligfit)
    static final class DEntry { Integer id; List<Res> res = new ArrayList<>(); }

    static List<DEntry> readEnsemble(Path p) throws IOException {
        List<DEntry> out = new ArrayList<>();
        if (!Files.isRegularFile(p)) { System.out.println("LIGFIT stand-in: " + p + " not found"); return out; }
        DEntry cur = null;
        Res res = null;
        char sec = ' ';
        for (String l : Files.readAllLines(p, StandardCharsets.ISO_8859_1)) {
            if (l.length() > 1 && l.charAt(0) == '#') {
                sec = l.charAt(1);
                if (sec == 'E') {
                    cur = new DEntry();
                    out.add(cur);
                    if (l.length() > 3) try { cur.id = Integer.parseInt(l.substring(3).trim()); } catch (NumberFormatException e) { }
                }
                continue;
            }
            if (sec == 'R' && l.length() > 7 && Character.isDigit(l.charAt(0))) {
                if (cur == null) { cur = new DEntry(); out.add(cur); }
                res = new Res();
                res.type = l.charAt(0) - '0';
                res.name = l.substring(1, 4);
                res.num = l.length() == 8 ? l.substring(4, 8) + " " : l.substring(4, 9);
                res.chain = l.length() > 9 && l.charAt(9) != '-' ? l.charAt(9) : ' ';
                cur.res.add(res);
            } else if (sec == 'A' && res != null && l.length() > 4) {
                String[] t = l.substring(4).trim().split("\\s+");
                if (t.length < 2) continue;
                At at = new At();
                at.name = l.substring(0, 4);
                at.x = num(t[0], 0);
                at.y = num(t[1], 0);
                res.atoms.add(at);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- ligfit
    static void ligfit(List<String> a) throws IOException {
        Path r = Paths.get(arg(a, 1));
        boolean dim = arg(a, 2).equals("-dimplot");
        boolean fl = hasFlag(a, "-fl");
        Pdb m = readPdb(r.resolve("ralrelix.pdb"));
        List<Res> lig = dim ? new ArrayList<>() : ligand(m, a, 2);
        List<DEntry> ens = readEnsemble(r.resolve("ensemble.drw"));
        List<String> lgf = new ArrayList<>();
        for (DEntry e : ens) {
            if (e.id == null) continue;
            Set<String> done = new HashSet<>();
            int li = 0;
            for (Res s : e.res) {
                if (!done.add(s.rid())) continue;
                Res t;
                if (!dim && s.type == 1 && !lig.isEmpty()) t = li < lig.size() ? lig.get(li++) : null;
                else t = m.byRes.get(s.name + s.num + s.chain);
                if (t != null) lgf.add(e.id + "\t" + s.rid() + "\t" + t.rid());
            }
        }
        lgf.add(0, "FIT_TYPE " + (lgf.isEmpty() ? "NONE" : fl ? "LIGAND" : "ALIGNMENT"));
        write(r.resolve("ralrelix.lgf"), lgf);
        int nAnchor = 0;
        if (!dim && !ens.isEmpty() && !lig.isEmpty()) {
            List<String> rcm = new ArrayList<>();
            int li = 0;
            for (Res s : ens.get(0).res) {
                if (s.type != 1) continue;
                if (li >= lig.size()) break;
                Res t = lig.get(li++);
                for (At p : s.atoms) {
                    for (At q : t.atoms) {
                        if (!q.name.equals(p.name)) continue;
                        rcm.add(fmt("HETATM%5d %4s %3s %c%5s   %8.3f%8.3f%8.3f", rcm.size() + 1,
                                q.name, q.resName, q.chain, q.resNum, p.x, p.y, 0.0));
                    }
                }
            }
            nAnchor = rcm.size();
            if (nAnchor > 0) write(r.resolve("ligand.rcm"), rcm);
        }
        System.out.println("LIGFIT stand-in: " + (lgf.size() - 1) + " residue equivalences, "
                + nAnchor + " ligand anchors");
    }

    // ---------------------------------------------------------------- geometry for ligplot
    /** The two principal axes (largest spread first) of the atoms about ctr. */
    static double[][] planeAxes(List<At> atoms, double[] ctr) {
        double[][] c = new double[3][3], v = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (At t : atoms)
            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 3; j++) c[i][j] += (t.c[i] - ctr[i]) * (t.c[j] - ctr[j]);
        for (int sweep = 0; sweep < 50; sweep++) {          // cyclic Jacobi
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(c[p][q]) < 1e-12) continue;
                    double th = 0.5 * Math.atan2(2 * c[p][q], c[q][q] - c[p][p]);
                    double cs = Math.cos(th), sn = Math.sin(th);
                    double[][] j = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
                    j[p][p] = cs; j[q][q] = cs; j[p][q] = sn; j[q][p] = -sn;
                    c = mul(mul(transpose(j), c), j);
                    v = mul(v, j);
                }
            }
        }
        Integer[] o = {0, 1, 2};
        final double[][] cc = c;
        Arrays.sort(o, (x, y) -> Double.compare(cc[y][y], cc[x][x]));
        return new double[][] {{v[0][o[0]], v[1][o[0]], v[2][o[0]]}, {v[0][o[1]], v[1][o[1]], v[2][o[1]]}};
    }

    static double[][] mul(double[][] x, double[][] y) {
        double[][] z = new double[3][3];
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) for (int k = 0; k < 3; k++) z[i][j] += x[i][k] * y[k][j];
        return z;
    }

    static double[][] transpose(double[][] x) {
        double[][] z = new double[3][3];
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) z[i][j] = x[j][i];
        return z;
    }

    static double[] centroid3(List<At> atoms) {
        double[] c = new double[3];
        for (At t : atoms) for (int k = 0; k < 3; k++) c[k] += t.c[k] / atoms.size();
        return c;
    }

    static double[] centroid2(List<At> atoms) {
        double[] c = new double[2];
        for (At t : atoms) { c[0] += t.x / atoms.size(); c[1] += t.y / atoms.size(); }
        return c;
    }

    static void project(List<At> atoms, double[] ctr) {
        double[][] e = planeAxes(atoms, ctr);
        for (At t : atoms) {
            double[] d = {t.c[0] - ctr[0], t.c[1] - ctr[1], t.c[2] - ctr[2]};
            t.x = d[0] * e[0][0] + d[1] * e[0][1] + d[2] * e[0][2];
            t.y = d[0] * e[1][0] + d[1] * e[1][1] + d[2] * e[1][2];
        }
    }

    static void shift(Res s, double dx, double dy) { for (At t : s.plotted) { t.x += dx; t.y += dy; } }

    static double[] unit(double x, double y) {
        double r = Math.hypot(x, y);
        return r < 1e-6 ? new double[] {1, 0} : new double[] {x / r, y / r};
    }

    static double nz(double v) { return Math.abs(v) < 0.001 ? (v < 0 ? -0.001 : 0.001) : v; }

    /** Rigid 2-D least-squares fit (mirror allowed) of the ligand atoms onto ligand.rcm, then exact anchors. */
    static void anchor(Path rcm, List<At> lig, List<At> all) throws IOException {
        Map<String, double[]> pos = new HashMap<>();
        for (String l : Files.readAllLines(rcm, StandardCharsets.ISO_8859_1)) {
            if (!(l.startsWith("ATOM  ") || l.startsWith("HETATM")) || l.length() < 54) continue;
            pos.put(atomId(l.charAt(21), l.substring(22, 27), l.substring(17, 20), l.substring(12, 16)),
                    new double[] {num(l.substring(30, 38), 0), num(l.substring(38, 46), 0)});
        }
        List<At> p = new ArrayList<>();
        List<double[]> q = new ArrayList<>();
        for (At t : lig) if (pos.containsKey(t.key())) { p.add(t); q.add(pos.get(t.key())); }
        if (p.isEmpty()) return;
        int n = p.size();
        double best = Double.MAX_VALUE, bm = 1, bc = 1, bs = 0, btx = 0, bty = 0;
        for (int mir = 1; mir >= -1; mir -= 2) {
            double px = 0, py = 0, qx = 0, qy = 0;
            for (int i = 0; i < n; i++) { px += p.get(i).x / n; py += mir * p.get(i).y / n; qx += q.get(i)[0] / n; qy += q.get(i)[1] / n; }
            double sa = 0, sb = 0;
            for (int i = 0; i < n; i++) {
                double ax = p.get(i).x - px, ay = mir * p.get(i).y - py, bx = q.get(i)[0] - qx, by = q.get(i)[1] - qy;
                sa += ax * bx + ay * by;
                sb += ax * by - ay * bx;
            }
            double th = n > 1 ? Math.atan2(sb, sa) : 0, cs = Math.cos(th), sn = Math.sin(th);
            double tx = qx - (cs * px - sn * py), ty = qy - (sn * px + cs * py), res = 0;
            for (int i = 0; i < n; i++) {
                double x = cs * p.get(i).x - sn * mir * p.get(i).y + tx - q.get(i)[0];
                double y = sn * p.get(i).x + cs * mir * p.get(i).y + ty - q.get(i)[1];
                res += x * x + y * y;
            }
            if (res < best - 1e-9) { best = res; bm = mir; bc = cs; bs = sn; btx = tx; bty = ty; }
        }
        for (At t : all) {
            double x = t.x, y = bm * t.y;
            t.x = bc * x - bs * y + btx;
            t.y = bs * x + bc * y + bty;
        }
        for (int i = 0; i < n; i++) { p.get(i).x = q.get(i)[0]; p.get(i).y = q.get(i)[1]; }
        System.out.println(fmt("LIGPLOT stand-in: %d ligand atoms anchored to ligand.rcm (rms before anchoring %.2f)",
                n, Math.sqrt(best / n)));
    }

    /** Contact filter: 0 carbon-carbon, 1 first (ligand) atom carbon (DIMPLOT: either), 2 any. */
    static boolean ctypeOk(int ctype, At lig, At other, boolean dim) {
        if (ctype == 0) return lig.isC() && other.isC();
        if (ctype == 1) return lig.isC() || (dim && other.isC());
        return true;
    }

    static void addAtom(Res s, At t) { if (!s.plotted.contains(t)) s.plotted.add(t); }

    // ---------------------------------------------------------------- ligplot
    static void ligplot(List<String> a) throws IOException {
        Path pdb = Paths.get(arg(a, 1));
        String wk = flagValue(a, "-wkdir");
        Path r = wk != null && !wk.isEmpty() ? Paths.get(wk) : pdb.toAbsolutePath().getParent();
        String prm = flagValue(a, "-prm");
        boolean dim = pdb.getFileName().toString().equals("dimplot.pdb") || hasFlag(a, "-dimfit")
                || (prm != null && Files.isRegularFile(Paths.get(prm))
                    && Files.readAllLines(Paths.get(prm), StandardCharsets.ISO_8859_1).stream().limit(1).anyMatch(l -> l.contains("DIMPLOT mode")));
        int total = dim && hasFlag(a, "-dimfit") ? 3000 : 1000;
        int ctype = (int) num(String.valueOf(flagValue(a, "-ctype")), 1);
        Pdb m = readPdb(pdb);
        // These Loop lines are printed at fixed fractions of total, such as 100 of 1000, with no
        // iterations behind them. LIGPLOT prints such lines while it optimises the layout.
        loop(total / 10, total);
        List<Pair> hb = readPairs(r.resolve("ralrelix.hhb"), m), nb = readPairs(r.resolve("ralrelix.nnb"), m);
        loop(3 * total / 10, total);
        List<Res> order = new ArrayList<>();       // plotted residues, in .drw order
        List<String[]> bonds = new ArrayList<>();  // {type, atom key, atom key, extra}
        if (dim) dimLayout(m, hb, nb, ctype, order, bonds);
        else if (!ligLayout(m, a, hb, nb, ctype, order, bonds, r)) {
            write(r.resolve("ligplot.drw"), List.of("ligplot stand-in: ligand not found", "#T", "ralrelix  0.00  0.00"));
            System.out.println("LIGPLOT stand-in: ligand residue not found in " + pdb);
            return;
        }
        loop(7 * total / 10, total);
        List<At> all = new ArrayList<>();
        for (Res s : order) all.addAll(s.plotted);
        List<String[]> cov = new ArrayList<>();   // covalent bonds between plotted atoms (waters excluded)
        for (int i = 0; i < all.size(); i++)
            for (int j = i + 1; j < all.size(); j++) {
                At x = all.get(i), y = all.get(j);
                if (x.res.water() || y.res.water()) continue;
                if (dim && x.res != y.res) continue;
                double d = dist(x, y);
                if (d > 0.4 && d <= COVALENT) cov.add(new String[] {"0", x.key(), y.key(), ""});
            }
        bonds.addAll(0, cov);
        // .drw output
        List<String> out = new ArrayList<>();
        out.add("ligplot stand-in plot (not the real program): 2-D projection onto the best-fitting plane");
        if (dim) out.add("#D");
        double maxY = -1e9, minX = 1e9, maxX = -1e9;
        for (At t : all) { maxY = Math.max(maxY, Math.max(t.y, t.ly)); minX = Math.min(minX, t.x); maxX = Math.max(maxX, t.x); }
        for (Res s : order) maxY = Math.max(maxY, s.ly);
        out.add("#T");
        out.add(fmt("ralrelix  %.2f  %.2f", all.isEmpty() ? 0 : Math.round((minX + maxX) * 50) / 100.0, all.isEmpty() ? 0 : maxY + 2.0));
        Map<String, Integer> idx = new HashMap<>();
        Res prevLig = null;
        for (Res s : order) {
            boolean sameMol = !dim && s.type == 1 && prevLig != null;   // ligand residues share one molecule
            if (!sameMol) out.add(dim ? "#O" + s.side : "#O");
            if (s.type == 1 && !dim) prevLig = s;
            out.add("#R");
            out.add(fmt("%d%s%s%c  %.2f %.2f", s.type, s.name, s.num, s.chain, Math.round(s.lx * 100) / 100.0, Math.round(s.ly * 100) / 100.0));
            out.add("#A");
            for (At t : s.plotted) {
                idx.put(t.key(), idx.size());
                out.add(t.name + fmt(" %9.3f %9.3f %8.3f %8.3f # %9.3f %9.3f %9.3f", t.x, t.y, t.lx, t.ly, t.c[0], t.c[1], t.c[2]));
            }
        }
        out.add("#B");
        for (String[] b : bonds) {
            Integer i = idx.get(b[1]), j = idx.get(b[2]);
            if (i != null && j != null) out.add(b[0] + " " + i + " " + j + (b[3].isEmpty() ? "" : " " + b[3]));
        }
        loop(9 * total / 10, total);
        write(r.resolve("ligplot.drw"), out);
        int nh = 0, nc = 0;
        for (String[] b : bonds) { if (b[0].equals("1")) nh++; if (b[0].equals("2")) nc++; }
        loop(total, total);
        System.out.println("LIGPLOT stand-in: " + order.size() + " residues, " + all.size() + " atoms, "
                + nh + " H-bonds, " + nc + " contacts written to " + r.resolve("ligplot.drw"));
    }

    /** LIGPLOT mode: picks and places the ligand, H-bonded residues, waters and contact residues. */
    static boolean ligLayout(Pdb m, List<String> a, List<Pair> hb, List<Pair> nb, int ctype,
                             List<Res> order, List<String[]> bonds, Path r) throws IOException {
        List<Res> lig = ligand(m, a, 2);
        if (lig.isEmpty()) return false;
        boolean wat = hasFlag(a, "-wat"), wcut = hasFlag(a, "-wcut");
        Set<Res> ligSet = new HashSet<>(lig);
        for (Res s : lig) { s.type = 1; for (At t : s.atoms) if (!t.isH()) s.plotted.add(t); }
        Map<Res, Boolean> bridging = new HashMap<>();   // water -> H-bonded to a non-ligand residue
        for (Pair p : hb) {
            boolean la = ligSet.contains(p.a.res), lb = ligSet.contains(p.b.res);
            if (la == lb) {
                if (!la && p.a.res.water() != p.b.res.water())
                    bridging.put(p.a.res.water() ? p.a.res : p.b.res, true);
            }
        }
        List<Res> hres = new ArrayList<>(), wres = new ArrayList<>(), cres = new ArrayList<>();
        for (Pair p : hb) {
            boolean la = ligSet.contains(p.a.res), lb = ligSet.contains(p.b.res);
            if (la == lb) continue;
            At l = la ? p.a : p.b, o = la ? p.b : p.a;
            if (l.isH()) continue;
            Res s = o.res;
            if (s.water()) {
                if (!(wat || (wcut && bridging.containsKey(s)))) continue;
                if (s.type == 0) { s.type = 4; wres.add(s); }
            } else if (s.type == 0) { s.type = 2; hres.add(s); }
            addAtom(s, o);
            bonds.add(new String[] {"1", l.key(), o.key(), fmt("%.2f", p.d)});
        }
        for (Pair p : nb) {
            boolean la = ligSet.contains(p.a.res), lb = ligSet.contains(p.b.res);
            if (la == lb) continue;
            At l = la ? p.a : p.b, o = la ? p.b : p.a;
            Res s = o.res;
            if (s.water() || s.type == 2 || s.type == 4 || !ctypeOk(ctype, l, o, false)) continue;
            if (s.type == 0) { s.type = 3; cres.add(s); }
            addAtom(s, o);
            bonds.add(new String[] {"2", l.key(), o.key(), ""});
        }
        for (Res s : cres) {   // the arc is drawn round the first atom: use the closest one
            double best = 1e9; At first = null;
            for (Pair p : nb) {
                At o = p.a.res == s ? p.a : p.b.res == s ? p.b : null;
                if (o != null && s.plotted.contains(o) && p.d < best) { best = p.d; first = o; }
            }
            s.plotted.remove(first);
            s.plotted.add(0, first);
        }
        order.addAll(lig); order.addAll(hres); order.addAll(wres); order.addAll(cres);
        List<At> all = new ArrayList<>(), ligAtoms = new ArrayList<>();
        for (Res s : order) all.addAll(s.plotted);
        for (Res s : lig) ligAtoms.addAll(s.plotted);
        // Positions come from one plane projection plus a fixed outward shift. No overlap removal
        // or optimisation follows, unlike LIGPLOT, which adjusts the layout iteratively to reduce
        // clashes.
        project(all, centroid3(ligAtoms));
        for (Res s : order) {
            if (s.type == 1) continue;
            double[] c = centroid2(s.plotted), u = unit(c[0], c[1]);
            shift(s, SPREAD * u[0], SPREAD * u[1]);
        }
        if (Files.exists(r.resolve("ligand.rcm"))) anchor(r.resolve("ligand.rcm"), ligAtoms, all);
        // labels
        double[] lc = centroid2(ligAtoms);
        for (Res s : order) {
            double[] c = centroid2(s.plotted);
            if (s.type == 1) {
                double minY = 1e9;
                for (At t : s.plotted) {
                    minY = Math.min(minY, t.y);
                    double[] u = unit(t.x - c[0], t.y - c[1]);
                    t.lx = nz(t.x + 0.45 * u[0]);
                    t.ly = t.y + 0.45 * u[1];
                }
                s.lx = c[0];
                s.ly = minY - 1.2;
                continue;
            }
            double[] u = unit(c[0] - lc[0], c[1] - lc[1]);
            At f = s.plotted.get(0);
            double out = s.type == 3 ? 1.6 : s.type == 4 ? 0.8 : 1.2;
            s.lx = (s.type == 2 ? c[0] : f.x) + out * u[0];
            s.ly = (s.type == 2 ? c[1] : f.y) + out * u[1];
            if (s.type == 2) for (At t : s.plotted) { t.lx = nz(t.x + 0.45 * u[0]); t.ly = t.y + 0.45 * u[1]; }
        }
        return true;
    }

    /** DIMPLOT mode: residues of dimplot.pdb H-bonded (type 1) or in contact (type 3) across the interface. */
    static void dimLayout(Pdb m, List<Pair> hb, List<Pair> nb, int ctype, List<Res> order, List<String[]> bonds) {
        List<Pair> cross = new ArrayList<>();
        for (Pair p : hb) {
            if (p.a.res.side * p.b.res.side != 2) continue;   // one atom on side 1, the other on side 2
            p.a.res.type = 1; p.b.res.type = 1;
            addAtom(p.a.res, p.a); addAtom(p.b.res, p.b);
            bonds.add(new String[] {"1", p.a.key(), p.b.key(), fmt("%.2f", p.d)});
        }
        for (Pair p : nb) {
            if (p.a.res.side * p.b.res.side != 2 || !ctypeOk(ctype, p.a, p.b, true)) continue;
            if (p.a.res.type == 1 && p.b.res.type == 1) continue;
            cross.add(p);
        }
        cross.sort(Comparator.comparingDouble(p -> p.d));   // so a contact residue's first atom is its closest
        for (Pair p : cross) {
            for (At t : new At[] {p.a, p.b}) { if (t.res.type == 0) t.res.type = 3; addAtom(t.res, t); }
            bonds.add(new String[] {"2", p.a.key(), p.b.key(), ""});
        }
        for (int type : new int[] {1, 3})
            for (int side = 1; side <= 2; side++)
                for (Res s : m.res) if (s.type == type && s.side == side && !s.plotted.isEmpty()) order.add(s);
        List<At> all = new ArrayList<>(), s1 = new ArrayList<>(), s2 = new ArrayList<>();
        for (Res s : order) { all.addAll(s.plotted); (s.side == 1 ? s1 : s2).addAll(s.plotted); }
        if (all.isEmpty()) return;
        project(all, centroid3(all));
        if (!s1.isEmpty() && !s2.isEmpty()) {   // turn the plot so that side 1 lies above side 2
            double[] c1 = centroid2(s1), c2 = centroid2(s2);
            double th = Math.PI / 2 - Math.atan2(c1[1] - c2[1], c1[0] - c2[0]), cs = Math.cos(th), sn = Math.sin(th);
            for (At t : all) { double x = t.x; t.x = cs * x - sn * t.y; t.y = sn * x + cs * t.y; }
        }
        for (Res s : order) {
            double dir = s.side == 1 ? 1 : -1;
            shift(s, 0, dir * SPREAD);
            double[] c = centroid2(s.plotted);
            double ext = dir * -1e9;
            for (At t : s.plotted) {
                ext = dir > 0 ? Math.max(ext, t.y) : Math.min(ext, t.y);
                if (s.type == 1) { t.lx = nz(t.x + 0.3); t.ly = t.y + dir * 0.45; }
            }
            s.lx = c[0];
            s.ly = ext + dir * (s.type == 3 ? 1.6 : 1.0);
        }
    }
}
