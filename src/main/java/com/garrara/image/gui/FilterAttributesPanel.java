package com.garrara.image.gui;

import com.garrara.image.util.FilterAttributes;

import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shows filter attributes for editing: one row per attribute, with its name and a text field
 * holding its value. Edits are written back into the attributes.
 */
public class FilterAttributesPanel extends JPanel 
{
    private static final long serialVersionUID = 1L;

    /**
     * @param attributes the attributes to show and edit
     */
    public FilterAttributesPanel(final FilterAttributes attributes) 
    {
        setLayout(new GridLayout(0, 2));
        for (Map.Entry<String, Object> e : attributes.getAttributes().entrySet()) 
        {
            final String name = e.getKey();
            final JTextField field = new JTextField(String.valueOf(e.getValue()));
            field.getDocument().addDocumentListener(new DocumentListener() 
            {
                public void insertUpdate(DocumentEvent ev) { store(); }
                public void removeUpdate(DocumentEvent ev) { store(); }
                public void changedUpdate(DocumentEvent ev) { store(); }

                // A value that parses as a number is stored as one, any other as text.
                private void store() 
                {
                    String text = field.getText().trim();
                    try 
                    {
                        attributes.set(name, new BigDecimal(text));
                    } 
                    catch (NumberFormatException ex) 
                    {
                        attributes.set(name, text);
                    }
                }
            });
            add(new JLabel(name));
            add(field);
        }
    }
}
