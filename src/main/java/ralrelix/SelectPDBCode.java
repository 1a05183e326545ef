package ralrelix;
// SKELETON - to be written
public class SelectPDBCode extends javax.swing.JDialog {
    public static final int PDB_SELECTED = 1;
    public SelectPDBCode(java.awt.Frame parent, String[] codeList, boolean modal) { super(parent, modal); }
    public void highlightDefaultPDB(int index) { }
    public javax.swing.JLabel getNoteLabel() { return new javax.swing.JLabel(); }
    public int getOption() { return 0; }
    public String getSelectedCode() { return null; }
}
