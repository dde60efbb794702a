/*
 * Holds profile_idc, a constraint byte and level_idc, built either from a hex string or from three
 * ints, and printed back as hex.
 */
package f.d3.h264;

import app.media.ByteUtils;
import app.media.Messages;

public class ProfileLevelId
{
	public ProfileLevelId(String profileIdc)
	{
		// Hex pairs at offsets 0, 2 and 4 give the profile, the constraints and the level; for
		// 42e01f these are 0x42, 0xe0 and 0x1f.
		byte[] levelBytes = ByteUtils.fromHex(Messages.substring(profileIdc, 0, 2));
		byte[] constraintByte = ByteUtils.fromHex(Messages.substring(profileIdc, 2, 2));
		byte[] levelIdc = ByteUtils.fromHex(Messages.substring(profileIdc, 4, 2));
		
		// Bytes are stored sign-extended, so a pair above 7f becomes negative; toString casts each
		// value back to a byte, so the hex round-trips.
		this.setProfileIdc(levelBytes[0]);
		this.setConstraints(new ByteValue(constraintByte[0]));
		this.setLevelIdc(levelIdc[0]);
	}

	public ProfileLevelId(int profileIdc, int constraints, int levelIdc)
	{
		this.setProfileIdc(profileIdc);
		this.setConstraints(new ByteValue((byte)constraints));
		this.setLevelIdc(levelIdc);
	}
	
	private int levelIdc;

	public int getLevelIdc()
	{
		return levelIdc;
	}

	private int profileIdc;

	public int getProfileIdc()
	{
		return profileIdc;
	}

	private ByteValue constraints;

	public ByteValue getConstraints()
	{
		return constraints;
	}

	public void setLevelIdc(int value)
	{
		this.levelIdc = value;
	}

	public void setProfileIdc(int value)
	{
		this.profileIdc = value;
	}

	public void setConstraints(ByteValue value)
	{
		this.constraints = value;
	}

	@Override
	public String toString()
	{
		return ByteUtils.toHex(new byte[]
		{
				(byte) this.getProfileIdc(), (byte) getConstraints().getBytes().getUnsignedByte(0), (byte) this.getLevelIdc()
		});
	}
}
