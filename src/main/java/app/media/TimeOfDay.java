package app.media;

public class TimeOfDay
{
	/** 
	Get the hours component of the time.
	*/
	int hours;
	
	/** 
	Get the minutes component of the time.
	*/
	int minutes;
	
	/** 
	Get the seconds component of the time.
	*/
	int seconds;
	
	/** 
	Get the milliseconds component of the time.
	*/
	int milliseconds;
	
	/** 
	Get the total number of milliseconds.
	
	@return The total number of milliseconds.
	*/
	public double getTotalMilliseconds()
	{
		// Long multipliers keep the sum from overflowing int for large hour counts.
		return (this.hours * 3600000L) + (this.minutes * 60000L) + 
			(this.seconds * 1000L) + this.milliseconds;
	}
	/** 
	Get the total number of seconds.
	
	@return The total number of seconds.
	*/
	public double getTotalSeconds()
	{
		return hours * 3600L + minutes * 60L + seconds;
	}
	/** 
	Gets a time of day based on a number of ticks.
	
	@param ticks Ticks.
	*/
	public TimeOfDay(long ticks)
	{
		// One tick is 1/10000 ms. For example, 36,610,000,000 ticks is 3,661,000 ms: 1 h 1 min 1 s
		// 0 ms.
		long max = ticks / 10000L;
		long m = max % 1000;
		this.milliseconds = (int)m;
		max = (max - m) / 1000;
		long s = max % 60;
		this.seconds = (int)s;
		max = (max - s) / 60;
		long mn = max % 60;
		this.minutes = (int)mn;
		max = (max - mn) / 60;
		// Hours are not wrapped at 24, so they hold total hours.
		long h = max;
		this.hours = (int)h;
	}

	/** 
	Gets a time of day.
	
	@param hours Time of day hours.
	@param minutes Time of day minutes.
	@param seconds Time of day seconds.
	*/
	public TimeOfDay(int hours,
			int minutes, int seconds)
	{
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
}
