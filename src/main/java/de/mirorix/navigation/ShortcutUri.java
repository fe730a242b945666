package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.CategoryChooserActivity;
import de.mirorix.activities.DetailListTabActivity;
import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.activities.RegionChooserActivity;
import de.mirorix.activities.WWFilterActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV2;
import de.mirorix.application.AppProperties;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TreeType;

import java.util.Locale;

/**
 * supports deeplink URIs
 */
public final class ShortcutUri extends NavigationUri {

    private TreeType mTreeType;

    public ShortcutUri(TreeType type) {
        super("shortcut://" + type.name().toLowerCase(Locale.GERMAN));
        mTreeType = type;
    }

    @Override
    public Intent createIntent(Context context, String headerText, String fullUri) {
        String[] sourceIds = UriParser.parseSourceIds(fullUri);
        String[] regions = UriParser.parseRegionIds(fullUri);

        String dismissedUri = UriParser.dismissQuery(fullUri);

        String objectId = dismissedUri.substring(dismissedUri.lastIndexOf('/') + 1);
        String categoryId = dismissedUri.replace("/" + objectId, "");
        categoryId = categoryId.substring(categoryId.lastIndexOf('/') + 1);

        CategoryItem treeRoot = OAApiV2.instance(context).getCategoryTree(context, mTreeType);
        boolean showFullList = false;
        // The all segment means the full list from the root, which skips any chooser.
        if (categoryId != null && categoryId.equals("all")) {
            showFullList = true;
            categoryId = CategoryItem.ROOT_ID;
        }

        CategoryItem categoryItem = null;
        if (treeRoot != null) {
            categoryItem = treeRoot.findById(categoryId);
        }
        // If the id is not found, the last segment is tried as a category name or tag.
        if (categoryItem == null && treeRoot != null) {
            categoryItem = treeRoot.findByNameOrTag(objectId);
        }

        Intent intent;

        // With no matching category, the last segment is treated as an object id and its details
        // are opened.
        if (categoryItem == null) {
            intent = new Intent(context, DetailsTabActivity.class);
            intent.putExtra("objectId", objectId);
            intent.putExtra("ACTIVITY_MODE", 10);
        } else {
            if (categoryItem.hasChildren() && !showFullList) {
                if (AppProperties.includeWhatWhereFilter()) {
                    intent = new Intent(context, WWFilterActivity.class);
                    intent.putExtra("categoryRootId", categoryItem.getId());
                } else {
                    intent = new Intent(context, CategoryChooserActivity.class);
                    intent.putExtra("addAllOption", AppProperties.showAllObjectsOptionInLists());
                    intent.putExtra("categoryRootId", categoryItem.getId());
                }
            } else {
                // The region chooser is skipped when regions are already given, when region
                // filtering is off, or when the category is the root.
                if (regions != null || !AppProperties.includeRegionFilter() || categoryItem.isRoot()) {
                    intent = new Intent(context, DetailListTabActivity.class);
                    intent.putExtra("categoryIds", categoryItem.getId());
                    intent.putExtra("ACTIVITY_MODE", 10);
                } else {
                    // the region chooser gets its own header and no source or region extras
                    intent = new Intent(context, RegionChooserActivity.class);
                    intent.putExtra("treeType", mTreeType.name());
                    intent.putExtra("categoryName", objectId);
                    intent.putExtra("categoryIds", categoryItem.getId());
                    intent.putExtra("headerText", context.getString(R.string.Region_waehlen));
                    return intent;
                }
            }
        }

        // The header, tree type and optional source and region ids are added for every branch
        // except the region chooser.
        intent.putExtra("headerText", headerText);
        intent.putExtra("treeType", mTreeType.name());
        if (sourceIds != null)
            intent.putExtra("source_ids", sourceIds);
        if (regions != null)
            intent.putExtra("regions", regions);

        return intent;
    }

}
