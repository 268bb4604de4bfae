/*
 * Immutable holder of one activity's display values and its finished/total counts.
 */
package com.kc.callshow.look.bean

class DailyActivitiesBean(
    val avatar: Int,
    val activitiesName: String,
    val coin: Int,
    val finished: Int,
    val total: Int,
    val status: Int
)
