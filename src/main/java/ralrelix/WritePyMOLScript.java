/*
 * Writes the .pml script PyMOL is started with, and the PDB file of plotted atoms it loads by
 * absolute path (PlottedAtoms), each plot becoming an object of its own. The script draws each
 * residue as the plot does: bonds as sticks of the plotted width in the molecule's bond colour,
 * atoms as spheres of the plotted radius in their element colours (or the hydrophobic colour), and
 * hydrogen bonds as distance objects in the H-bond colour, on the plot's background colour. Each
 * colour is defined once under a name made from its RGB value.
 */
package ralrelix;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class WritePyMOLScript {

    private Set<String> definedColours = new HashSet<String>();
    private BufferedWriter out;

    public WritePyMOLScript(Ensemble ensemble, String scriptFile, String coordsFile)
            throws IOException {
        String coordsPath = new File(coordsFile).getAbsolutePath();
        PlottedAtoms plotted = new PlottedAtoms(ensemble, coordsPath);

        try (BufferedWriter out = new BufferedWriter(new FileWriter(scriptFile))) {
            this.out = out;
            out.write("# The plotted atoms at their 3-D coordinates, one object per plot\n");
            out.write("load " + coordsPath + ", ralrelix, multiplex=1\n");
            out.write("hide everything\n");
            out.write("set sphere_scale, 1.0\n");
            out.write("bg_color " + colour(plotted.getBackground()) + "\n");
            for (PlottedAtoms.Group group : plotted.getGroups()) {
                out.write("# " + group.name + "\n");
                int last = group.serial.length - 1;
                String atoms = "id " + group.serial[0] + "-" + group.serial[last];
                if (group.bondRadius > 0) {
                    out.write("show sticks, " + atoms + "\n");
                    out.write(String.format(Locale.ROOT, "set stick_radius, %.3f, %s\n",
                            group.bondRadius, atoms));
                    if (group.bondColour != null) {
                        out.write("set stick_color, " + colour(group.bondColour) + ", " + atoms
                                + "\n");
                    }
                }
                for (int i = 0; i <= last; i++) {
                    String atom = "id " + group.serial[i];
                    if (group.radius[i] > 0) {
                        out.write(String.format(Locale.ROOT, "alter %s, vdw=%.3f\n", atom,
                                group.radius[i]));
                        out.write("show spheres, " + atom + "\n");
                    }
                    out.write("color " + colour(group.colour[i]) + ", " + atom + "\n");
                }
            }
            int nHBonds = 0;
            for (PlottedAtoms.HBond hBond : plotted.getHBonds()) {
                nHBonds++;
                String name = "hbond" + nHBonds;
                out.write("distance " + name + ", id " + hBond.serial1 + ", id " + hBond.serial2
                        + "\n");
                if (hBond.colour != null) {
                    out.write("set dash_color, " + colour(hBond.colour) + ", " + name + "\n");
                }
            }
            out.write("rebuild\n");
            out.write("orient\n");
        }
    }

    /**
     * The name of a colour, defined by a set_color line the first time it is used.
     */
    private String colour(Color colour) throws IOException {
        String name = String.format("rlx_%06x", colour.getRGB() & 0xffffff);
        if (definedColours.add(name)) {
            out.write(String.format(Locale.ROOT, "set_color %s, [%.3f, %.3f, %.3f]\n", name,
                    colour.getRed() / 255.0f, colour.getGreen() / 255.0f,
                    colour.getBlue() / 255.0f));
        }
        return name;
    }
}
