/*
 * Puts a FilterAttributesPanel in a FilterPluginWindow. It checks that each attribute gets a label
 * and a field in insertion order, and that typing into a field writes the value back as a number.
 */
package com.garrara.image.gui;

import static org.junit.Assert.*;

import com.garrara.image.util.FilterAttributes;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class FilterPluginWindowTest {

    @Test
    public void showsOneRowPerAttributeAndStoresEdits() {
        FilterAttributes a = new FilterAttributes();
        a.set("threshold", 128);
        a.set("size", 6);
        FilterAttributesPanel p = new FilterAttributesPanel(a);
        FilterPluginWindow w = new FilterPluginWindow("Filter", 300, 200, p);
        try {
            w.setVisible(true);
            assertTrue(p.isShowing());
            assertSame(w.panelCenter, p.getParent());
            assertSame(w.panelCenter, ((BorderLayout) w.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER));
            // Two attributes give four components, label then field per row, so index 2 is the
            // label of the second attribute, size.
            assertEquals(4, p.getComponentCount());
            assertEquals("size", ((JLabel) p.getComponent(2)).getText());
            JTextField f = (JTextField) p.getComponent(3);
            assertEquals("6", f.getText());
            // setText fires the document listener, which stores "9" as a BigDecimal, so the value
            // is read through Number.
            f.setText("9");
            assertEquals(9, ((Number) a.getAttributes().get("size")).intValue());
        } finally {
            w.dispose();
        }
    }
}
