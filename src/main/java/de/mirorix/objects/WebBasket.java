/*
 * Holds a basket's id, title and list of content ids. isDefault checks the id against
 * BasketType.defaultWebBaskets(), and getContentIdsString joins the content ids with commas.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class WebBasket {

    private String id;

    private String title;

    private ArrayList<Id> item;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {

        for (BasketType entry : BasketType.defaultWebBaskets()) {
            // getId() must be non-null here, since equals is called on it.
            if (getId().equals(entry.getId())){
                return true;
            }
        }
        return false;
    }


    public boolean hasContent() {
        return item != null && item.size() > 0;
    }

    public void setContentIds(ArrayList<Id> item) {
        this.item = item;
    }

    public ArrayList<Id> getContentIds() {
        // The empty list returned for a null item is not stored, so adding to it leaves the basket
        // unchanged.
        return item != null ? item : new ArrayList<Id>();
    }



    public String getContentIdsString() {
        // Example: ids A, B, C give "A,B,C"; a null or empty list gives "".
        String result = hasContent() ? item.get(0).getId() : "";
        if (hasContent()) {
            for (int i = 1; i < item.size(); i++) {
                result +=("," + item.get(i).getId());
            }
        }
        return result;
    }



}
