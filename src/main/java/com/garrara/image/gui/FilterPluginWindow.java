/*
 * Builds a titled, sized frame for plugin output that places an optional attribute panel inside a
 * flow-laid centre panel filling the content pane's centre region; subclasses reach the container
 * and panels through the protected fields.
 */
package com.garrara.image.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Class FilterPluginWindow
 *
 * Base class for all image processing plugins output windows.
 */
public class FilterPluginWindow extends JFrame 
{
        protected GridLayout dynamicPanelLayout;
        protected Container container;
        protected JPanel panelDynamicComponents;
        protected JPanel panelCenter;

        /**
         * sx and sy are the frame width and height handed to setSize; a null attrPanel leaves the
         * centre panel empty.
         */
        public FilterPluginWindow(String name, int sx, int sy,FilterAttributesPanel attrPanel ) 
        {
                super(name);

                setSize(sx, sy);

		/* use the content pane as the main container */
                container = getContentPane();
                container.setLayout(new FlowLayout());

        	panelCenter = new JPanel();
                panelCenter.setLayout( new FlowLayout()   );

        	/* application - plugin panel */
        	panelDynamicComponents= new JPanel();
        	panelDynamicComponents.setLayout(dynamicPanelLayout);

                  if( attrPanel != null )
                     panelCenter.add(attrPanel);

                  // This layout replaces the earlier FlowLayout and must be set before the add
                  // below, since the CENTER constraint only has meaning under BorderLayout.
                  container.setLayout( new BorderLayout() );

                  container.add(panelCenter,BorderLayout.CENTER);
       }
}
