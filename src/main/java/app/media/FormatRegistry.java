/*
 * Keeps a list of payload formats (from ListBase) together with a map that indexes each format by
 * the decimal text of its header offset. addItem, removeItem and clear keep the list and map in
 * step, each map change taken under mapLock. findMatching and containsFormat scan the list under
 * searchLock, and findByName scans it under mapLock.
 */
package app.media;

import java.util.HashMap;

public abstract class FormatRegistry<TFormat extends PayloadFormat<TFormat>, TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>> extends ListBase<TFormat, TFormatCollection> {
	private HashMap<String, TFormat> formatsByName;
	private Object mapLock, searchLock;

	protected FormatRegistry() {
		super();

		this.formatsByName = new HashMap<String, TFormat>();

		this.mapLock = new Object();
		this.searchLock = new Object();
	}

	private void putFormat(String key, TFormat value) {
		synchronized (this.mapLock) {
			MapUtil.setEntry(this.formatsByName, key, value);
		}
	}

	private void removeFormat(String key) {
		synchronized (this.mapLock) {
			MapUtil.remove(this.formatsByName, key);
		}
	}

	@Override
	public void clear() {
		super.clear();

		synchronized (this.mapLock) {
			this.formatsByName.clear();
		}
	}

	@Override
	protected void addItem(TFormat format) {
		super.addItem(format);

		// Formats with a negative header offset stay in the list but are never put in the map; one
		// with offset 96 is stored under the key "96".
		if (format.getHeaderOffset() >= 0)
			this.putFormat(IntText.toText(format.getHeaderOffset()), format);
	}

	/**
	 * Returns the first format in list order whose matches() accepts the argument, or null when
	 * none does.
	 */
	public TFormat findMatching(TFormat format) {
		TFormat result = null;
		TFormat fmt;

		synchronized (this.searchLock) {
			PayloadFormat[] items = (PayloadFormat[])super.getValues();

			for (int i = 0; i < items.length; i++) {
				fmt = (TFormat)items[i];

				if (fmt.matches(format)) {
					result = fmt;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Compares names with Equality.same by walking the list, not the map, and returns the first
	 * hit or null.
	 */
	public TFormat findByName(String name) {
		TFormat result = null;
		TFormat fmt;

		synchronized (this.mapLock) {
			PayloadFormat[] fmts = (PayloadFormat[])super.getValues();

			for (int i = 0; i < fmts.length; i++) {
				fmt = (TFormat)fmts[i];

				if (Equality.same(fmt.getName(), name)) {
					result = fmt;
					break;
				}
			}
		}
		return result;
	}

	public boolean containsFormat(TFormat format)  {
		boolean result = false;

		synchronized (this.searchLock) {
			PayloadFormat[] items = (PayloadFormat[])super.getValues();

			for (int i = 0; i < items.length; i++) {
				if (((TFormat)items[i]).matches(format)) {
					result = true;

					break;
				}
			}
		}
		return result;
	}

	@Override
	protected void removeItem(TFormat format)  {
		super.removeItem(format);

		// Only offsets that addItem would have mapped are removed from the map, so the two stay in
		// step.
		if ((format).getHeaderOffset() >= 0)
			this.removeFormat(IntText.toText((format).getHeaderOffset()));
	}
}
