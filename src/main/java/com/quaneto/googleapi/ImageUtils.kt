/*
 * Splits a list of media items into display groups for a horizontal or vertical layout: single
 * items, side-by-side pairs, and three- or five-item collages. It also picks a cover or contain
 * fit for an item placed in an aspect template. Every public grouping call first runs
 * pretreatment, which tags each item with its input position and sorts it into a landscape,
 * portrait or other bucket. Bucket helpers then build pairs or singles, and the collage builders
 * match items of both orientations through two PhotoTimeUtil instances keyed by creation time. The
 * interleaving helpers insert a collage after every four ordinary groups and map the result back
 * to media items; the shared filterByDirection flag changes bucketing, pairing and single
 * selection, so it must be set before a call.
 */
package com.quaneto.googleapi

import com.google.api.client.util.DateTime
import com.quaneto.googleapi.photo.bean.MediaItem

object ImageUtils {

    const val TAG = "ImageUtils"
    /**
     * Global switch read on every grouping call rather than passed in. When true, other-bucket
     * items must carry a matching direction, a lone odd pair member is dropped, and singles leave
     * out the opposite orientation. Because it lives on the object, a change affects every later
     * caller.
     */
    var filterByDirection = false

    enum class Direction {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Only the ratio of width to height matters. For example, T_16_9 gives 16/9 ≈ 1.78 and counts
     * as landscape, while T_8_9 counts as portrait.
     */
    enum class Template(val width: Float, val height: Float) {
        T_8_9(8f, 9f),
        T_9_8(9f, 8f),
        T_16_9(16f, 9f),
        T_9_16(9f, 16f)
    }

    /**
     * Output of pretreatment. Each bucket keeps input order because groupBy preserves the order of
     * the source list.
     */
    data class Result(
        val landscape: List<Temp>,
        val portrait: List<Temp>,
        val other: List<Temp>
    )

    /**
     * Pairs an item with its position in the input list. Every grouping helper sorts by this index
     * to put its output back into input order.
     */
    data class Temp(val index: Int, val item: MediaItem) {
        fun noCollage(): Boolean {
            return ImageUtils.noCollage(item)
        }
    }

    /**
     * Items whose MIME type contains gif (case-sensitive match) are kept out of pairs and
     * collages. A null MIME type counts as collage-able.
     */
    private fun noCollage(item: MediaItem): Boolean {
        return item.mimeType?.contains("gif") ?: false
    }

    /**
     * Buckets items by mediaItemDirection. An item whose metadata reports equal height and width
     * goes into the bucket of the requested direction, so a square photo is landscape for
     * HORIZONTAL and portrait for VERTICAL. Buckets with no items become empty lists.
     */
    private fun pretreatment(items: List<MediaItem>, direction: Direction): Result {
        val tempList = items.mapIndexed { index, mediaItem -> Temp(index, mediaItem) }
        val groupBy = tempList.groupBy {
            var diff = mediaItemDirection(it.item)
            val mediaMetadata = it.item.mediaMetadata
            if (null != mediaMetadata && mediaMetadata.height == mediaMetadata.width) {
                diff = when(direction) {
                    Direction.HORIZONTAL -> "landscape"
                    Direction.VERTICAL -> "portrait"
                }
            }
            diff
        }
        val landscape = groupBy["landscape"] ?: listOf() // 分组横向图
        val portrait = groupBy["portrait"] ?: listOf()  // 分组纵向图
        var groupByOther = groupBy["other"] ?: listOf()
        // With the flag on, an other item survives only if its own direction string equals the
        // enum name ignoring case, e.g. "horizontal" for HORIZONTAL. With the flag off, all other
        // items pass.
        if (filterByDirection) {
            groupByOther = groupByOther.filter { it.item.direction.equals(direction.name, true) }
        }

        return Result(landscape, portrait, groupByOther)
    }

    /**
     * No metadata or no height gives other. Height strictly greater than width gives portrait, and
     * anything else gives landscape, so 1000x1000 is landscape here. Width is force-unwrapped, so
     * a height without a width throws NullPointerException.
     */
    private val mediaItemDirection : (MediaItem) -> String = {
        val mediaMetadata = it.mediaMetadata
        if (null == mediaMetadata?.height) {
            "other"
        } else {
            if (mediaMetadata.height.toFloat() > mediaMetadata.width!!.toFloat()) "portrait" else "landscape"
        }
    }

    /**
     * This gives the creation time as the key for PhotoTimeUtil; it stays 0 if the time is missing
     * or malformed.
     */
    private val convertToLong: (Temp) -> Long = {
        var temp: Long = 0
        try {
            val mediaMetadata = it.item.mediaMetadata
            // DateTime.value holds milliseconds since the epoch. A null or unparsable creationTime
            // throws here and the catch keeps 0, so all such items share the same key.
            val parseRfc3339 = DateTime.parseRfc3339(mediaMetadata?.creationTime)
            temp = parseRfc3339.value
        } catch (e: Exception) {
        }
        temp
    }

    /**
     * The direction decides which orientation gets paired and which stands alone, and which
     * collage builder runs.
     */
    fun pairCollageGroup(items: List<MediaItem>, direction: Direction): List<List<MediaItem>> {
        val (landscape, portrait, other) = pretreatment(items, direction)
        val pairCollageGroup: List<List<MediaItem>> = when (direction) {
            Direction.VERTICAL -> pairCollageGroupByPortrait(landscape, portrait, other)
            Direction.HORIZONTAL -> pairCollageGroupByLandscape(landscape, portrait, other)
        }
        return pairCollageGroup
    }

    private fun pairCollageGroupByLandscape(
        landscape: List<Temp>,
        portrait: List<Temp>,
        other: List<Temp>
    ): List<List<MediaItem>> {
        val pairGroup: List<List<Temp>> = pairGroupByLandscape(landscape, portrait, other)
        // Collages need items of both orientations, so if either bucket is empty the three and
        // five lists stay empty and only pairs and singles come back. Collages are built from the
        // full buckets, not from what pairing left, so one item can appear both in a pair and in a
        // collage.
        val (three, five) = if (landscape.isEmpty() || portrait.isEmpty()) {
            Pair(arrayListOf<List<Temp>>(), arrayListOf<List<Temp>>())
        } else {
            val collageGroup: Map<String, ArrayList<List<Temp>>> =
                collageGroupByLandscape(landscape, portrait)
            Pair(collageGroup["three"] ?: arrayListOf(), collageGroup["five"] ?: arrayListOf())
        }
        val pairCollageGroup = pairCollageGroup(pairGroup, three, five)
        LogUtils.INSTANCE.i(TAG, "pairCollageGroupByLandscape return： ${pairCollageGroup.size}")
        // Strips the Temp wrappers; group order and membership are unchanged.
        return pairCollageGroup.map { it.map { temp -> temp.item } }
    }

    private fun pairCollageGroupByPortrait(
        landscape: List<Temp>,
        portrait: List<Temp>,
        other: List<Temp>
    ): List<List<MediaItem>> {
        val pairGroup: List<List<Temp>> = pairGroupByPortrait(landscape, portrait, other)
        // Same both-orientations rule as the landscape variant, using the portrait collage
        // builder.
        val (three, five) = if (landscape.isEmpty() || portrait.isEmpty()) {
            Pair(arrayListOf<List<Temp>>(), arrayListOf<List<Temp>>())
        } else {
            val collageGroup: Map<String, ArrayList<List<Temp>>> =
                collageGroupByPortrait(landscape, portrait)
            Pair(collageGroup["three"] ?: arrayListOf(), collageGroup["five"] ?: arrayListOf())
        }

        val pairCollageGroup = pairCollageGroup(pairGroup, three, five)
        LogUtils.INSTANCE.i(TAG, "pairCollageGroupByPortrait return： ${pairCollageGroup.size}")
        return pairCollageGroup.map { it.map { temp -> temp.item } }
    }

    /**
     * For a horizontal layout, non-GIF portrait items are chunked two at a time in bucket order,
     * and each landscape and other item forms its own group. GIF portraits end up in no group at
     * all. Example: portraits at input indices 1, 3 and 6 give [1,3] and [6]; with
     * filterByDirection the trailing [6] is dropped.
     */
    private fun pairGroupByLandscape(
        landscape: List<Temp>,
        portrait: List<Temp>,
        other: List<Temp>
    ): List<List<Temp>> {
        val result = arrayListOf<List<Temp>>()
        val collageElems = arrayListOf<Temp>()
        portrait.forEach { if (!it.noCollage()) collageElems.add(it) }
        if (collageElems.size >= 2) {
            var chunked = collageElems.chunked(2)
            if (filterByDirection) {
                // odd
                if ((collageElems.size and 1) == 1) {
                    chunked = chunked.dropLast(1)
                }
            }
            result.addAll(chunked)
        } else {
            // With fewer than two portraits, a single one becomes its own group only when the flag
            // is off; with the flag on it is left out.
            if (!filterByDirection) {
                if (collageElems.size == 1) {
                    result.addAll(collageElems.chunked(1))
                }
            }
        }
        if (landscape.isNotEmpty()) {
            result.addAll(landscape.chunked(1))
        }
        if (other.isNotEmpty()) {
            result.addAll(other.chunked(1))
        }
        // Sorts groups by the smallest input index they contain, so a pair sits where its first
        // member was. Example: landscape items at 0 and 2 plus pair [1,4] give [0], [1,4], [2].
        if (result.size > 1) {
            result.sortBy { list -> list.minOf { it.index } }
        }

        LogUtils.INSTANCE.i(TAG, "pairGroupByLandscape return： ${result.size}")

        return result
    }

    /**
     * Mirror of pairGroupByLandscape for a vertical layout. Non-GIF landscape items are paired and
     * portrait items stand alone, with the same odd-count, flag and ordering rules.
     */
    private fun pairGroupByPortrait(
        landscape: List<Temp>,
        portrait: List<Temp>,
        other: List<Temp>
    ): List<List<Temp>> {
        val result = arrayListOf<List<Temp>>()
        val collageElems = arrayListOf<Temp>()
        landscape.forEach { if (!it.noCollage()) collageElems.add(it) }
        if (collageElems.size >= 2) {
            var chunked = collageElems.chunked(2)
            if (filterByDirection) {
                // odd
                if ((collageElems.size and 1) == 1) {
                    chunked = chunked.dropLast(1)
                }
            }
            result.addAll(chunked)
        } else {
            if (!filterByDirection) {
                if (collageElems.size == 1) {
                    result.addAll(collageElems.chunked(1))
                }
            }
        }
        if (portrait.isNotEmpty()) {
            result.addAll(portrait.chunked(1))
        }
        if (other.isNotEmpty()) {
            result.addAll(other.chunked(1))
        }
        if (result.size > 1) {
            result.sortBy { list -> list.minOf { it.index } }
        }

        LogUtils.INSTANCE.i(TAG, "pairGroupByPortrait return： ${result.size}")

        return result
    }

    /**
     * Walks the groups in order and inserts one collage after every four ordinary groups, starting
     * with a three-collage and then alternating with five-collages. Collage slots do not consume a
     * group. Trace with ten groups and one collage of each size: g0..g3, three[0], g4..g7,
     * five[0], g8, g9; count ends at 13, so nothing is appended.
     */
    private fun pairCollageGroup(
        groups: List<List<Temp>>,
        three: List<List<Temp>>,
        five: List<List<Temp>>
    ): List<List<Temp>> {
        val result = arrayListOf<List<Temp>>()
        var count = 1
        var flag = true
        var threeIndex = 0
        var threeLoop = false
        // When the end of the list is first reached, the index wraps to 0. Each three-collage can
        // therefore be used at most twice, after which threeIndex stays at size and threes count
        // as exhausted.
        val addThree = {
            val list = three[threeIndex]
            result.addAll(listOf(list))
            threeIndex++
            if (threeIndex == three.size && !threeLoop) {
                threeLoop = true
                threeIndex = 0
            }
        }
        // The five-collage cursor uses the same wrap-once rule as addThree.
        var fiveIndex = 0
        var fiveLoop = false
        val addFive = { // 五张拼贴图的索引
            val list = five[fiveIndex]
            result.add(list)
            fiveIndex++
            if (fiveIndex == five.size && !fiveLoop) {
                fiveLoop = true
                fiveIndex = 0
            }
        }
        var index = 0

        while (index < groups.size) {
            // A slot with flag true prefers a three. If only fives are left it takes a five and
            // keeps flag true, so the next slot tries a three again. If neither is left, an
            // ordinary group fills the slot.
            if (count % 5 == 0 && flag) {
                // 优先编排3拼
                if (threeIndex < three.size) {
                    addThree()
                    flag = false
                } else if (fiveIndex < five.size) {
                    addFive()
                    flag = true
                } else {
                    result.addAll(listOf(groups[index]))
                    flag = false
                    index++
                }
            } else if (count % 5 == 0 && !flag) {
                // A slot with flag false prefers a five, falls back to a three and then to an
                // ordinary group. Flag always returns to true afterwards.
                if (fiveIndex < five.size) {
                    // 编排5拼
                    addFive()
                    flag = true
                } else {
                    if (threeIndex < three.size) {
                        addThree()
                    } else {
                        result.addAll(listOf(groups[index]))
                        index++
                    }
                    flag = true
                }
            } else {
                result.addAll(listOf(groups[index]))
                index++
            }
            count++
        }

        // If the groups ran out just before a collage slot (e.g. four groups leave count at 5),
        // one collage of the preferred size is appended. Unlike inside the loop, there is no
        // fallback to the other size here.
        if (count % 5 == 0) {
            if (flag && threeIndex < three.size) {
                addThree()
            } else if (!flag && fiveIndex < five.size) {
                addFive()
            }
        }
        return result
    }

    /**
     * Walks portrait candidates from one PhotoTimeUtil and, for each candidate, queries the
     * landscape helper's findByTime with its first item. The builder alternates between a
     * three-collage (one landscape, two portraits) and a five-collage (three landscapes, two
     * portraits), and the toggle flips only after a collage is built. GIFs are filtered out before
     * any matching, and everything used is removed from the helpers.
     */
    private fun collageGroupByPortrait(
        landscape: List<Temp>,
        portrait: List<Temp>
    ): MutableMap<String, ArrayList<List<Temp>>> {
        val three = arrayListOf<List<Temp>>() // 纵向拼三图
        val five = arrayListOf<List<Temp>>() // 纵向拼五图

        val pairCollageLandscape =
            arrayListOf<Temp>().apply { landscape.forEach { temp -> if (!temp.noCollage()) add(temp) } } // 过滤gif
        val pairCollagePortrait =
            arrayListOf<Temp>().apply { portrait.forEach { temp -> if (!temp.noCollage()) add(temp) } } // 过滤gif

        val pairLandscape = PhotoTimeUtil(convertToLong)
        val pairPortrait = PhotoTimeUtil(convertToLong)
        pairLandscape.initData(pairCollageLandscape)
        pairPortrait.initData(pairCollagePortrait)

        var count = true // true 3 false 5
        var next = pairPortrait.next()
        // The loop reads next[0] and next[1], so any non-empty list from next() must hold at least
        // two items. When a match fails, moveToNext decides whether another candidate exists;
        // false ends the walk, and otherwise the same collage size is tried again.
        while (next.isNotEmpty()) {
            val e = next[0]
            if (count) {
                val findList = pairLandscape.findByTime(e, 1)
                if (findList.isEmpty()) {
                    if (!pairPortrait.moveToNext()) {
                        break
                    }
                    next = pairPortrait.next()
                    continue
                }
                // The matched landscape comes first, then the two portraits.
                val list = arrayListOf(findList[0], next[0], next[1])
                three.add(list)
                pairLandscape.remove(findList)
            } else {
                val findList = pairLandscape.findByTime(e, 3)
                // A five-collage needs at least three matches; only the first three go into the
                // collage, but the whole returned list is passed to remove.
                if (findList.size < 3) {
                    if (!pairPortrait.moveToNext()) {
                        break
                    }
                    next = pairPortrait.next()
                    continue
                }
                val list =
                    arrayListOf(findList[0], findList[1], findList[2], e, next[1])
                five.add(list)
                pairLandscape.remove(findList)
            }
            // The used portraits leave the helper before changeCurrent and next pick the following
            // candidate.
            pairPortrait.remove(next)
            pairPortrait.changeCurrent()
            next = pairPortrait.next()
            count = !count
        }
        // Both helpers are cleared before returning. The map keys three and five are the ones
        // callers look up.
        pairPortrait.clear()
        pairLandscape.clear()
        return mutableMapOf("three" to three, "five" to five)
    }

    /**
     * Mirror for a horizontal layout: landscape items drive the walk and portraits are matched.
     * This gives three-collages of one portrait and two landscapes, and five-collages of three
     * portraits and two landscapes, with the same alternation, failure and removal rules.
     */
    private fun collageGroupByLandscape(
        landscape: List<Temp>,
        portrait: List<Temp>
    ): MutableMap<String, ArrayList<List<Temp>>> {
        val three = arrayListOf<List<Temp>>() // 横向拼三图
        val five = arrayListOf<List<Temp>>() // 横向拼五图

        val pairCollageLandscape =
            arrayListOf<Temp>().apply { landscape.forEach { temp -> if (!temp.noCollage()) add(temp) } } // 过滤gif
        val pairCollagePortrait =
            arrayListOf<Temp>().apply { portrait.forEach { temp -> if (!temp.noCollage()) add(temp) } } // 过滤gif

        val pairLandscape = PhotoTimeUtil(convertToLong)
        val pairPortrait = PhotoTimeUtil(convertToLong)
        pairLandscape.initData(pairCollageLandscape)
        pairPortrait.initData(pairCollagePortrait)

        var count = true // true 3 false 5
        var next = pairLandscape.next()
        while (next.isNotEmpty()) {
            val e = next[0]
            if (count) {
                val findList = pairPortrait.findByTime(e, 1)
                if (findList.isEmpty()) {
                    if (!pairLandscape.moveToNext()) {
                        break
                    }
                    next = pairLandscape.next()
                    continue
                }
                val list = arrayListOf(findList[0], e, next[1])
                three.add(list)
                pairPortrait.remove(findList)
            } else {
                val findList = pairPortrait.findByTime(e, 3)
                if (findList.size < 3) {
                    if (!pairLandscape.moveToNext()) {
                        break
                    }
                    next = pairLandscape.next()
                    continue
                }
                val list =
                    arrayListOf(findList[0], findList[1], findList[2], e, next[1])
                five.add(list)
                pairPortrait.remove(findList)
            }
            pairLandscape.remove(next)
            pairLandscape.changeCurrent()
            next = pairLandscape.next()
            count = !count
        }
        pairPortrait.clear()
        pairLandscape.clear()
        return mutableMapOf("three" to three, "five" to five)
    }

    /**
     * One item per group. With the flag off, input order is kept and nothing is dropped, not even
     * items without metadata. With it on, only the requested orientation (squares included, per
     * pretreatment) and matching other items remain, re-sorted to input order; e.g. VERTICAL drops
     * every landscape item.
     */
    fun singleGroup(items: List<MediaItem>, direction: Direction): List<List<MediaItem>> {
        if (filterByDirection) {
            val (landscape, portrait, other) = pretreatment(items, direction)
            val list = arrayListOf<Temp>()
            when (direction) {
                Direction.HORIZONTAL -> {
                    list.addAll(landscape)
                }

                Direction.VERTICAL -> {
                    list.addAll(portrait)
                }
            }
            list.addAll(other)
            if (list.size > 1) {
                list.sortBy { it.index }
            }
            return list.map { listOf(it.item) }
        } else {
            return items.map { listOf(it) }
        }
    }

    /**
     * Pairs without collages. GIFs of the paired orientation are dropped, as in the pair helpers.
     */
    fun pairGroup(items: List<MediaItem>, direction: Direction): List<List<MediaItem>> {
        val (landscape, portrait, other) = pretreatment(items, direction)
        val pairGroup: List<List<Temp>> = when (direction) {
            Direction.VERTICAL -> pairGroupByPortrait(landscape, portrait, other)
            Direction.HORIZONTAL -> pairGroupByLandscape(landscape, portrait, other)
        }
        return pairGroup.map { it.map { c -> c.item } }
    }

    /**
     * Singles interleaved with collages. The direction picks the collage builder and the
     * orientation that is always kept as singles.
     */
    fun singleCollageGroup(items: List<MediaItem>, direction: Direction): List<List<MediaItem>> {
        val (landscape, portrait, other) = pretreatment(items, direction)
        val singleCollageGroup: List<List<MediaItem>> = when (direction) {
            Direction.VERTICAL -> singleCollageGroupByPortrait(landscape, portrait, other)
            Direction.HORIZONTAL -> singleCollageGroupByLandscape(landscape, portrait, other)
        }
        return singleCollageGroup
    }

    /**
     * Every landscape item, GIFs included, stays a single; portrait items join only when the flag
     * is off. The list is re-sorted by input index because buckets were concatenated. Collages
     * still come from both buckets, so an item can show up both as a single and inside a collage.
     */
    private fun singleCollageGroupByLandscape(
        landscape: List<Temp>,
        portrait: List<Temp>,
        other: List<Temp>
    ): List<List<MediaItem>> {
        val (three, five) = if (landscape.isEmpty() || portrait.isEmpty()) {
            Pair(arrayListOf<List<Temp>>(), arrayListOf<List<Temp>>())
        } else {
            val collageGroup: MutableMap<String, ArrayList<List<Temp>>> =
                collageGroupByLandscape(landscape, portrait)
            Pair(collageGroup["three"] ?: arrayListOf(), collageGroup["five"] ?: arrayListOf())
        }
        val list = arrayListOf<Temp>()
        list.addAll(landscape)

        if (!filterByDirection) {
            list.addAll(portrait)
        }
        list.addAll(other)
        if (list.size > 1) {
            list.sortBy { it.index }
        }
        val singleCollageGroup = singleCollageGroup(list, three, five)
        LogUtils.INSTANCE.i(TAG, "singleCollageGroupByLandscape return： ${singleCollageGroup.size}")
        return singleCollageGroup.map { it.map { temp -> temp.item } }
    }

    /**
     * Mirror of the landscape variant: portrait items are always singles, and landscape items join
     * only when the flag is off.
     */
    private fun singleCollageGroupByPortrait(
        landscape: List<Temp>,
        portrait: List<Temp>,
        other: List<Temp>
    ): List<List<MediaItem>> {
        val (three, five) = if (landscape.isEmpty() || portrait.isEmpty()) {
            Pair(arrayListOf<List<Temp>>(), arrayListOf<List<Temp>>())
        } else {
            val collageGroup: Map<String, ArrayList<List<Temp>>> =
                collageGroupByPortrait(landscape, portrait)
            Pair(collageGroup["three"] ?: arrayListOf(), collageGroup["five"] ?: arrayListOf())
        }
        val list = arrayListOf<Temp>()
        list.addAll(portrait)
        if (!filterByDirection) {
            list.addAll(landscape)
        }
        list.addAll(other)
        if (list.size > 1) {
            list.sortBy { it.index }
        }
        val singleCollageGroup = singleCollageGroup(list, three, five)
        LogUtils.INSTANCE.i(TAG, "singleCollageGroupByPortrait return： ${singleCollageGroup.size}")

        return singleCollageGroup.map { it.map { temp -> temp.item } }
    }

    /**
     * Same slot logic as pairCollageGroup, but each row becomes its own one-item group. Example:
     * six rows and one three-collage give r0..r3, three[0], r4, r5.
     */
    private fun singleCollageGroup(
        rows: List<Temp>,
        three: List<List<Temp>>,
        five: List<List<Temp>>
    ): List<List<Temp>> {
        val result = arrayListOf<List<Temp>>()
        var count = 1
        var flag = true
        var threeIndex = 0
        var threeLoop = false
        val addThree = {
            val list = three[threeIndex]
            result.add(list)
            threeIndex++
            if (threeIndex == three.size && !threeLoop) {
                threeLoop = true
                threeIndex = 0
            }
        }
        var fiveIndex = 0
        var fiveLoop = false
        val addFive = { // 五张拼贴图的索引
            val list = five[fiveIndex]
            result.add(list)
            fiveIndex++
            if (fiveIndex == five.size && !fiveLoop) {
                fiveLoop = true
                fiveIndex = 0
            }
        }
        var index = 0

        while (index < rows.size) {
            if (count % 5 == 0 && flag) {
                // 优先编排3拼
                if (threeIndex < three.size) {
                    addThree()
                    flag = false
                } else if (fiveIndex < five.size) {
                    addFive()
                    flag = true
                } else {
                    result.add(listOf(rows[index]))
                    flag = false
                    index++
                }
            } else if (count % 5 == 0 && !flag) {
                if (fiveIndex < five.size) {
                    // 编排5拼
                    addFive()
                    flag = true
                } else {
                    if (threeIndex < three.size) {
                        addThree()
                    } else {
                        result.add(listOf(rows[index]))
                        index++
                    }
                    flag = true
                }
            } else {
                result.add(listOf(rows[index]))
                index++
            }
            count++
        }
        if (count % 5 == 0) {
            if (flag && threeIndex < three.size) {
                addThree()
            } else if (!flag && fiveIndex < five.size) {
                addFive()
            }
        }

        return result
    }

    /**
     * Uses the same labels as mediaItemDirection; only a strictly taller template is portrait.
     */
    private fun direction(template: Template): String {
        return if (template.height > template.width) "portrait" else "landscape"
    }

    /**
     * Chooses cover when the smaller of the image and template ratios divided by the larger is at
     * least 0.75. With T_16_9 (≈1.778), a 4000x2000 image has ratio 2, and 1.778/2 ≈ 0.89 gives
     * cover. A 3000x1000 image has ratio 3, and 1.778/3 ≈ 0.59 gives contain.
     */
    private fun whetherToCrop(imgWidth: Float, imgHeight: Float, t: Template): String {
        val imgRatio = imgWidth / imgHeight
        val tRatio = t.width / t.height
        // 原始图片宽高比 > 模板宽高比
        val result = if (imgRatio > tRatio) {
            // This expression equals tRatio / imgRatio, which is below 1 in this branch.
            !(t.width * imgHeight / (imgWidth * t.height) < 0.75)
        } else {
            // 原始图片宽高比 < 模板宽高比
            !(imgRatio < t.width / t.height) || !(t.height * imgWidth / (imgHeight * t.width) < 0.75)
        }
        // In the else branch, equal ratios give cover through the first test; otherwise imgRatio /
        // tRatio is checked. Example: a 1000x2000 image on T_9_16 gives 0.5/0.5625 ≈ 0.89, so
        // cover.
        return if (result) "cover" else "contain"
    }

    /**
     * Returns contain unless the item has metadata and its orientation matches the template's.
     * mediaItemDirection is used without pretreatment's square rule, so a square item counts as
     * landscape here. An item with no height is other and never matches.
     */
    fun coverMode(item: MediaItem, template: Template): String {
        var coverMode = "contain"
        val mediaMetadata = item.mediaMetadata
        if (null != mediaMetadata) {
            val direction = mediaItemDirection(item)
            if (direction == direction(template)) {
                // 图片方向与模板方向一致
                val width = mediaMetadata.width!!
                val height = mediaMetadata.height!!
                coverMode = whetherToCrop(width.toFloat(), height.toFloat(), template)
            }
        }
        return coverMode
    }
}
