/*
 * Category names for media content; SearchKt turns several constants into filter strings with
 * name(), so renaming a constant changes the string those filters carry.
 */
package com.quaneto.googleapi.photo.bean;

public enum ContentCategory {
    NONE,
    LANDSCAPES,
    RECEIPTS,
    CITYSCAPES,
    LANDMARKS,
    SELFIES,
    PEOPLE,
    PETS,
    WEDDINGS,
    BIRTHDAYS,
    DOCUMENTS,
    TRAVEL,
    ANIMALS,
    FOOD,
    SPORT,
    NIGHT,
    PERFORMANCES,
    WHITEBOARDS,
    SCREENSHOTS,
    UTILITY,
    ARTS,
    CRAFTS,
    FASHION,
    HOUSES,
    GARDENS,
    FLOWERS,
    HOLIDAYS
}
