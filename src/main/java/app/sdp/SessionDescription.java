/*
 * Models a whole session description. parse turns SDP text into an Origin, a session name and the
 * optional session-level lines, grouping each time line with the repeat lines after it and each
 * media line with every line up to the next media line. toString writes the model back in a fixed
 * line order. Session attributes live in an AttributeList, and the crypto, direction, fingerprint,
 * ICE credential and ICE option lookups all pass that list to static FormatConfigurator helpers.
 * The bandwidth, time and media getters return new arrays, so changes must go through the add and
 * set methods.
 */
package app.sdp;

import app.media.ArrayLengths;
import app.media.ListUtils;
import app.media.MediaDirection;
import app.media.Messages;
import app.media.StringBuilders;
import ice.attribute.FingerprintAttribute;
import ice.attribute.OptionsAttribute;
import ice.attribute.PasswordAttribute;
import ice.attribute.UfragAttribute;

import java.net.URI;
import java.util.ArrayList;

/**
 * Provides a model for accessing SDP data.
 */

public class SessionDescription
{
	/**
	 * Initializes a new SDP session model.
	 * @param origin initial origin
	 * @param sessionName initial session name
	 */

	public SessionDescription(Origin origin, String sessionName)
	{
		// A null time array makes the full constructor add one default time description.
		this(origin, sessionName, (TimeDescription[])(null));
	}

	/**
	 * Initializes a new SDP session model.
	 * @param origin initial origin.
	 * @param sessionName initial session name.
	 * @param timeDescriptions initial set of time descriptions.
	 */

	public SessionDescription(Origin origin, String sessionName, TimeDescription[] timeDescriptions)
	{
		// setup

		if (origin == null)
		{
			throw new RuntimeException(new Exception("origin cannot be null."));
		}

		if (timeDescriptions == null)
		{
			// Ensures that every description built by a constructor has at least one time
			// description. parse removes this default again.
			timeDescriptions = new TimeDescription[] { new TimeDescription(new Codec()) };
		}

		// A null or blank name becomes "-", so the name is never empty after construction.
		if (sessionName == null || Messages.isEmpty(sessionName.trim()))
		{
			sessionName = "-";
		}

		// initialize

		setVersion("0");

		// Origin was null-checked above, so toString can call getOrigin().toString() without a
		// check.
		setOrigin(origin);

		// Trimmed here as well, so "  talk  " is stored as "talk".
		setSessionName(sessionName.trim());

		// Appends to the list the field initializer created.
		ListUtils.addAllArray(this.timeDescriptions, timeDescriptions);
	}

	/**
	 * Parses an SDP object from a string.
	 * @param sdp raw string value.
	 * @return SDP object.
	 */

	public static SessionDescription parse(String sdp)
	{
		// parse requires the first three lines to begin with 'v', 'o' and 's' in that order;
		// otherwise it returns null without reading further. Fewer than three lines, or an empty
		// line, throws from the array or charAt access.
		String[] lines = SdpTokenizer.tokenize(sdp);

		SessionDescription sessionDescription = null;

		if (lines[0].charAt(0) == 'v' && lines[1].charAt(0) == 'o' && lines[2].charAt(0) == 's')
		{
			// The origin and the name take the text after the two-character prefix, whereas most
			// later lines are handed to their parsers whole.
			sessionDescription = new SessionDescription(Origin.parse(lines[1].substring(2)), lines[2].substring(2));

			// Removes the default time description the constructor added, so only parsed 't' lines
			// remain.
			sessionDescription.clearTimeDescriptions();

			// Lines from index 3 are dispatched on their first character. A line with an
			// unrecognised letter is skipped.
			for (int i = 3; i < ArrayLengths.objectLength(lines); ++i)
			{
				if (lines[i].charAt(0) == 'i')
				{
					sessionDescription.setInformation(lines[i].substring(2));
				}
				else if (lines[i].charAt(0) == 'u')
				{
					// A URI that java.net.URI rejects is dropped, leaving the URI null, instead of
					// failing the whole parse.
					try
					{
						sessionDescription.setUri(new URI(lines[i].substring(2)));
					}
					catch (Exception ignored)
					{
						// ignore invalid uri
					}
				}
				else if (lines[i].charAt(0) == 'e')
				{
					sessionDescription.setEmail(lines[i].substring(2));
				}
				else if (lines[i].charAt(0) == 'p')
				{
					sessionDescription.setPhone(lines[i].substring(2));
				}
				else if (lines[i].charAt(0) == 'c')
				{
					// Connection, bandwidth, time-zone and key lines go to their parsers whole,
					// including the prefix, which those parsers strip themselves.
					sessionDescription.setConnection(Connection.parse(lines[i]));
				}
				else if (lines[i].charAt(0) == 'b')
				{
					sessionDescription.addBandwidth(Bandwidth.parse(lines[i]));
				}
				else if (lines[i].charAt(0) == 't')
				{
					String timeDescriptionString;
					String nextTrim;

					timeDescriptionString = lines[i];

					// append the repeat lines that follow
					for (int j = i + 1; j < ArrayLengths.objectLength(lines); ++j)
					{
						nextTrim = lines[j];

						if (nextTrim.charAt(0) == 'r')
						{
							timeDescriptionString = Messages.join(timeDescriptionString, "\n", nextTrim);
							// Advancing i keeps the outer loop from handling the absorbed repeat
							// line a second time.
							++i;
						}
						else
						{
							break;
						}
					}

					sessionDescription.addTimeDescription(TimeDescription.parse(timeDescriptionString));
				}
				else if (lines[i].charAt(0) == 'z')
				{
					sessionDescription.setTimeZoneAdjustment(TimeZoneAdjustment.parse(lines[i]));
				}
				else if (lines[i].charAt(0) == 'k')
				{
					sessionDescription.setEncryptionKey(EncryptionKey.parse(lines[i]));
				}
				else if (lines[i].charAt(0) == 'a')
				{
					// Only 'a' lines that come before the first 'm' line reach here. Any later one
					// is absorbed into a media block.
					sessionDescription.addAttribute(Attribute.parse(lines[i]));
				}
				else if (lines[i].charAt(0) == 'm')
				{
					String mediaDescriptionString;
					String nextTrim;

					mediaDescriptionString = lines[i];

					// append all lines up to the next media description
					for (int j = i + 1; j < ArrayLengths.objectLength(lines); ++j)
					{
						nextTrim = lines[j];

						if (nextTrim.charAt(0) == 'm')
						{
							break;
						}
						else
						{
							mediaDescriptionString = Messages.join(mediaDescriptionString, "\n", nextTrim);
							++i;
						}
					}

					sessionDescription.addMediaDescription(FormatConfigurator.parse(mediaDescriptionString));
				}
			}
		}

		// Null when the first three lines were not v, o and s.
		return sessionDescription;
	}

	private void setOrigin(Origin origin) { this.origin = origin; }

	private void setVersion(String version) { this.version = version; }

	private void setSessionName(String sessionName) { this.sessionName = sessionName; }

	/**
	 * Removes existing time descriptions.
	 */

	public void clearTimeDescriptions()
	{
		// Replaces the list instead of clearing it, so an array taken earlier from
		// getTimeDescriptions is unaffected.
		timeDescriptions = new ArrayList<TimeDescription>();
	}

	/**
	 * Sets a new connection.
	 * @param connection new connection.
	 */

	public void setConnection(Connection connection) { this.connection = connection; }

	/**
	 * Sets a new email.
	 * @param email new email.
	 */

	public void setEmail(String email) { this.email = email; }

	/**
	 * Sets a new Encryption key.
	 * @param encryptionKey new Encryption key.
	 */

	public void setEncryptionKey(EncryptionKey encryptionKey) { this.encryptionKey = encryptionKey; }

	/**
	 * Sets a new phone.
	 * @param phone new phone.
	 */

	public void setPhone(String phone) { this.phone = phone; }

	/**
	 * Sets new information.
	 * @param information new information.
	 */

	public void setInformation(String information) { this.information = information; }

	/**
	 * Sets a new time zone adjustment.
	 * @param timeZoneAdjustment new time zone adjustment.
	 */

	public void setTimeZoneAdjustment(TimeZoneAdjustment timeZoneAdjustment) { this.timeZoneAdjustment = timeZoneAdjustment; }

	/**
	 * Sets a new URI.
	 * @param uri new URI.
	 */

	public void setUri(URI uri) { this.uri = uri; }

	/**
	 * Adds a bandwidth entry.
	 * @param bandwidth new bandwidth entry.
	 */

	public void addBandwidth(Bandwidth bandwidth) { bandwidths.add(bandwidth); }

	/**
	 * Adds a new configuration for a media format.
	 * @param mediaDescription new media configuration.
	 */

	public void addMediaDescription(FormatConfigurator mediaDescription) { mediaDescriptions.add(mediaDescription); }

	/**
	 * Adds a new attribute to the session.
	 * @param attribute new attribute for session.
	 */

	public void addAttribute(Attribute attribute) {

		// Only attribute classes registered as session attributes are accepted. This check runs
		// for every 'a' line in parse, so an unregistered or media-only attribute before the first
		// media line makes parse throw.
		if (Attribute.isSessionAttribute(attribute.getClass()))
		{
			attributes.add(attribute);
		}
		else
		{
			if (Attribute.isMediaAttribute(attribute.getClass()))
			{
				// A media-only attribute gets its own message to tell it apart from an unknown
				// class.
				throw new RuntimeException(new Exception("Attribute is media-only."));
			}
			else
			{
				throw new RuntimeException(new Exception("Attribute is not registered."));
			}
		}
	}

	/**
	 * Adds a new time description.
	 * @param timeDescription new time description.
	 */

	public void addTimeDescription(TimeDescription timeDescription) { timeDescriptions.add(timeDescription); }

	public Bandwidth[] getBandwidths() {

		return bandwidths.toArray(new Bandwidth[] { });
	}

	public Connection getConnection() { return connection; }

	public String getEmail() {

		return email;
	}

	public EncryptionKey getEncryptionKey() { return encryptionKey; }

	public FormatConfigurator[] getMediaDescriptions() {

		return mediaDescriptions.toArray(new FormatConfigurator[] { });
	}

	public Origin getOrigin() { return origin; }

	public String getPhone() {

		return phone;
	}

	public String getVersion() {

		return version;
	}

	public Attribute[] getAttributes()
	{
		// Returns whatever AttributeList.toArray produces.
		return attributes.toArray();
	}

	public String getInformation() {

		return information;
	}

	/**
	 * This lookup and those below search the session-level attributes only; attributes inside
	 * media descriptions are not consulted.
	 */
	public CryptoAttribute[] getCryptoAttributes()
	{
		return FormatConfigurator.getCryptoAttributes(attributes);
	}

	public MediaDirection getMediaDirection()
	{
		return FormatConfigurator.getDirection(attributes);
	}

	public FingerprintAttribute getFingerprintAttribute()
	{
		return FormatConfigurator.getFingerprintAttribute(attributes);
	}

	public Attribute[] getOtherAttributes() { return FormatConfigurator.getOtherAttributes(attributes); }

	public PasswordAttribute getPasswordAttribute() {
		return FormatConfigurator.getPasswordAttribute(attributes);
	}

	public UfragAttribute getUfragAttribute()
	{
		return FormatConfigurator.getUfragAttribute(attributes);
	}

	/**
	 * Writes the lines in the order version, origin, name, information, URI, email, phone,
	 * connection, bandwidths, time descriptions, time-zone adjustment, encryption key, attributes,
	 * then media descriptions. An optional field that is null is skipped entirely. Each
	 * single-line field ends in CRLF, while time and media descriptions are appended exactly as
	 * their own toString returns them.
	 */
	@Override
	public String toString()
	{
		Bandwidth[] bandwidths;
		TimeDescription[] timeDescriptions;
		Attribute[] attributes;
		FormatConfigurator[] mediaDescriptions;

		StringBuilder sb = new StringBuilder();

		StringBuilders.append(sb, Messages.join("", getVersion(), "\r\n"));

		StringBuilders.append(sb, Messages.join("", getOrigin().toString(), "\r\n"));

		StringBuilders.append(sb, Messages.join("", getSessionName(), "\r\n"));

		if (getInformation() != null)
		{
			StringBuilders.append(sb, Messages.join("", getInformation(), "\r\n"));
		}

		if (getUri() != null)
		{
			StringBuilders.append(sb, Messages.join("", getUri().toString(), "\r\n"));
		}

		if (getEmail() != null)
		{
			StringBuilders.append(sb, Messages.join("", getEmail(), "\r\n"));
		}

		if (getPhone() != null)
		{
			StringBuilders.append(sb, Messages.join("", getPhone(), "\r\n"));
		}

		if (getConnection() != null)
		{
			StringBuilders.append(sb, Messages.concat(getConnection().toString(), "\r\n"));
		}

		bandwidths = getBandwidths();

		for (Bandwidth bandwidth : bandwidths)
		{
			StringBuilders.append(sb, Messages.concat(bandwidth.toString(), "\r\n"));
		}

		timeDescriptions = getTimeDescriptions();

		for (TimeDescription timeDescription : timeDescriptions)
		{
			// No CRLF is appended here; any line endings come from TimeDescription.toString.
			StringBuilders.append(sb, timeDescription.toString());
		}

		if (getTimeZoneAdjustment() != null)
		{
			StringBuilders.append(sb, Messages.concat(getTimeZoneAdjustment().toString(), "\r\n"));
		}

		if (getEncryptionKey() != null)
		{
			StringBuilders.append(sb, Messages.concat(getEncryptionKey().toString(), "\r\n"));
		}

		attributes = getAttributes();

		for (Attribute attribute : attributes)
		{
			StringBuilders.append(sb, Messages.concat(attribute.toString(), "\r\n"));
		}

		mediaDescriptions = getMediaDescriptions();

		for (FormatConfigurator mediaDescription : mediaDescriptions)
		{
			// Appended as is, after all session attributes, which keeps session-level lines ahead
			// of the first media block, the same order parse relies on.
			StringBuilders.append(sb, mediaDescription.toString());
		}

		return sb.toString();
	}

	public boolean isIceLite()
	{
		return FormatConfigurator.isIceLite(attributes);
	}

	public OptionsAttribute getIceOptions()
	{
		return FormatConfigurator.getIceOptions(attributes);
	}

	public String getSessionName() {

		return sessionName;
	}

	public TimeDescription[] getTimeDescriptions() {

		// Empty after clearTimeDescriptions until a time description is added.
		return timeDescriptions.toArray(new TimeDescription[] { });
	}

	public TimeZoneAdjustment getTimeZoneAdjustment() { return timeZoneAdjustment; }

	public URI getUri() { return uri; }

	private Connection connection;
	/**
	 * Bandwidth lines are kept in the order they were added, and toString writes them in that
	 * order.
	 */
	private ArrayList<Bandwidth> bandwidths = new ArrayList<Bandwidth>();
	private EncryptionKey encryptionKey;
	private String email;
	private String information;
	private ArrayList<TimeDescription> timeDescriptions = new ArrayList<TimeDescription>();
	private TimeZoneAdjustment timeZoneAdjustment;
	private ArrayList<FormatConfigurator> mediaDescriptions = new ArrayList<FormatConfigurator>();
	/**
	 * Holds only session attributes; addAttribute rejects the rest.
	 */
	private AttributeList attributes = new AttributeList();
	private Origin origin;
	private String phone;
	private String sessionName;
	private URI uri;
	/**
	 * Always "0" after construction; no public setter exists.
	 */
	private String version;
}
