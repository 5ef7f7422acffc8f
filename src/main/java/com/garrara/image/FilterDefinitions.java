package com.garrara.image;

/**
 * This class defines filters variables/constants
 */
public class FilterDefinitions 
{
  /**
   * This filter defines image path
   */
   public static  String PLUGIN_IMAGE_PATH = "plugins/";

   /**
    * Set image plugin path
    * @param path a plugin path for images
    */
    public static void setImagePluginPath(String path)
    {
         // Static and shared, so a new path affects every later reader in the program.
         PLUGIN_IMAGE_PATH = path;
    }

}
