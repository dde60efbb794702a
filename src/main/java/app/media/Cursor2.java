package app.media;

/** 
Points to a particular position in the data store.
*/
class Cursor2
{

	/**
	 * Mutable position. setPosition accepts any value without checks.
	 */
	private int position;
	
	/** 
	Get the position.
	*/
	public int getPosition()
	{
		return position;
	}
	public void setPosition(int value)
	{
		position = value;
	}
	
	/** 
	Points to a particular position in a data store.
	
	@param position The position.
	*/
	public Cursor2(int position)
	{
		this.setPosition(position);
		this.validate(position);
	}
	
	private void validate(int position)
	{
	}

}
