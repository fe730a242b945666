/*
 * Wraps the basket endpoints of a CommunityApi: each public call builds an ApiRequest from one of
 * the API's URL builders and, apart from deleteBasket, sends it through loadObjectFromWeb. That
 * helper yields a Gson-parsed object only for a logged-in user whose response status maps to
 * BASKET_REQUEST_SUCCEEDED; otherwise it yields null. getAllBaskets and addBasket first fetch the
 * basket list and then act on it. updateBasket pushes one local basket's changes as separate
 * requests for title, added content and removed content.
 */
package de.mirorix.sync;

import com.google.gson.Gson;

import de.mirorix.api.ApiRequest;
import de.mirorix.api.ApiStatusFactory;
import de.mirorix.community.CommunityApi;
import de.mirorix.community.CommunityMessage;
import de.mirorix.community.UserData;
import de.mirorix.objects.WebBasket;
import de.mirorix.objects.WebBasketList;
import de.mirorix.utils.Log;
import de.mirorix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBasketClient {
    /**
     * Supplies the request URLs and performs the network calls; it is set once in the constructor.
     */
    private CommunityApi mApi;

    public WebBasketClient(CommunityApi api) {
        mApi = api;
    }

    /**
     * Loads all baskets from the web server
     * including the content
     *
     * @return all webBaskets from the OA server of the logged in user
     */
    public ArrayList<WebBasket> getAllBaskets() {
        // Stays null when the list request fails, so callers can tell a failed load from a user
        // with zero baskets.
        ArrayList<WebBasket> baskets = null;
        WebBasketList webBaskets = getBaskets();
        if (webBaskets != null) {
            baskets = new ArrayList<>();
            for (WebBasket basket : webBaskets.getBaskets()) {
                // Entries without an id are dropped, because the per-basket request below needs
                // one; each kept basket costs one extra request.
                if (basket != null && basket.getId() != null && !basket.getId().equals("")) {
                    WebBasket basketWithContent = getBasket(basket.getId());
                    // If the detail request fails or has no content, the basket is still added
                    // with whatever content ids the list entry carried.
                    if (basketWithContent != null && basketWithContent.hasContent()) {
                        basket.setContentIds(basketWithContent.getContentIds());
                    }
                    baskets.add(basket);
                }
            }

            Log.i(getClass(), baskets.size() + " baskets loaded");
        }

        return baskets;
    }

    /**
     * Adds a basket to the list of web baskets
     * on the OA server
     *
     * @param basketName the name of the basket to add
     * @param contents   the contents which the basket should contain
     * @return the basket object from the web server side if successfully added
     */
    public WebBasket addBasket(String basketName, Set<String> contents) {
        WebBasket addedBasket = null;

        WebBasketList webBaskets = getBaskets();

        if (webBaskets != null) {
            // An existing basket with the same title is returned as it is, and the given contents
            // are not sent.
            addedBasket = webBaskets.getByTitle(basketName);

            // add basket if it's not already there
            if (addedBasket == null) {
                // A POST to the list URL with an entity that has no id, because the server has not
                // assigned one yet.
                ApiRequest request = ApiRequest.createPost(mApi.createBasketListRequest(),
                        createBasketEntity(null, basketName, contents));
                addedBasket = loadObjectFromWeb(WebBasket.class, request);
            }
        }

        return addedBasket;
    }

    /**
     * @return the (updated) web basket from the OA api
     */
    public WebBasket updateBasket(LocalBasket localOABasket) {
        WebBasket webBasket = null;

        // local basket has no refernce to web basket
        if (!localOABasket.hasWebId()) {
            // add to list of baskets
            return addBasket(localOABasket.getTitle(), localOABasket.getContentIds());
        }

        // basket title changed
        String newBasketTitle = localOABasket.getTitle();
        // A null or blank title sends no title update, and webBasket stays null unless a later
        // step succeeds.
        if (newBasketTitle != null && !newBasketTitle.trim().equals("")) {
            webBasket = updateTitle(localOABasket.getWebId(), newBasketTitle);
        }

        // add content
        String addedContentIds = localOABasket.getAddedContentString();
        if (addedContentIds != null && !addedContentIds.trim().equals("")) {
            WebBasket basketWithContent = addContent(localOABasket.getWebId(),
                    addedContentIds);
            // A failed content request keeps the earlier result instead of overwriting it with
            // null.
            if (basketWithContent != null) {
                webBasket = basketWithContent;
            }
        }

        // remove content
        String removedContentId = localOABasket.getRemovedContentString();
        if (removedContentId != null && !removedContentId.trim().equals("")) {
            WebBasket basketWithContent = removeContent(localOABasket.getWebId(),
                    removedContentId);
            if (basketWithContent != null) {
                webBasket = basketWithContent;
            }
        }

        if (webBasket != null) {
            // The returned object always carries the local web id, whatever id the response held.
            webBasket.setId(localOABasket.getWebId());
        }
        // Null when no step ran or every request failed.
        return webBasket;
    }

    public boolean deleteBasket(String basketWebId) {
        ApiRequest request =
                ApiRequest.createDelete(mApi.createLoadBasketRequest(basketWebId));
        boolean success = false;
        // When logged out, the method returns false without sending anything; unlike the shared
        // helper, it has no network check.
        if (UserData.userLoggedIn()) {
            JSONObject jsonObject = mApi.loadJson(request);
            if (jsonObject != null &&
                    jsonObject.optString("status").equals("empty result sent")) {
                success = true;
            }
        }
        return success;
    }

    public WebBasket getBasket(String basketId) {
        ApiRequest apiRequest = ApiRequest.createGet(mApi.createLoadBasketRequest(basketId));
        return loadObjectFromWeb(WebBasket.class, apiRequest);
    }

    public WebBasket updateTitle(String webBasketId, String newBasketTitle) {
        ApiRequest apiRequest = ApiRequest.createPut(mApi.createLoadBasketRequest(webBasketId),
                createBasketEntity(webBasketId, newBasketTitle, null));
        return loadObjectFromWeb(WebBasket.class, apiRequest);
    }

    public WebBasket addContent(String webBasketId, String addedContentIds) {
        ApiRequest apiRequest = ApiRequest.createPut(mApi.createAddToBasketRequest(
                webBasketId, addedContentIds), new JSONObject());
        return loadObjectFromWeb(WebBasket.class, apiRequest);
    }

    public WebBasket removeContent(String webBasketId, String removedContentId) {
        // Removal is sent as a GET, while addition uses a PUT with an empty JSON body.
        ApiRequest apiRequest = ApiRequest.createGet(mApi
                .createRemoveFromBasketRequest(webBasketId, removedContentId));
        return loadObjectFromWeb(WebBasket.class, apiRequest);
    }

    private WebBasketList getBaskets() {
        ApiRequest apiRequest = ApiRequest.createGet(mApi.createBasketListRequest());
        return loadObjectFromWeb(WebBasketList.class, apiRequest);
    }


    private <T> T loadObjectFromWeb(Class<T> cls, ApiRequest apiRequest) {
        T resultObj = null;

        if (UserData.userLoggedIn()) {
            JSONObject jsonObject;
            // When offline, a no-network status object takes the place of a response, so it passes
            // through the same status check below instead of skipping it.
            if (NetworkUtils.isNetworkAvailable()) {
                jsonObject = mApi.loadJson(apiRequest);
            } else {
                jsonObject = ApiStatusFactory.createNoNetworkStatus();
            }

            if (jsonObject != null) {
                CommunityMessage communityMessage = CommunityMessage.getByStatus(13,
                        jsonObject.optString("status"), CommunityMessage.BASKET_REQUEST_SUCCEEDED);

                // Only on this mapped status is the whole response JSON parsed into cls; any other
                // status leaves the result null.
                if (communityMessage.equals(CommunityMessage.BASKET_REQUEST_SUCCEEDED)) {
                    Gson gson = new Gson();
                    resultObj = gson.fromJson(jsonObject.toString(), cls);
                }
            }
        }

        return resultObj;
    }

    /**
     * An id is written only for updates (updateTitle), and items only for a non-empty set, so
     * updateTitle's null contents send just id and title.
     */
    private static JSONObject createBasketEntity(String webId, String basketName,
                                                 Set<String> contents) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (webId != null) {
                jsonObject.put("id", webId);
            }
            jsonObject.put("title", basketName);
            // add content only if available
            if (contents != null && contents.size() > 0) {
                jsonObject.put("item", createItemListEntity(contents));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * For ids {"a","b"} this produces [{"id":"a"},{"id":"b"}], with the order following the set's
     * iteration order.
     */
    private static JSONArray createItemListEntity(Set<String> contentIds) {
        JSONArray jsonArray = new JSONArray();
        try {
            int i = 0;
            for (String contentId : contentIds) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", contentId);
                jsonArray.put(i, jsonObject);
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

}
