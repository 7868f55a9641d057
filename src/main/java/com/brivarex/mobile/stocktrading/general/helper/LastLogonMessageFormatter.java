/*
 * Turns a last-logon string into a localized message. A regex splits it into time, time-zone code
 * and date; each part is parsed in that zone with US locale, reformatted with resource date and
 * time patterns, and put into the message template with the zone's display name. Missing context
 * or empty input returns fixed strings early.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.text.TextUtils;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import security.threat.StringDecoder;

public class LastLogonMessageFormatter {
	public static String formatLastLogon(Context context, String lastLogon) {
		// Checked first because every later step reads resources from the context.
		if (context == null) {
			return StringDecoder.decode(5471);
		}
		if (TextUtils.isEmpty(lastLogon)) {
			return StringDecoder.decode(5472);
		}

		Matcher matcher;
		Pattern pattern = Pattern.compile(StringDecoder.decode(5473));
		matcher = pattern.matcher(lastLogon);
		// Defaults used when the input does not match the pattern, so parsing still runs on them.
		String timeZoneCode = StringDecoder.decode(5474);
		String dateParts = StringDecoder.decode(5475);
		String timeParts = StringDecoder.decode(5476);
		if (matcher.matches()) {
			// Group 1 is the time, group 2 the time-zone code and group 3 the date; the groups map
			// to different variables than their order in the input might suggest.
			timeParts = matcher.group(1);
			timeZoneCode = matcher.group(2);
			dateParts = matcher.group(3);
		}

		TimeZone timeZone = TimeZoneHelper.getTimeZoneByCode(timeZoneCode);
		// Time and date are parsed separately with their own patterns, both in the zone from the
		// input.
		Date time = DateTimeUtils.parseDate(timeParts, StringDecoder.decode(5477), timeZone, Locale.US);
		Date date = DateTimeUtils.parseDate(dateParts, StringDecoder.decode(5478), timeZone, Locale.US);
		String tMessage = context.getString(R.string.user_lastlogon_message);
		String dateFormat = context.getString(R.string.user_lastlogon_message_dateformat_date);
		String timeFormat = context.getString(R.string.user_lastlogon_message_dateformat_time);
		String formattedDate = DateTimeUtils.formatDate(date, dateFormat, timeZone);
		String formattedTime = DateTimeUtils.formatDate(time, timeFormat, timeZone);
		String timeZoneName = TimeZoneHelper.getTimeZoneName(context, timeZoneCode);
		// The template takes arguments in the order time, zone name, date.
		return String.format(tMessage, formattedTime, timeZoneName, formattedDate);
	}

}
