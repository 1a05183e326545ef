/*
 * Writes the script RasMol is started with. RasMol is given only the script, so the plotted atoms
 * go to a PDB file beside it, named after it with the extension .pdb (PlottedAtoms), and the
 * script loads that file by its absolute path. It then draws each residue as the plot does: bonds
 * as sticks of the plotted width in the molecule's bond colour, atoms as balls of the plotted
 * radius in their element colours (or the hydrophobic colour), and hydrogen bonds as distance
 * monitors in the H-bond colour, on the plot's background colour.
 */
package ralrelix;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class WriteRasMolScript {

    public WriteRasMolScript(Ensemble ensemble, String scriptFile) throws IOException {
        File script = new File(scriptFile).getAbsoluteFile();
        String name = script.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        String coordsFile = new File(script.getParentFile(), name + ".pdb").getPath();
        PlottedAtoms plotted = new PlottedAtoms(ensemble, coordsFile);

        try (BufferedWriter out = new BufferedWriter(new FileWriter(script))) {
            out.write("# The plotted atoms at their 3-D coordinates, one model per plot\n");
            out.write("load pdb " + coordsFile + "\n");
            out.write("background " + rgb(plotted.getBackground()) + "\n");
            out.write("select all\n");
            out.write("wireframe off\n");
            out.write("spacefill off\n");
            for (PlottedAtoms.Group group : plotted.getGroups()) {
                out.write("# " + group.name + "\n");
                int last = group.serial.length - 1;
                if (group.bondRadius > 0) {
                    out.write("select atomno>=" + group.serial[0] + " and atomno<="
                            + group.serial[last] + "\n");
                    out.write(String.format(Locale.ROOT, "wireframe %.3f\n", group.bondRadius));
                    if (group.bondColour != null) {
                        out.write("colour bonds " + rgb(group.bondColour) + "\n");
                    }
                }
                for (int i = 0; i <= last; i++) {
                    out.write("select atomno=" + group.serial[i] + "\n");
                    if (group.radius[i] > 0) {
                        out.write(String.format(Locale.ROOT, "spacefill %.3f\n",
                                group.radius[i]));
                    }
                    out.write("colour " + rgb(group.colour[i]) + "\n");
                }
            }
            out.write("# Hydrogen bonds\n");
            for (PlottedAtoms.HBond hBond : plotted.getHBonds()) {
                out.write("monitor " + hBond.serial1 + " " + hBond.serial2 + "\n");
                if (hBond.colour != null) {
                    out.write("select atomno=" + hBond.serial1 + " or atomno=" + hBond.serial2
                            + "\n");
                    out.write("colour monitors " + rgb(hBond.colour) + "\n");
                }
            }
            out.write("select all\n");
        }
    }

    private static String rgb(Color colour) {
        return "[" + colour.getRed() + "," + colour.getGreen() + "," + colour.getBlue() + "]";
    }
}
