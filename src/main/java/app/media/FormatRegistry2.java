package app.media;

import java.util.HashMap;

/**
 * Holds the formats of a registry together with their identifiers.
 */
class FormatRegistry2<
	TFormat extends PayloadFormat<TFormat>,
	TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>
> {
	
	private String name;
	
	/**
	 * Gets the name of the registry.
	 * */
	String getName() {
		return this.name;
	}
	
	void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the identifiers associated with the associated formats.
	 * */
	public long[] getIds() {
		return this.ids;
	}
	
	private void setIds(long[] value) {
		this.ids = value;
	}
	
	private long[] ids;

	/**
	 * Gets the formats declared within the registry.
	 * */
	public TFormatCollection getFormats() {
		return this.formats;
	}
	
	public void setFormats(TFormatCollection value) {
		this.formats = value;
	}
	
	private TFormatCollection formats;

	/**
	 * Gets the registered formats which can be retrieved by ID.
	 */
	public HashMap<Integer, TFormat> getFormatsById() {
		return this.formatsById;
	}
	
	public void setFormatsById(HashMap<Integer, TFormat> value) {
		this.formatsById = value;
	}
	
	/**
	 * formatsById is not guarded by either lock.
	 */
	private HashMap<Integer, TFormat> formatsById;
	
	/**
	 * Gets the integers associated with the associated formats.
	 * */
	public long[] getAltIds() {
		return this.altIds;
	}
	
	private void setAltIds(long[] value) {
		this.altIds = value;
	}
	
	private long[] altIds;

	/**
	 * Determines if the registry has an ID.
	 */
	public boolean containsId(long value) {
		synchronized (idsLock) {
			long[] ids = getIds();
	
			for (long id : ids) {
				if (value == id) return true;
			}
		}

		return false;
	}

	/**
	 * Determines if the registry has an ID.
	 */
	public boolean containsAltId(long value) {
		synchronized (altIdsLock) {
			long[] ids = getAltIds();
	
			for (long id : ids) {
				if (value == id) return true;
			}
		}

		return false;
	}

	/**
	 * Separate locks let ids and alt ids change independently of each other.
	 */
	private Object altIdsLock = new Object();
	private Object idsLock = new Object();


	public FormatRegistry2(TFormatCollection formats) {
		setFormatsById(new HashMap<Integer, TFormat>());
		setFormats(formats);
		// Both lists start empty, not null, so the contains checks can iterate at once.
		setIds(new long[0]);
		setAltIds(new long[0]);
	}
	
	
	public void addId(long value) {
		synchronized (idsLock) {
			// containsId takes idsLock again; Java monitors are reentrant, so this does not block.
			if (!containsId(value)) {
				// Copy-on-write: a new array one longer replaces the old, so a reader holding the
				// old array never sees a half-filled one. Duplicates are skipped.
				long[] buffer = new long[ArrayExtensions.longLength(getIds()) + 1];
				
				for(int i = 0; i < ArrayExtensions.longLength(getIds()); i++) {
					buffer[i] = getIds()[i];
				}
				
				buffer[ArrayExtensions.longLength(buffer) - 1] = value;				
				setIds(buffer);
			}
		}
	}

	public void addAltId(long value) {
		synchronized (altIdsLock) {
			// Same reentrant check and copy-on-write growth as addId, guarded by altIdsLock.
			if (!containsAltId(value)) {
				long[] buffer = new long[ArrayExtensions.longLength(getAltIds()) + 1];
				
				for(int i = 0; i < ArrayExtensions.longLength(getAltIds()); i++) {
					buffer[i] = getAltIds()[i];
				}
				
				buffer[ArrayExtensions.longLength(buffer) - 1] = value;						
				setAltIds(buffer);
			}
		}
	}
}
