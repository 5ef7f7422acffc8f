package com.garrara.image;

import com.garrara.image.filter.BrightnessAndContrast;
import com.garrara.image.filter.Circles;
import com.garrara.image.filter.Dithering;
import com.garrara.image.filter.ErrorDiffusion;
import com.garrara.image.filter.HistogramEqualization;
import com.garrara.image.filter.Rylanders;
import com.garrara.image.filter.Thresholding;
import com.garrara.image.plugin.FilterImagePlugin;
import com.garrara.image.util.BitmapImageUtil;
import com.garrara.image.util.FilterAttributes;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Applies a named image filter plugin, configured with filter attributes,
 * to an image and optionally converts the result to a Black/White image.
 */
public class Filters 
{
  private FilterAttributes attributes;
  private String filterName = "";
  private boolean toBWImage = true;
    
  /**
   * Starts with a fresh attribute set and Black/White output; a filter name must still be set
   * before applyFilter.
   */
  public Filters() 
  {
     attributes = new FilterAttributes();
     toBWImage = true;
  }
  
 /**
  * Set filter atribytes
  * @param attributes a filter atribytes for filters
  */
  public void setAttributes(FilterAttributes attributes) 
  {
        // Stored by reference, so later changes to this object affect the next applyFilter; null
        // makes applyFilter fail after the plugin loads.
        this.attributes = attributes;
  }

  /**
   * Set a filter name
   * @param filterName a filter name
   */
  public void setFilterName(String filterName) 
  {
        // Null makes applyFilter throw NullPointerException instead of the unsupported-filter
        // Exception.
        this.filterName = filterName;
  }

  /**
   * Set a image type, if <b>true</b> it is a Black/Wite image
   * @param toBWImage true for Black/Wite image
   */
  public void setToBWImage(boolean toBWImage) 
  {
        this.toBWImage = toBWImage;
  }
  
/**
 * Apply a filter to the image
 * @param image an image
 * @return a processed image
 * @throws Exception if it is an unsupported filter
 */
  public BufferedImage applyFilter(FilterImage image) throws Exception 
  {
        FilterImagePlugin   imagePlugin = null;

        // Names match ignoring case; the initial empty name or any other name throws before an
        // attribute is applied.
        if( filterName.equalsIgnoreCase("BrightnessAndContrast") ) 
        {
               imagePlugin = new BrightnessAndContrast();
               imagePlugin.load();
        }
        else if( filterName.equalsIgnoreCase("Thresholding") ) 
        {
               imagePlugin = new Thresholding();
               imagePlugin.load();
        }
        else if( filterName.equalsIgnoreCase("HistogramEqualization") ) 
        {
               imagePlugin = new HistogramEqualization();
               imagePlugin.load();
        }
        else if( filterName.equalsIgnoreCase("Circles") ) 
        {
              imagePlugin = new Circles();
               imagePlugin.load();
        }
        else if( filterName.equalsIgnoreCase("Dithering") ) 
        {
              imagePlugin = new Dithering();
               imagePlugin.load();
        }
        else if( filterName.equalsIgnoreCase("ErrorDiffusion") ) 
        {
              imagePlugin = new ErrorDiffusion();
               imagePlugin.load();
        }
        else if( filterName.equalsIgnoreCase("Rylanders") ) 
        {
             imagePlugin = new Rylanders();
             imagePlugin.load();
        }      
        else
        {
             throw new Exception("This \""+ filterName +"\" is unsupported filter!!!");
        }
        
         // Attributes are set after load(), in the map's insertion order, and every entry is
         // passed whether or not the plugin uses it.
         LinkedHashMap filterMap= attributes.getAttributes();
         Iterator<String> it  = filterMap.keySet().iterator();
         while (it.hasNext()) 
         {
                  String  name = it.next();
                  Object value = filterMap.get(name);
                 imagePlugin.setAttribute( name, value );
          }
          
           // The same image is passed as source and destination, so the caller's FilterImage is
           // the one modified.
           imagePlugin.process(image, image);
           
	        image.update();
         	
 		   BufferedImage img = image.getBufferedImage();
   
           // Enabled by default; the conversion uses the processed image's own width and height.
           if(toBWImage)
           {
              Dimension dim = new Dimension(img.getWidth(),img.getHeight());
              img = BitmapImageUtil.convertToMonochrome(img, dim);
            }
           return img;
  }
  
}
