/*
 * Holds no fields, so Gson maps a header_logo_url object into an empty instance and keeps none of
 * its members.
 */
package care.landingpage;

public class HeaderLogo {
}
