/*
 * Turns a menu entry into a NavigationItem: a menu of its children when it has any, otherwise a
 * single item of its own.
 */
package de.mirorix.objects;

import de.mirorix.navigation.NavigationItem;

import java.util.ArrayList;

public class DynamicMenu extends MenuEntry {
  private ArrayList<MenuEntry> children;

  public NavigationItem getNavigationItem() {
    NavigationItem navigationItem;

    if (children != null) {
      // With children, the entry's own name, URL and icon go unused, and the menu is sized to the
      // child count.
      navigationItem = NavigationItem.createMenu(children.size());

      for (int i = 0; i < children.size(); i++) {
        MenuEntry menuEntry = children.get(i);
        // Each child becomes one item with name and URL but no icon; a child's own children are
        // not followed.
        NavigationItem childNavigationItem = new NavigationItem(menuEntry.getName(), menuEntry.getUrl(), null);
        navigationItem.addNavigationItem(childNavigationItem);
      }
    }
    else {
      navigationItem = new NavigationItem(this.getName(), this.getUrl(), this.getIconName());
    }          

    return navigationItem;
  }
}
