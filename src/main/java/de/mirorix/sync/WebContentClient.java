package de.mirorix.sync;

import com.google.gson.Gson;

import de.mirorix.api.ApiRequest;
import de.mirorix.api.ApiStatusFactory;
import de.mirorix.api.OAApiV1;
import de.mirorix.api.OAApiV2;
import de.mirorix.application.MyApplication;
import de.mirorix.community.CommunityApi;
import de.mirorix.community.CommunityMessage;
import de.mirorix.community.UserData;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.Comments;
import de.mirorix.objects.IdList;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.NetworkUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handles loading of the users content 
 * from the server
 */
public class WebContentClient {
	private CommunityApi mApi;
	
	public WebContentClient(CommunityApi api) {
		mApi = api;
	}

    /**
     * Loads all content of the logged in user (tours, comments, status reports)
     * from the OA server
     */
    public void loadOwnContent() {
        // The three loads are independent; one failing does not stop the others.
        loadOwnTours();
        loadOwnComments();
        loadOwnConditions();
    }

    /**
     * Loads all own tours from the OA server
     * and stores them locally
     */
    private void loadOwnTours() {
        ApiRequest request = ApiRequest.createGet(mApi.createToursRequest());
        IdList ownTours = loadObjectFromWeb(IdList.class, request);

        if (ownTours != null && ownTours.getIds() != null) {
            Set<TourOrPoi> ownTourOrPois = new HashSet<TourOrPoi>();

            // Only ids come back, so each tour is loaded in detail through OAApiV1.
            ownTourOrPois.addAll(OAApiV1.instance(MyApplication.getAppContext())
                    .receiveDetailedTourOrPoisFromWeb(ownTours.getIdList()));

            // Reached only when the id list loaded; on failure the local basket stays as it was.
            storeLoadedContent(BasketType.MYTOURS, ownTourOrPois);
        }
    }

    /**
     * Load all own comments from the server
     * and stores them locally
     */
	private void loadOwnComments() {
		ApiRequest request = ApiRequest.createGet(mApi.createCommentsRequest());
        Comments ownComments = loadObjectFromWeb(Comments.class, request);
	
		if(ownComments != null && ownComments.getComments() != null) {
            Set<TourOrPoi> commentsSet = new HashSet<TourOrPoi>();
            // Comments arrive complete in the response and need no second request.
            commentsSet.addAll(ownComments.getComments());

            storeLoadedContent(BasketType.MYCOMMENTS, commentsSet);
		}
	    
	}

    /**
     * Loads all own conditions (status reports)
     * from the OA server
     */
	private void loadOwnConditions() {
        ApiRequest request = ApiRequest.createGet(mApi.createConditionsRequest());
		IdList ownConditionsId = loadObjectFromWeb(IdList.class, request);
	
		if(ownConditionsId != null && ownConditionsId.getIds() != null) {
            Set<TourOrPoi> statusSet = new HashSet<TourOrPoi>();

            statusSet.addAll(OAApiV1.instance(MyApplication.getAppContext())
                    .receiveDetailedTourOrPoisFromWeb(ownConditionsId.getIdList()));

            storeLoadedContent(BasketType.MYCONDITIONS, statusSet);
		}
	}	

    /**
     * @return the loaded object from the web server
     */
	private <T> T loadObjectFromWeb(Class<T> cls, ApiRequest apiRequest) {
		T obj = null;
		
		if(UserData.userLoggedIn()) {
			JSONObject jsonObject = null;
			if(NetworkUtils.isNetworkAvailable()) {
				jsonObject = mApi.loadJson(apiRequest);
			} else {
				jsonObject = ApiStatusFactory.createNoNetworkStatus();
			}
			
			if(jsonObject != null) {
				// Only LOAD_OWN_CONTENT_SUCCEEDED leads to parsing. The no-network status goes
				// through the same mapping and yields null.
				CommunityMessage communityMessage = CommunityMessage.getByStatus(11,
						jsonObject.optString("status"), CommunityMessage.LOAD_OWN_CONTENT_SUCCEEDED);
	
				if(communityMessage.equals(CommunityMessage.LOAD_OWN_CONTENT_SUCCEEDED)) {
					Gson gson = new Gson();
					obj = gson.fromJson(jsonObject.toString(), cls);
				}
			}
		}
		return obj;
	}

    /**
     * Stores the loaded content locally
     * @param basketType the type of basket
     * @param ownBasketContent the own basket content
     */
    private void storeLoadedContent(BasketType basketType, Set<TourOrPoi> ownBasketContent) {
        // Login is checked again, so nothing is deleted or stored once the user is no longer
        // logged in.
        if(UserData.userLoggedIn()) {
            final OAApiV2 apiV2 = OAApiV2.instance(MyApplication.getAppContext());

            String type = basketType.getId();
            // The local content is replaced, not merged: it is deleted first, so an empty loaded
            // set leaves the basket empty.
            apiV2.deleteBasketContent(type);
            apiV2.storeBasketContent(type, ownBasketContent);
        }
    }

}
