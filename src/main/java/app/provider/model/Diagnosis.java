/*
 * Maps one diagnosis JSON object through Gson, carrying titles, alternate terms and several code
 * systems side by side. Boxed fields stay null when their key is absent.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Diagnosis entry parsed by Gson; only the title, alternate term, image flag and codes are exposed.
 */
public class Diagnosis{

	@SerializedName("ccc")
	private Boolean ccc;

	@SerializedName("alternate_term")
	private String alternateTerm;

	@SerializedName("dx")
	private Boolean dx;

	@SerializedName("title")
	private String title;

	@SerializedName("title_plain_language")
	private String titlePlainLanguage;

	/**
	 * Object rather than String, so a non-string Spanish title is still accepted instead of
	 * failing the parse.
	 */
	@SerializedName("title_spanish")
	private Object titleSpanish;

	@SerializedName("icd9")
	private String icd9;

	@SerializedName("icd10")
	private String icd10;

	@SerializedName("snomed")
	private String snomed;

	@SerializedName("language_id")
	private Integer languageId;

	/**
	 * request_image is a number while image_required is a Boolean; the two keys are parsed
	 * independently.
	 */
	@SerializedName("request_image")
	private Integer requestImage;

	@SerializedName("image_required")
	private Boolean imageRequired;

	@SerializedName("alternate_term_english_version")
	private String alternateTermEnglishVersion;

	@SerializedName("concept_id")
	private Integer conceptId;

	@SerializedName("id")
	private Integer id;

	@SerializedName("frequency")
	private Integer frequency;

	@SerializedName("suggestable_alternate_term")
	private String suggestableAlternateTerm;

	public String getAlternateTerm() {
		return alternateTerm;
	}

	/**
	 * Returns the boxed value, which is null when image_required was missing; unboxing it in a
	 * condition then throws NullPointerException.
	 */
	public Boolean getImageRequired() {
		return imageRequired;
	}

	public String getTitle() {
		return title;
	}

	public Integer getConceptId() {
		return conceptId;
	}

	public String getSnomed() {
		return snomed;
	}

	public String getIcd10() {
		return icd10;
	}
}
