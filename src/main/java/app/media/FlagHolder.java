/*
 * Wraps one boolean, set in the constructor and later only through the package-private setter.
 */
package app.media;

class FlagHolder {

	private boolean enabled;
	
	public FlagHolder(boolean enabled) {
		this.setEnabled(enabled);
	}			
	
	public boolean isEnabled() {
	    return this.enabled;
	}
	
	void setEnabled(boolean value) {
	    this.enabled = value;
	}
}
