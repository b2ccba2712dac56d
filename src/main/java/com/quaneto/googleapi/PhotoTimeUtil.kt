/*
 * Indexes items by a time value from convertToLong and hands them out in batches from a cursor
 * over the sorted distinct times. initData maps each time to an insertion-ordered set of items and
 * builds the sorted key list. next searches a two-week window starting at the cursor's time, and
 * findByTime searches one week either side of an item's time. Both return exactly the requested
 * count or nothing. Each records the last key index reached in pendingCurrent, which changeCurrent
 * copies into the cursor.
 */
package com.quaneto.googleapi

class PhotoTimeUtil<T>(val convertToLong: (item: T) -> Long) {

    private var current = 0
    private lateinit var timeKeys: MutableList<Long>
    private val entry = hashMapOf<Long, MutableSet<T>>()

    private var pendingCurrent = 0

    private fun find(from: Long, to: Long, limit: Int): List<T> {

        val result = arrayListOf<T>()


        for (i in current until timeKeys.size) {
            pendingCurrent = i
            val timeKey = timeKeys[i]

            // The keys are sorted ascending, so the first key past to ends the scan, while keys
            // before from are skipped.
            if (from > timeKey || to < timeKey) {
                if (timeKey > to) {
                    break
                } else {
                    continue
                }
            }

            // A key whose items were all removed can have no set here, and it is passed over.
            val list = entry[timeKey] ?: continue

            list.forEach { singItem ->

                if (!result.contains(singItem)) {
                    result.add(singItem)
                    if (result.size == limit) {
                        return result
                    }
                }
            }
        }

        // Fewer than limit items in range give an empty list, not a partial one. With limit 2 and
        // only one item in the window, the caller gets nothing.
        return emptyList()


    }

    private fun findUsable(limit: Int): List<T> {
        if (current >= timeKeys.size) {
            return emptyList()
        }

        val from = timeKeys[current]

        // OFFSET_TIME is seven days in milliseconds, so this window spans 14 days from the
        // cursor's key.
        val to = from + OFFSET_TIME * 2

        val result = find(from, to, limit)

        return result

    }


    fun changeCurrent() {
        current = pendingCurrent
    }

    fun size(): Int {
        return timeKeys.size
    }

    fun next(limit: Int = 2): List<T> {

        val result = findUsable(limit)

        if (result.isNotEmpty()) {
            return result
        }

        current++

        if (current >= timeKeys.size) {
            return emptyList()
        }

        return next(limit)
    }

    fun findByTime(item: T, count: Int): List<T> {
        try {
            val timeKey = convertToLong(item)

            // The search starts at the cursor, so keys before current are never matched.
            val result = find(timeKey - OFFSET_TIME, timeKey + OFFSET_TIME, count)

            if (result.size >= count) {
                return result
            }
        } catch (e: Error) {
            /*Ignore*/
        }
        return emptyList()
    }

    fun initData(items: List<T>) {
        entry.clear()
        current = 0
        pendingCurrent = 0
        val times = items.map {
            try {
                val startTime = convertToLong(it)
                val list = entry[startTime] ?: linkedSetOf<T>().also { set ->
                    entry[startTime] = set
                }
                list.add(it)
                return@map startTime

            } catch (e: Error) {
                return@map 0L
            }

        }

        // Duplicate times collapse to one key, and the sort is what lets find stop early.
        timeKeys = times.toSet().toMutableList()
        timeKeys.sort()
    }


    fun clear() {
        timeKeys.clear()
        entry.clear()
    }

    fun remove(items: List<T>) {
        try {

            items.forEach { item ->

                val startTime = convertToLong(item)

                val entryList = entry[startTime]

                if (entryList == null) {
                    // Only a time with no set at all is dropped from timeKeys. Emptying a set
                    // removes it from entry but leaves its key, which find then skips.
                    timeKeys.remove(startTime)
                    return@forEach
                }

                entryList.remove(item)

                if (entryList.isEmpty()) {
                    entry.remove(startTime)
                }
            }
        } catch (e: Error) {
            //ignore
        }
    }

    fun moveToNext(): Boolean {
        current++
        return current < timeKeys.size
    }


    companion object {
        const val OFFSET_TIME = 1000L * 60 * 60 * 24 * 7
    }

}
