/*
 * Draws each font combo-box entry as a label naming a font in that font. Items are index strings
 * into PlotArea.PREFERRED_FONT_NAME. The closed box's head cell also sets the combo box's own
 * font.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboFontRenderer extends JLabel implements ListCellRenderer {
	private JComboBox comboBox = null;
	
	public ComboFontRenderer(JComboBox comboBox) {
		super();
		setOpaque(true);
		this.comboBox = comboBox;
	}

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		boolean headCell = false;
		String fontName = "default";
		// Swing passes -1 for the closed box's display cell, so the selected index is used
		// instead; if nothing is selected it stays -1 and the text remains "default".
		if (index == -1) {
			index = comboBox.getSelectedIndex();
			headCell = true;
		}
		if (index > -1) {
			int iFont = Integer.parseInt(value.toString());
			fontName = PlotArea.PREFERRED_FONT_NAME[iFont];
		}
		setText(fontName);
		Font font = PlotArea.getFont(fontName);
		// One label is reused for every cell, so when getFont returns null the font from the
		// previously drawn cell carries over.
		if (font != null) {
			setFont(new Font(fontName, Font.PLAIN, 11));
		}
		if (isSelected) {
			setBorder(BorderFactory.createLineBorder(Color.blue, 2));
		} else {
			setBorder(BorderFactory.createLineBorder(list.getBackground(), 2));
		}
		if (headCell) {
			comboBox.setFont(new Font(fontName, Font.PLAIN, 11)); 
		}
		return this;
    }
}
