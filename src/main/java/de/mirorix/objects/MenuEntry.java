/*
 * Holds a menu entry's name, URL and icon name, which are read-only from outside the package.
 */
package de.mirorix.objects;

public class MenuEntry {
  String name;
  String url;
  String iconName;

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public String getIconName() {
    return iconName;
  }
}
