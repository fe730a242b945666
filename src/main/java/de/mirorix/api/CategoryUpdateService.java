/*
 * Refreshes the stored object lists of categories on the IntentService worker thread.
 * generateIntent packs category ids, tree type, a filename extension and an optional
 * ResultReceiver. onHandleIntent expands the root id into leaf ids and sends 99 to the receiver
 * before the work and 102 after it. A TOPTIP update is run once through OAApiV2. Every other type
 * goes through updateCategoryOids, once per category. That method fetches the objects changed
 * since the stored last-modified value and merges them with the existing list into a temp file.
 * The temp file then replaces the category file and the new timestamp is recorded.
 */
package de.mirorix.api;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.mirorix.adapters.TourOrPoiGsonAdapter;
import de.mirorix.apkexpansion.ApiCacheAccess;
import de.mirorix.application.Setting;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;
import de.mirorix.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Updates the stored object lists of the given categories and reports progress
 * to an optional ResultReceiver.
 */
public class CategoryUpdateService extends IntentService {
	private final static String NAME = "CategoryUpdateService";
	
	/**
	 * The tree type travels as its enum name so that TreeType.valueOf can restore it. The receiver
	 * may be null, and every send checks for that.
	 */
	public static Intent generateIntent (Context context, String[] catIds, TreeType treeType, String filenameExtension, ResultReceiver resultReceiver) {
		Intent intent = new Intent(context, CategoryUpdateService.class);
		intent.putExtra("categoryIds", catIds);
		intent.putExtra("treeType", treeType.name());
		intent.putExtra("filenameExtension", filenameExtension);
		intent.putExtra("resultReceiver", resultReceiver);
		return intent;
	}
	public CategoryUpdateService() {
		super(NAME);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs one intent at a time off the main thread. A missing tree type or an empty id array ends
	 * the call with only a log entry, and the receiver is never notified.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String[] categoryIds = intent.getStringArrayExtra("categoryIds");
		String treeType = intent.getStringExtra("treeType");
		if(treeType == null || categoryIds == null || categoryIds.length == 0) {
			Log.e(getClass(), "category update failed: treeType or catIds missing");
			return;
		}
		
		TreeType type = TreeType.valueOf(treeType);
		// A lone root id is replaced by the ids of every leaf of the fetched tree. If the tree has
		// no leaves, the root id stays and is processed like any other id.
		if(categoryIds.length == 1 && categoryIds[0].equals(CategoryItem.ROOT_ID)) {
			// oid 0 stands for whole tree
			OAApiV2 apiObject = OAApiV2.instance(this);
			
			CategoryItem rootElement = apiObject.getCategoryTree(this, type);
			List<CategoryItem> list = CategoryItem.getLeaves(rootElement);
			if(list != null && list.size() > 0){
				categoryIds = new String[list.size()];
				for(int i = 0; i < categoryIds.length; i++) {
					categoryIds[i] = list.get(i).getId();
				}
			}
		}
		
		// The start and finish notifications share this bundle, which carries the id list after
		// any root expansion.
		Bundle receiverData = new Bundle();
		receiverData.putStringArray("categoryIds", categoryIds);
		
		String filenameExtension = intent.getStringExtra("filenameExtension");
		ResultReceiver resultReceiver = intent.getParcelableExtra("resultReceiver");
		if(resultReceiver != null) {
			// notify receiver that the update starts
			resultReceiver.send(99, receiverData);
		}
		
		// The transform listener is limited to the given ids for this single tree update. The
		// limit is reset afterwards so that later transforms are not filtered.
		if(type == TreeType.TOPTIP) {
			OAApiV2 apiObject = OAApiV2.instance(this);

			apiObject.getTransformListener().setTopTipIdRestriction(categoryIds);	
			apiObject.updateCatTree(this, type);
			apiObject.getTransformListener().resetTopTipIdRestriction();
			
		} else {
			// Categories are processed one after another, and each may send its own 100 or 101
			// result.
			for(int i = 0; i < categoryIds.length; i++) {
				updateCategoryOids(categoryIds[i], type, filenameExtension, resultReceiver);
			}
		}
		if(resultReceiver != null) {
			// notify receiver that the update has finished
			resultReceiver.send(102, receiverData);
		}
		
	}

	/**
	 * Writes the category list anew in three steps. First come the objects changed since the last
	 * update, then the old file's entries that are not among them, then any ids from the server's
	 * id list that neither source supplied. When the deletion check ran, old entries whose id is
	 * not in that list are dropped.
	 */
	private void updateCategoryOids(String catId, TreeType treeType, String filenameExtension, ResultReceiver resultReceiver) {
		OAApiV1 apiObject = OAApiV1.instance(this);
		
		Bundle receiverData = new Bundle();
		receiverData.putString("categoryId", catId);

		Set<String> categoryObjectIdList = null;

		// An empty id set is turned into null. Otherwise every old entry would fail the lookup at
		// the merge step and be dropped as deleted.
		if(Setting.app().checkForDeletedObjects(catId, treeType)) {
			categoryObjectIdList = apiObject.getObjectIdListOfCategory(catId, treeType);
			Log.e(getClass(), "Checking for deleted objects");
			if(categoryObjectIdList != null) {
				Log.e(getClass(), "ObjectIdList size: " + categoryObjectIdList.size());
				if(categoryObjectIdList.size() == 0) {
					categoryObjectIdList = null;
				}
			} else {
				Log.e(getClass(), "ObjectIdList is null");
			}
		}

		// POI, TOUR and SKIRESORT trees are updated with list elements,
		// all others with detailed elements
		boolean isListUpdate = false;
		if (treeType.equals(TreeType.POI) || treeType.equals(TreeType.TOUR) || treeType.equals(TreeType.SKIRESORT)) {
			isListUpdate = true;
		}

		// This value is read under the key catId + filenameExtension, the same key the timestamp
		// is written under after a successful save.
		String lastModified = apiObject.getLastModified(catId + filenameExtension);
		// A null or empty array means nothing changed. The merge can still run if the deletion
		// check produced ids.
		String[] getRequests = apiObject.createObjectsRequestString(catId, treeType, lastModified, null);
		
		// Objects that appear in more than one response page collapse into one entry, according to
		// TourOrPoi's equals and hashCode.
		Set<TourOrPoi> updateElements = new HashSet<TourOrPoi>();
		if(getRequests != null && getRequests.length != 0) {
			for (int i = 0; i < getRequests.length; i++) {
				// receive data including update-elements and temporary store
				// them
				Set<DetailedTourOrPoi> tempUpdate;
				if (isListUpdate) {
					tempUpdate = apiObject.receiveListTourOrPoisFromWeb(getRequests[i]);
				} else {
					tempUpdate = apiObject.receiveDetailedTourOrPoisFromWeb(getRequests[i]);
				}
				
				if (tempUpdate != null) {
					updateElements.addAll(tempUpdate);
					tempUpdate.clear();
				}
			}
		} else {
			Log.e(getClass(), "No category update necessary.");
		}
		
		int updateElementsSize = updateElements.size();
		
		// No changes and no deletion check leave the file untouched. The receiver then gets 100
		// without "updateElements".
		if (categoryObjectIdList == null && updateElements.size() <= 0) {
			Log.d(getClass(),"updateCategory(): nothing saved: no update necessary");
			if (resultReceiver != null) {
				resultReceiver.send(100, receiverData);
			}
 		}else {
			Log.v(getClass(),"updateCategory(): objects update length =  "+ updateElements.size());
				
			FileOutputStream outputStream = null;
			JsonReader jReader = null;
			try {
				GsonBuilder builder = new GsonBuilder();
				builder.registerTypeAdapter(TourOrPoi.class,new TourOrPoiGsonAdapter());
				Gson gson = builder.create();

				// Output goes to a temp file. The category file is replaced only after the whole
				// array has been written, so a failure leaves it as it was.
				outputStream = openFileOutput("oids-temp",Context.MODE_PRIVATE);

				OutputStreamWriter fWriter = new OutputStreamWriter(outputStream);
				JsonWriter jWriter = new JsonWriter(fWriter);

				try {
					// Internal storage is tried first, then the expansion cache. If both fail, the
					// reader stays null and the new file holds only the fetched objects.
					jReader = new JsonReader(new InputStreamReader(openFileInput("oids-"+ apiObject.getApiSettings().getLanguage() + "-"+ catId + filenameExtension), "UTF-8"));
				} catch (Exception e1) {
					try {
						// fall back to the cached category file
						jReader = new JsonReader(new InputStreamReader(ApiCacheAccess.getCacheStream(this, "oids-"+ apiObject.getApiSettings().getLanguage() + "-"+ catId + filenameExtension), "UTF-8"));
					} catch (Exception e2) {
						jReader = null;
						e2.printStackTrace();
					}
				}

				jWriter.beginArray();

				int newCatSize = 0;
				int alreadyContainedSize = 0;
				int removedSize = 0;

				// Updated objects are written first. Each one's id is removed from the server list
				// so that it counts as present.
				for (TourOrPoi t : updateElements) {
					if(categoryObjectIdList != null) {
						categoryObjectIdList.remove(t.getId());
					}
					gson.toJson(t, TourOrPoi.class, jWriter);
					newCatSize++;
				}

                // Example: the old file holds A, B and C, the update set holds B', and the server
                // ids are A, B and D. After B' is written, the ids left are A and D. A is kept,
                // leaving D. B counts as already contained if it equals B'. C is absent from the
                // list and dropped (removedSize 1). D is loaded in the missing-id pass.
                if (jReader != null){
                    jReader.beginArray();
                    while (jReader.hasNext()) {
                        TourOrPoi t = gson.fromJson(jReader, TourOrPoi.class);
                        if (updateElements.contains(t)) {
                            alreadyContainedSize++;
                        } else {
                            if (categoryObjectIdList != null) {
                                if (categoryObjectIdList.remove(t.getId())) {
                                    newCatSize++;
                                    gson.toJson(t, TourOrPoi.class, jWriter);
                                } else {
                                    removedSize++;
                                }
                            } else {
                                newCatSize++;
                                gson.toJson(t, TourOrPoi.class, jWriter);
                            }
                        }
                    }
                    jReader.endArray();
                    jReader.close();
                }

				// if one or more ids have not been received, try to load them seperately
				if(categoryObjectIdList != null && categoryObjectIdList.size() > 0) {
					Log.e(getClass(), "trying to load " + categoryObjectIdList.size() + " missing elements");
					// Ids still left are turned into request strings and fetched with the same
					// list or detail choice as above.
					getRequests = WebUtils.requestifyIdCollection(categoryObjectIdList);
	
					for (int i = 0; i < getRequests.length; i++) {
						// receive data including update-elements and temporary store them
						Set<DetailedTourOrPoi> tempUpdate;
						if (isListUpdate) {
							tempUpdate = apiObject.receiveListTourOrPoisFromWeb(getRequests[i]);
						} else {
							tempUpdate = apiObject.receiveDetailedTourOrPoisFromWeb(getRequests[i]);
						}
						for (TourOrPoi t : tempUpdate) {
							if (categoryObjectIdList != null) {
								categoryObjectIdList.remove(t.getId());	
							}
							gson.toJson(t, TourOrPoi.class, jWriter);
							newCatSize++;
						}
						tempUpdate.clear();
					}
					
					// if after that referencing list is not empty, we have an internal error
					if (categoryObjectIdList.size() > 0) {
						Log.e(getClass(), "category still has " + categoryObjectIdList.size() + " missing elements");
					}
				}

				// Closing the JsonWriter also flushes and closes the underlying stream writer.
				jWriter.endArray();
				jWriter.close();

				Log.e(getClass(), "NewCatSize = " + newCatSize
						+ " updateElementsSize = " + updateElementsSize
						+ " and alreadyContained = " + alreadyContainedSize
						+ " deleted = " + removedSize);
						
				// replace the old category file with the temp file
				String filename = "oids-" + apiObject.getApiSettings().getLanguage() + "-" + catId + filenameExtension;
				// The old file is deleted so that the temp file can be renamed to its name.
				File file = new File(getFilesDir(), filename);
				file.delete();
				
				File import2file = new File(getFilesDir(), "oids-temp");
				import2file.renameTo(file);

				Log.d(getClass(), "updateCategory(): all saved : update sucessful");
				
				// Aktualisierungs-Datum in internen Speicher ablegen
				apiObject.writeLastModifiedToInternalStorage(catId + filenameExtension);
				
				// The deletion check is marked done only when it actually ran for this call.
				if(categoryObjectIdList != null) {
					Log.e(getClass(), "Checked for deleted objects: new whole size=" + newCatSize + " and deleted" + removedSize);
					Setting.app().setCheckedForDeletedObjects(catId, treeType);
				}
				
				// Receives 100 with the serialized update set only when there were updates. A
				// rewrite caused solely by dropped objects sends no 100.
				if(resultReceiver != null && updateElements.size() > 0) {
					// add update elements json-serialized to result receive data and notify 
					receiverData.putString("updateElements", gson.toJson(updateElements));
					resultReceiver.send(100, receiverData);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if(resultReceiver != null) {
					resultReceiver.send(101, receiverData);
				}
			} finally {
				// closes what the failure path left open; closing again is harmless
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (jReader != null) {
						jReader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
