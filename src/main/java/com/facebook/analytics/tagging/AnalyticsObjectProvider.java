package com.facebook.analytics.tagging;

/**
 * Provides a way to associate an activity with an object.
 */
public interface AnalyticsObjectProvider extends AnalyticsActivity {

  /**
   * Types of object an activity can be tied to; the enum currently has only PAGES.
   */
  public enum ObjectType {
    PAGES("pages");

    private String objectType;
    private ObjectType(String objectTyoe) {
      this.objectType = objectTyoe;
    }

    /**
     * Returns the lowercase string form, e.g. "pages" for PAGES, rather than the enum constant
     * name.
     */
    public String getTypeName() {
      return objectType;
    }
  }

  /**
   * String Identifier for the Object that this activity is tied to
   */
  String getObjectId();


  /**
   * Object type this activity is tied to. Defines what type of objects
   * this activity is linked to.
   */
  ObjectType getObjectType();
}
