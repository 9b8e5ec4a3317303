/*
 * Immutable record of one item with its activity, station, user and help records, with no
 * behaviour of its own.
 */
package com.company.xiaojiuwo.entity

/**
 * A plain class rather than a data class, so no equals, hashCode, copy or toString is generated;
 * prices and counts are Strings that need parsing before arithmetic, and times come as both Long
 * and String fields.
 */
class CommModel (
    val activityHelpRecordList: List<ActivityHelpRecord>,
    val activityId: String,
    val changeTime: Long,
    val column1: String,
    val column2: String,
    val column3: String,
    val commNum: String,
    val createTime: Long,
    val create_time: String,
    val detailsPhoto1: String,
    val detailsPhoto2: String,
    val detailsPhoto3: String,
    val detailsPhoto4: String,
    val detailsPhoto5: String,
    val expirationTime: Long,
    val expiration_time: String,
    val floorPrice: String,
    val helpTimes: String,
    val id: String,
    val imageUrl: String,
    val isNewRecord: Boolean,
    val isValid: String,
    val itemTitle: String,
    val orderId: String,
    val powerFrequency: String,
    val quantity: String,
    val realTimePrice: String,
    val skuId: String,
    val spec: String,
    val state: String,
    val stationId: String,
    val stationName: String,
    val unitPrice: String,
    val userId: String,
    val userMobile: String,
    val userName: String,
    val wxAvatarUrl: String
)
