package app.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread-safe int counter. Every change returns the new value, and int overflow wraps.
 */
public class Counter
{
	
	AtomicInteger value=new AtomicInteger();


	/**
	Increments the counter.
	@param value a positive or negative number.
	*/
	
	public int add(int value)
	{
		return this.value.addAndGet(value);
	} 
	
	/**
	Decrements the counter.
	*/
	
	public int decrement()
	{
		return this.value.decrementAndGet();
	}
	
	/**
	get the current value atomically.
	
	@return value.
	*/
	
	public int get(){
		return this.value.get();
	}
	
	/**
	Increment the counter.
	
	@return the incremented value.
	*/
	
	public int increment()
	{
		return this.value.incrementAndGet();
	}
	/**
	Subtracts a number
	@param value a positive or negative number.
	@return the computed amount.
	*/
	
	public int subtract(int value)
	{
		// Negating Integer.MIN_VALUE gives itself, but adding it wraps to the same result as
		// subtracting it.
		return this.value.addAndGet(-value);
	}
	
	
}
