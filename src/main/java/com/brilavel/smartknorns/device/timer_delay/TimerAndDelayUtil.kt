package com.brilavel.smartknorns.device.timer_delay

import android.content.Context

import com.eques.plug.R
import com.brilavel.smartknorns.device.timer_delay.delay.DelayBean
import com.brilavel.smartknorns.device.timer_delay.timer.TimerBean
import com.brilavel.smartknorns.util.TimeUtil

import java.util.ArrayList
import java.util.Calendar

/**
 * Timer and delay data of a device. The device answers its check with
 * "...%...%...%check#N|entry|entry...%...": each entry is
 * "id#enable#openTime#openEnable#closeTime#closeEnable#week#relay" with times as
 * "yyyy-MM-dd-HH:mm:ss". The entry with id 1023 is the delay, whose times are minutes and whose
 * week field is "repeat,createTime". A timer list is its entries joined by '|'.
 * Week: "0" once, else the days as Calendar numbers joined by ',' (1 Sunday ... 7 Saturday).
 */
object TimerAndDelayUtil {
    private const val DELAY_ID = "1023"
    private const val TIME_FORMAT = "yyyy-MM-dd-HH:mm:ss"

    private fun getTaskEntries(res: String): List<String> {
        val fields = res.split("%")
        if (fields.size < 4) return emptyList()
        val entries = fields[3].split("|")
        return entries.subList(1, entries.size).filter { it != "" }
    }

    fun getTimerFromMinaRes(res: String): String {
        return getTaskEntries(res).filter { it.split("#")[0] != DELAY_ID }.joinToString("|")
    }

    fun getDelayFromMinaRes(res: String): String {
        return getTaskEntries(res).firstOrNull { it.split("#")[0] == DELAY_ID } ?: ""
    }

    fun getTimerList(timer: String): ArrayList<TimerBean> {
        val list = ArrayList<TimerBean>()
        if (timer == "") return list
        timer.split("|").forEach { list.add(timerDataToTimerBean(it)) }
        return list
    }

    /**
     * An empty string gives a new timer (id "-1") at the current time, once.
     */
    fun timerDataToTimerBean(data: String): TimerBean {
        if (data == "") {
            val now = TimeUtil.long2String(System.currentTimeMillis(), TIME_FORMAT)
            return TimerBean("-1", true, now, true, now, true, "0")
        }
        val f = data.split("#")
        return TimerBean(f[0], f[1] == "y", f[2], f[3] == "y", f[4], f[5] == "y", f[6])
    }

    /**
     * An empty string gives a delay that is off: open and close after 0 minutes, no repeat,
     * created now.
     */
    fun delayDataToDelayBean(data: String): DelayBean {
        if (data == "") {
            return DelayBean(DELAY_ID, false, "0", true, "0", true, "0",
                    TimeUtil.long2String(System.currentTimeMillis(), TIME_FORMAT))
        }
        val f = data.split("#")
        val relay = f[6].split(",")
        return DelayBean(f[0], f[1] == "y", f[2], f[3] == "y", f[4], f[5] == "y", relay[0], relay[1])
    }

    fun checkTimerListExistCurrentData(data: String, timer: String): Boolean {
        val id = data.split("#")[0]
        return timer != "" && timer.split("|").any { it.split("#")[0] == id }
    }

    /**
     * Replaces the entry with the same id, or appends it.
     */
    fun addOrUpdateTimerToTimerList(data: String, timer: String): String {
        if (timer == "") return data
        val id = data.split("#")[0]
        val entries = timer.split("|").toMutableList()
        val index = entries.indexOfFirst { it.split("#")[0] == id }
        if (index >= 0) entries[index] = data else entries.add(data)
        return entries.joinToString("|")
    }

    fun deleteTimerFromTimerList(data: String, timer: String): String {
        if (timer == "") return timer
        val id = data.split("#")[0]
        return timer.split("|").filter { it.split("#")[0] != id }.joinToString("|")
    }

    /**
     * "1000001" (one flag a day, Sunday first) gives "1,7"; no day gives "0".
     */
    fun showWeekToMinaWeek(showWeek: String): String {
        val days = ArrayList<String>()
        for (i in 0 until showWeek.length) {
            if (showWeek[i] == '1') days.add((i + 1).toString())
        }
        return if (days.isEmpty()) "0" else days.joinToString(",")
    }

    fun minaWeekToShowWeek(minaWeek: String): String {
        val days = minaWeek.split(",")
        val sb = StringBuilder()
        for (i in 1..7) {
            sb.append(if (days.contains(i.toString())) "1" else "0")
        }
        return sb.toString()
    }

    fun minaRelayToShowRelay(context: Context, relayWeek: String): String {
        val res = context.resources
        return when (minaWeekToShowWeek(relayWeek)) {
            "0000000" -> res.getString(R.string.common_only_once)
            "1111111" -> res.getString(R.string.common_everyday)
            "0111110" -> res.getString(R.string.common_weekdays)
            "1000001" -> res.getString(R.string.common_weekends)
            else -> {
                val names = intArrayOf(R.string.common_sun, R.string.common_mon, R.string.common_tue, R.string.common_wed,
                        R.string.common_thu, R.string.common_fri, R.string.common_sat)
                val showWeek = minaWeekToShowWeek(relayWeek)
                names.filterIndexed { i, _ -> showWeek[i] == '1' }.joinToString(" ") { res.getString(it) }
            }
        }
    }

    /**
     * The next time a timer action runs, as "<weekday> <hh:mm AM> <on|off>"; "" when none will.
     */
    fun getCurrentExecuteTimer(context: Context, timer: String): String {
        val now = System.currentTimeMillis()
        var next: TimeUtil.TimerTask? = null
        for (bean in getTimerList(timer)) {
            if (!bean.timerEnable) continue
            if (bean.openEnable) next = earlier(next, nextRun(bean.openTime, bean.relayWeek, now), true)
            if (bean.closeEnable) next = earlier(next, nextRun(bean.closeTime, bean.relayWeek, now), false)
        }
        if (next == null) return ""
        val action = context.resources.getString(if (next.openOrClose) R.string.common_on else R.string.common_off)
        return TimeUtil.long2WeekAnd12Time(context, next.time) + " " + action
    }

    private fun earlier(task: TimeUtil.TimerTask?, time: Long, open: Boolean): TimeUtil.TimerTask? {
        if (time < 0 || (task != null && task.time <= time)) return task
        return TimeUtil.TimerTask(time, open)
    }

    /**
     * A one-time action runs at its stored time; a weekly one at its time of day on the next of its
     * days. -1 when it will not run any more.
     */
    private fun nextRun(time: String, week: String, now: Long): Long {
        val timeLong = TimeUtil.string2Long(time, TIME_FORMAT)
        if (week == "0") return if (timeLong > now) timeLong else -1
        val clock = Calendar.getInstance().apply { timeInMillis = timeLong }
        var best = -1L
        for (day in week.split(",")) {
            val c = Calendar.getInstance().apply {
                timeInMillis = now
                set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, clock.get(Calendar.MINUTE))
                set(Calendar.SECOND, clock.get(Calendar.SECOND))
                set(Calendar.MILLISECOND, 0)
            }
            var add = (day.toInt() - c.get(Calendar.DAY_OF_WEEK) + 7) % 7
            if (add == 0 && c.timeInMillis <= now) add = 7
            val run = c.timeInMillis + add * 24L * 60 * 60 * 1000
            if (best < 0 || run < best) best = run
        }
        return best
    }

    /**
     * What the delay does next and in how long, e.g. "<open later> 5 minutes"; "" when it is off or
     * has finished. One cycle lasts as long as its later action; repeat 0 runs one cycle, 9999
     * without end, any other count that many cycles.
     */
    fun getCurrentExecuteDelay(context: Context, delay: String): String {
        if (delay == "") return ""
        val bean = delayDataToDelayBean(delay)
        if (!bean.delayEnable) return ""
        val actions = ArrayList<TimeUtil.TimerTask>()
        if (bean.delayOpenEnable) actions.add(TimeUtil.TimerTask(bean.delayOpenTime.toLong() * 60, true))
        if (bean.delayCloseEnable) actions.add(TimeUtil.TimerTask(bean.delayCloseTime.toLong() * 60, false))
        actions.sortBy { it.time }
        if (actions.isEmpty() || actions.last().time <= 0) return ""
        val cycle = actions.last().time
        val repeat = bean.delayRelay.toInt()
        val cycles = if (repeat == 0) 1 else repeat
        val elapsed = Math.max(0, (System.currentTimeMillis() - TimeUtil.string2Long(bean.delayCreateTime, TIME_FORMAT)) / 1000)
        val index = elapsed / cycle
        if (repeat != 9999 && index >= cycles) return ""
        val inCycle = elapsed - index * cycle
        val action = actions.first { it.time >= inCycle && it.time > 0 }
        val tips = context.resources.getString(if (action.openOrClose) R.string.open_later_740 else R.string.close_later_742)
        return tips + " " + TimeUtil.getHourOrMinuteOrSecondByTimeLong(context, action.time - inCycle)
    }
}
