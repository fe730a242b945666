/*
 * Wraps a list of baskets and finds one by id or by title, comparing trimmed values exactly. The
 * first match wins; a null or blank key, or no match, yields null.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class WebBasketList {

    private ArrayList<WebBasket> basket;

    public ArrayList<WebBasket> getBaskets() {
        // A null list is treated as empty, so the lookups below simply find nothing.
        return basket != null ? basket : new ArrayList<WebBasket>();
    }

    public WebBasket getById(String id) {
        if (id != null && !id.trim().equals("")) {
            for (WebBasket basket : getBaskets()) {
                if (basket.getId() != null && basket.getId().trim().equals(id.trim())) {
                    return basket;
                }
            }
        }
        return null;
    }

    public WebBasket getByTitle(String title) {
        if (title != null && !title.trim().equals("")) {
            for (WebBasket basket : getBaskets()) {
                if (basket.getTitle() != null && basket.getTitle().trim().equals(title.trim())) {
                    return basket;
                }
            }
        }
        return null;
    }
}
