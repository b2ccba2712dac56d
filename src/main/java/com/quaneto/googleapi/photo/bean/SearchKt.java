/*
 * Builds shared, process-wide search presets once, in the static initializer, and exposes them
 * through getters. It includes seven content categories and excludes five, builds a content filter
 * from those two lists, and sets a photo-only media type filter.
 */
package com.quaneto.googleapi.photo.bean;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class SearchKt {

    /**
     * Holds enum names produced by name(), so each entry is exactly a constant's identifier, such
     * as "PEOPLE".
     */
    private static final ArrayList<String> includedContentCategories;

    private static final ArrayList<String> excludedContentCategories;

    private static final ContentFilter defaultContentFilter;

    private static final MediaTypeFilter photoMediaType;

    /**
     * All four getters return the stored objects themselves, so every caller shares one instance,
     * and a change made through one caller is seen by all.
     */
    public static final ContentFilter getDefaultContentFilter() {
        return defaultContentFilter;
    }

    public static final ArrayList<String> getExcludedContentCategories() {
        return excludedContentCategories;
    }

    public static final ArrayList<String> getIncludedContentCategories() {
        return includedContentCategories;
    }

    public static final MediaTypeFilter getPhotoMediaType() {
        return photoMediaType;
    }

    static {

        includedContentCategories = CollectionsKt.arrayListOf(new String[]{ContentCategory.PEOPLE.name(), ContentCategory.BIRTHDAYS.name(), ContentCategory.WEDDINGS.name(), ContentCategory.SPORT.name(), ContentCategory.PETS.name(), ContentCategory.FLOWERS.name(), ContentCategory.LANDSCAPES.name()});
        excludedContentCategories = CollectionsKt.arrayListOf(new String[]{ContentCategory.RECEIPTS.name(), ContentCategory.SCREENSHOTS.name(), ContentCategory.WHITEBOARDS.name(), ContentCategory.DOCUMENTS.name(), ContentCategory.UTILITY.name()});
        // Runs after both lists are filled; defaultContentFilter is given those same list
        // references.
        defaultContentFilter = new ContentFilter(includedContentCategories, excludedContentCategories);
        // A one-element list holding the media type string "PHOTO".
        photoMediaType = new MediaTypeFilter(CollectionsKt.arrayListOf(new String[]{"PHOTO"}));
    }
}
