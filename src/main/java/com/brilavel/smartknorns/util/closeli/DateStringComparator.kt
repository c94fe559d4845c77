/*
 * Sorts MM/dd/yyyy strings by comparing keys that put the year first.
 */
package com.brilavel.smartknorns.util.closeli

/**
 * MM/dd/yyyy格式的日期排序，最新的在前
 */
object DateStringComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int = key(o2).compareTo(key(o1))

    /**
     * The year is moved ahead of MM/dd so plain string order follows calendar order.
     */
    private fun key(date: String) = date.substring(6) + date.substring(0, 5)
}
