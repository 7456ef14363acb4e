/*
 * Holds one dining location as plain fields with getters and setters. Every string starts as "",
 * so a getter returns null only after a setter stores null. The building value is kept as text and
 * parsed only when it is read.
 */
package com.NortaNix.dining.util;

public class DiningObject
{
  private int latitude;
  private int longitude;

  private String specials, description, hours, title, building;

  private Boolean showingSpecials; 
  
  public DiningObject()
  {
    specials = "";
    description = "";
    title = "";
    hours = "";
    building = "";
    showingSpecials = false;
  }

  /**
   * For example, "42" gives 42, while "", null or "B7" makes parseInt throw and gives -1.
   */
  public Integer getBuildingId()
  {
    try
    {
      return(Integer.parseInt(building));
    }
    catch(Exception e)
    {
      return(-1);
    }
  }

  public String getDescription()
  {
    return description;
  }

  public String getHours()
  {
    return hours;
  }

  public int getLatitude()
  {
    return latitude;
  }

  public int getLongitude()
  {
    return longitude;
  }

  public Boolean getShowingSpecials()
  {
    return showingSpecials;
  }

  public String getSpecials()
  {
    return specials;
  }

  public String getTitle()
  {
    return title;
  }

  /**
   * The raw text is stored unchecked; getBuildingId does the parsing.
   */
  public void setBuildingId(String building)
  {
    this.building = building;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setHours(String hours)
  {
    this.hours = hours;
  }

  public void setLatitude(int latitude)
  {
    this.latitude = latitude;
  }

  public void setLongitude(int longitude)
  {
    this.longitude = longitude;
  }

  public void setShowingSpecials(Boolean showingSpecials)
  {
    this.showingSpecials = showingSpecials;
  }

  public void setSpecials(String specials)
  {
    this.specials = specials;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }
}
