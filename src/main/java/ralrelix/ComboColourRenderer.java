/*
 * Renders each entry of a colour-picker combo box as a label filled with that colour and showing
 * its formatted name, taking both from the parallel lists in Params by index. The text turns
 * yellow on dark colours and black on light ones. When it draws the closed combo's head cell, it
 * also recolours the combo box itself to match the current selection.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboColourRenderer extends JLabel implements ListCellRenderer {
    private JComboBox comboBox = null;
    
    public ComboColourRenderer(JComboBox comboBox) {
        setOpaque(true);
        // Keep a pointer to the combo box so we can set its colour to match
        // its current selection
        this.comboBox = comboBox;
    }

    /**
     * index −1 means Swing is drawing the closed combo's head, so the selected entry is used. If
     * nothing is selected, the cell stays white and reads "White".
     */
    public Component getListCellRendererComponent(
                                        JList list,              // the list
                                        Object value,            // value to display
                                        int index,               // cell index
                                        boolean isSelected,      // is cell selected
                                        boolean cellHasFocus)    // does the cell have focus
    {
    	boolean headCell = false;
        Color cellColour = Color.WHITE;
        Color textColour = Color.BLACK;
        float rgb[] = new float[3];
        String colourName = "White";
        
        if (index == -1) {
        	index = this.comboBox.getSelectedIndex();
        	headCell = true;
        }
        if (index > -1) {
        	cellColour = (Color) Params.getColourList().elementAt(index);
            colourName = (String) Params.getColourNameList().elementAt(index); 
            colourName = formatName(colourName);
        }
       
        setText(colourName);
        
        // Set the background colour
        setBackground(cellColour);
        
        // Set the font colour
        cellColour.getRGBColorComponents(rgb);
        // A colour counts as dark when R+G+B is below 2.0 on a 0–1 scale: pure red (1,0,0) sums to
        // 1 and gets yellow text, while light grey (0.8,0.8,0.8) sums to 2.4 and gets black.
        if ( (rgb[0]+rgb[1]+rgb[2]) < 2.0) {
        	textColour = Color.YELLOW;
        }
        else {
        	textColour = Color.BLACK;
        }
        setForeground(textColour);
        
        // Set to thick blue edging if this entry is selected
        if (isSelected) {
            setBorder(BorderFactory.createLineBorder(Color.blue, 2));
        } 
        else {
        	// An unselected cell gets a 2-pixel border in the list background, so cells keep the
        	// same size whether or not they are selected.
        	setBorder( BorderFactory.createLineBorder(list.getBackground(),2) );
        }
    
        // ALso need to set the colour of the head of the combo box
        if (headCell) {
        	this.comboBox.setBackground(cellColour);
        	this.comboBox.setForeground(textColour);
        	}
        
        return this;
    
    }
    
    /**
     * Turns "LIGHT_BLUE" into "Light blue": the first character is kept as it is, the rest is
     * lower-cased, and underscores become spaces. The name must be non-empty, since charAt(0) is
     * read unconditionally.
     */
    private String formatName(String colourName) {
    	String newName = "";
    	
    	// Make the second and subsequent characters lower case
    	colourName = colourName.charAt(0) + colourName.substring(1).toLowerCase();
    	// Change the underscores to spaces
    	for (int i=0; i<colourName.length(); i++) {
    		if (colourName.charAt(i) == '_') {
    			newName = newName + " ";
    		}
    		else {
    			newName = newName + colourName.charAt(i);
    		}
    	}
    	
    	return newName;
    }
}
