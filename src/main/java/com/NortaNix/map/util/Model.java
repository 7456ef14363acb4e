package com.NortaNix.map.util;

/**
 * A named choice and whether it is selected, such as a bus route or a parking lot on the map.
 */
public class Model {
  private final String name;
  private boolean selected;

  public Model(String name, boolean selected) {
    this.name = name;
    this.selected = selected;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
