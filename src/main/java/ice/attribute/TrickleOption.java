/*
 * Option whose type is Trickle and whose text form is always "trickle".
 */
package ice.attribute;

public class TrickleOption extends IceOption {

	public TrickleOption() {
		super.setType(IceOptionType.Trickle);
	}

	@Override
	public String toString() {
		return "trickle";
	}
}
