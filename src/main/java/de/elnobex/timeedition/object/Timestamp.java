/*
 * Wraps a Calendar as a point in time trimmed to whole seconds or minutes, read from and written
 * to the text form yyyy-MM-dd HH:mm:ss. Equality and hashing go through that text, so two stamps
 * match when they agree to the second.
 */
package de.elnobex.timeedition.object;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;


public class Timestamp implements Comparable<Timestamp> {
	
	Calendar cal;
		
	public Timestamp(){
		// Drops seconds and milliseconds, so a new stamp holds the current minute.
		cal = new GregorianCalendar();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	
	}
	
	public Timestamp(long millis){
		cal = new GregorianCalendar();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public Timestamp(String timestamp) throws ParseException{
		cal = new GregorianCalendar();
		// Parses in the default time zone; text in any other layout throws ParseException.
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp));
	}
	
	public static Timestamp getTodayStart() {
		Timestamp startToday = new Timestamp();
		// Seconds are already zero from the constructor, so only hour and minute need resetting to
		// reach midnight.
		startToday.cal.set(Calendar.HOUR_OF_DAY, 0);
		startToday.cal.set(Calendar.MINUTE, 0);
		return startToday;
	}
	
	public long getMillis(){
		return cal.getTimeInMillis();
	}

	public Calendar getCalendar() {
		// Returns the live calendar, so changing it changes this stamp.
		return cal;
	}

	public void setCalendar(Calendar cal) {
		this.cal = cal;
	}
	
	public static long getActiveDauer(Timestamp timestamp){
		return System.currentTimeMillis()-timestamp.getMillis();
	}
	
	public static long getDauer(Timestamp start, Timestamp end) {
		if (start != null && end != null){
			return end.getMillis()-start.getMillis();
		}
		else {
			// A missing start or end counts as zero duration.
			return 0;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Timestamp){
			return ((Timestamp) obj).toString().equals(this.toString());
		}
		else return false; 
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public String toString(){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
	}

	public String toShortString() {
		String date = DateFormat.getDateInstance(DateFormat.SHORT)
				.format(cal.getTime());
		// Strips the seconds from the localized time pattern, e.g. h:mm:ss a becomes h:mm a.
		String timepattern = 
				((SimpleDateFormat)SimpleDateFormat.getTimeInstance()).toLocalizedPattern()
				.replace(":ss","").replace(":s","");
		String time = new SimpleDateFormat(timepattern)
				.format(cal.getTime());
		return date + " | " + time;
	}

	public int compareTo(Timestamp another) {
		// Signum of another minus this: a later stamp sorts first, e.g. 10:00 against 11:00 gives
		// 1.
		return Long.signum(getDauer(this, another));
	}

	public long getTimeInMillis() {
		return cal.getTimeInMillis();
	}
	
	
}
