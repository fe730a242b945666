/*
 * Holds one basket in memory: its local and web ids, title, sync state and four id sets. The sets
 * hold all content ids, own content ids, ids added since the last sync and ids removed since the
 * last sync. Adding an id cancels a pending removal of it and removing an id cancels a pending
 * addition, while setting the state to synchronized clears both delta sets. Default basket types
 * get their web id, title and state from BasketType in the constructor.
 */
package de.mirorix.sync;

import de.mirorix.application.MyApplication;
import de.mirorix.framework.IdSet;
import de.mirorix.objects.BasketType;

import java.util.Set;

public class LocalBasket {

    private String mLocalId;
    private String mWebId = "";
    private String mTitle;
    private String mSyncState;

    private IdSet mContentIds        = new IdSet();
    private IdSet mLocalContentIds   = new IdSet();
    private IdSet mAddedContentIds   = new IdSet();
    private IdSet mRemovedContentIds = new IdSet();

    public LocalBasket() {}

    /**
     * A custom basket keeps an empty web id and a null title and state, so getSyncState reports
     * NEW for it until a state is set.
     */
    public LocalBasket(String localId) {
        this();
        this.mLocalId = localId;

        BasketType basketType = BasketType.getById(localId);
        if (!basketType.equals(BasketType.CUSTOM)) {
            this.mWebId = basketType.getId();
            this.mTitle = MyApplication.getStringValue(basketType.getNameResId());
            // Default types that allow sync start as modified, so the next sync pushes them; the
            // others are immutable.
            this.mSyncState = BasketType.allowSync(localId) ? Contract.SyncState.MODIFIED : Contract.SyncState.IMMUTABLE;
        }
    }

    public void setSyncState(String syncState) {
        this.mSyncState = syncState;

        // Clearing the deltas here lets extractBasketsFromCursor rebuild them first and then
        // discard them for rows that are already synchronized.
        if (syncState != null && syncState.equals(Contract.SyncState.SYNCHRONIZED)) {
            mAddedContentIds.clearAll();
            mRemovedContentIds.clearAll();
        }
    }

    /**
     * A basket whose id does not allow sync reports IMMUTABLE whatever state was stored.
     * Otherwise, a null state reports NEW.
     */
    public String getSyncState() {
        String syncState = Contract.SyncState.NEW;
        if (!BasketType.allowSync(mLocalId)) {
            syncState = Contract.SyncState.IMMUTABLE;
        } else if (mSyncState != null) {
            syncState = mSyncState;
        }
        return syncState;
    }

    public boolean isNew() {
        return getSyncState().equals(Contract.SyncState.NEW);
    }

    public boolean isModified() {
        return getSyncState().equals(Contract.SyncState.MODIFIED);
    }

    public boolean isMarkedAsDeleted() {
        return getSyncState().equals(Contract.SyncState.DELETED);
    }

    public boolean isSynchronized() {
        return getSyncState().equals(Contract.SyncState.SYNCHRONIZED);
    }

    public boolean isImmutable() {
        return getSyncState().equals(Contract.SyncState.IMMUTABLE);
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public boolean hasWebId() {
        // A web id made only of whitespace counts as having none.
        return getWebId() != null && !getWebId().trim().equals("");
    }

    public void setWebId(String webId) {
        this.mWebId = webId;
    }

    public String getWebId() {
        // Only custom baskets use the stored web id; for the other types the local id serves as
        // the web id.
        return BasketType.isCustom(mLocalId) ? mWebId : mLocalId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean hasLocalContent() {
        return !mLocalContentIds.isEmpty();
    }

    public void addLocalContent(String localContentIds) {
        mLocalContentIds.addIds(localContentIds);
    }

    public String getAddedContentString() {
        return mAddedContentIds.getAllAsString();
    }

    public String getRemovedContentString() {
        return mRemovedContentIds.getAllAsString();
    }

    public void setAddedContentString(String addedIds) {
        mAddedContentIds.clearAll();
        mAddedContentIds.addIds(addedIds);
    }

    public void setRemovedContentString(String removedIds) {
        mRemovedContentIds.clearAll();
        mRemovedContentIds.addIds(removedIds);
    }

    public Set<String> getContentIds() {
        return mContentIds.getAll();
    }

    public String getContentIdsString() {
        return mContentIds.getAllAsString();
    }

    /**
     * Example: if "a" was removed earlier, adding it again takes it off the removed set and puts
     * it in both the content set and the added set.
     */
    public void addNewContentIds(String contentIds) {
        mContentIds.addIds(contentIds);
        mAddedContentIds.addIds(contentIds);
        mRemovedContentIds.removeIds(contentIds);
    }

    /**
     * No delta is recorded, so this is the method used for content that comes from the web or the
     * cache.
     */
    public void addContentIds(String webContentIds) {
        mContentIds.addIds(webContentIds);
    }

    /**
     * Always returns true, whether or not the ids were present.
     */
    public boolean removeContentIds(String removedIds) {
        mRemovedContentIds.addIds(removedIds);
        mAddedContentIds.removeIds(removedIds);
        mContentIds.removeIds(removedIds);
        return true;
    }

    public void clearContentIds() {
        // Every current id is recorded as removed, but the added set is left as it is.
        mRemovedContentIds.addIds(mContentIds.getAllAsString());
        mContentIds.clearAll();
    }

}
