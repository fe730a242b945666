/*
 * Stands for everything in a parent region. It copies the given region and points at that region's
 * parent, or at the region itself when there is none. Its name and content counts come from that
 * parent.
 */
package de.mirorix.objects;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;

public class ParentRegion extends Region {
  public ParentRegion(Region region) {
    super(region);
    this.setParentRegion(region.getParentRegion() != null ? region.getParentRegion() : region);
  }

  @Override
  public String getName() {
    // The name is the text behind R.string.Alles_in, a space, then the parent's name.
    return MyApplication.getStringValue(R.string.Alles_in) + ' ' + this.getParentRegion().getName();
  }

  @Override
  public int getContentCount() {
    return this.getParentRegion().getContentCount();
  }

  @Override
  public boolean hasContent() {
    return this.getParentRegion().hasContent();
  }
}
