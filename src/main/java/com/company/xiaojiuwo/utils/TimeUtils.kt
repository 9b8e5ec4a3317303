/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds and countdown parts. The
 * parsing methods throw ParseException on other formats, and the splitting methods take a
 * millisecond span and return its whole units.
 */
package com.company.xiaojiuwo.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {

    /**
     * Milliseconds left until 30 minutes after the parsed time. It goes negative once that point
     * has passed, e.g. a time 40 minutes ago gives about -600000.
     */
    fun currentTimeLastHalfHour(time: String) =
        (SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).time + (1000 * 60 * 30)) - Date().time


    /**
     * Parses in the device's default time zone, so the same string maps to different instants on
     * devices in different zones.
     */
    @Throws(ParseException::class)
    fun stringToTime(time: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // HH：24小时制 hh：12小时制

        val date = sdf.parse(time)

        return date.time
    }

    /**
     * Builds "X小时Y分Z秒" from milliseconds and leaves out zero hours or minutes. Hours are not
     * capped at 24, e.g. 3725000 ms gives "1小时2分5秒" and 3600000 ms gives "1小时0秒".
     */
    fun timeLimit(time: Long): String {
        var mTime = time / 1000
        val hours = mTime / 3600
        val h = mTime - hours * 3600
        val minutes = h / 60
        val seconds = h - minutes * 60

        var sb = StringBuffer()
        if (hours > 0) sb.append(hours.toString()+"小时")
        if (minutes > 0) sb.append(minutes.toString()+"分")
        if (seconds > 0) sb.append(seconds.toString()+"秒")
        if (seconds == 0L) sb.append("0秒")

        return sb.toString()
    }

    /**
     * Returns [days, hours, minutes, seconds], e.g. 90061000 ms gives 90061 s, which becomes [1,
     * 1, 1, 1].
     */
    fun timeLimitHasDay(time: Long): ArrayList<Int> {
        var mTime = time / 1000
        val days = mTime / 86400
        val s = mTime - days * 24 * 3600
        val hours = s / 3600
        val h = s - hours * 3600
        val minutes = h / 60
        val seconds = h - minutes * 60

        var arrayList = arrayListOf<Int>()
        arrayList.add(days.toInt())
        arrayList.add(hours.toInt())
        arrayList.add(minutes.toInt())
        arrayList.add(seconds.toInt())

        return arrayList
    }

    /**
     * Returns [hours, minutes, seconds] with hours uncapped, e.g. 90061000 ms gives [25, 1, 1].
     */
    fun cutTimeLimit(time: Long): ArrayList<Int> {
        var mTime = time / 1000
        val hours = mTime / 3600
        val h = mTime - hours * 3600
        val minutes = h / 60
        val seconds = h - minutes * 60


        var arrayList = arrayListOf<Int>()
        arrayList.add(hours.toInt())
        arrayList.add(minutes.toInt())
        arrayList.add(seconds.toInt())

        return arrayList
    }
}
