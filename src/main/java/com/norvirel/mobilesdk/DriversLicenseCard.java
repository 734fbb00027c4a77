/*
 * Holds the fields of a driver's licence read from a JSON result. licenseCardWithJson lets Gson
 * fill the annotated fields, matching each JSON key to the name in its @SerializedName, and then
 * decodes the three image byte arrays into the Bitmaps that the image getters return. Nearly every
 * field is a String, even those that read as flags or dates, and each is returned exactly as Gson
 * set it, so a key absent from the JSON leaves its field null. isEmpty, declared abstract in Card,
 * looks only at the name and the ID, and the two address booleans can also be changed after
 * parsing.
 */
package com.norvirel.mobilesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvirel.mobilesdk.util.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Declares no constructor, so the implicit no-argument one is what Gson uses to create each
 * instance before it sets the fields.
 */
public class DriversLicenseCard extends Card
{

	/**
	 * Reflects the "IsAddressVerified" key, and is false when the key is missing because the field
	 * is a primitive boolean.
	 */
	public boolean isAddressVerified()
	{
		return addressVerified;
	}

	/**
	 * Replaces whatever value was parsed from the JSON, so a later read of isAddressVerified
	 * returns this value instead.
	 */
	public void setAddressVerified(boolean isAddressVerified)
	{
		this.addressVerified = isAddressVerified;
	}

	// - Constants -------------------------------------------------------------

	/** Log classname. */
	private static final String className = DriversLicenseCard.class.getName();

	// - Member Variables ------------------------------------------------------

	@SerializedName("Name")
	private String name;
	/**
	 * This ID, together with name, is all that isEmpty checks.
	 */
	@SerializedName("Id")
	private String licenceID;
	@SerializedName("Address")
	private String address;
	@SerializedName("City")
	private String city;
	@SerializedName("Zip")
	private String zip;
	@SerializedName("State")
	private String state;
	@SerializedName("IdCountry")
	private String idCountry;
	@SerializedName("Eyes")
	private String eyeColor;
	@SerializedName("Hair")
	private String hair;
	@SerializedName("Height")
	private String height;
	@SerializedName("Weight")
	private String weight;
	@SerializedName("Class")
	private String licenceClass;
	@SerializedName("Restriction")
	private String restriction;
	@SerializedName("Sex")
	private String sex;
	@SerializedName("DateOfBirth4")
	private String dateOfBirth4;
	@SerializedName("IssueDate4")
	private String issueDate4;
	@SerializedName("ExpirationDate4")
	private String expirationDate4;
	@SerializedName("Address2")
	private String address2;
	@SerializedName("Address3")
	private String address3;
	@SerializedName("Address4")
	private String address4;
	@SerializedName("Address5")
	private String address5;
	@SerializedName("Address6")
	private String address6;
	@SerializedName("Audit")
	private String audit;
	@SerializedName("CSC")
	private String csc;
	@SerializedName("CountryShort")
	private String countryShort;
	@SerializedName("County")
	private String county;
	@SerializedName("DateOfBirth")
	private String dateOfBirth;
	@SerializedName("DateOfBirthLocal")
	private String dateOfBirthLocal;
	@SerializedName("DocType")
	private String docType;
	@SerializedName("Endorsements")
	private String endorsements;
	@SerializedName("ExpirationDate")
	private String expirationDate;
	@SerializedName("FatherName")
	private String fatherName;
	@SerializedName("Fee")
	private String fee;
	/**
	 * Kept as the raw text from the JSON rather than as a boolean, so callers must compare the
	 * string themselves.
	 */
	@SerializedName("IsBarcodeRead")
	private String isBarcodeRead;
	@SerializedName("IsIDVerified")
	private String isIDVerified;
	@SerializedName("IsOcrRead")
	private String isOcrRead;
	@SerializedName("IssueDate")
	private String issueDate;
	@SerializedName("IssueDateLocal")
	private String issueDateLocal;
	@SerializedName("MotherName")
	private String motherName;
	@SerializedName("NameLast")
	private String nameLast;
	@SerializedName("NameLast1")
	private String nameLast1;
	@SerializedName("NameLast2")
	private String nameLast2;
	@SerializedName("NameMiddle")
	private String nameMiddle;
	@SerializedName("NameSuffix")
	private String nameSuffix;
	@SerializedName("Nationality")
	private String nationality;
	@SerializedName("Original")
	private String original;
	@SerializedName("PlaceOfBirth")
	private String placeOfBirth;
	@SerializedName("PlaceOfIssue")
	private String placeOfIssue;
	@SerializedName("Results2D")
	private String results2D;
	@SerializedName("SigNum")
	private String sigNum;
	@SerializedName("SocialSecurity")
	private String socialSecurity;
	@SerializedName("Text1")
	private String text1;
	@SerializedName("Text2")
	private String text2;
	@SerializedName("Text3")
	private String text3;
	@SerializedName("Type")
	private String type;
	/**
	 * Gson matches keys exactly as written, so this lower-case key is found only if the JSON
	 * spells it the same way.
	 */
	@SerializedName("license")
	private String license;
	@SerializedName("NameFirst")
	private String nameFirst;
	@SerializedName("NameFirst_NonMRZ")
	private String nameFirstNonMRZ;
	@SerializedName("NameLast_NonMRZ")
	private String nameLastNonMRZ;
	@SerializedName("NameMiddle_NonMRZ")
	private String nameMiddleNonMRZ;
	@SerializedName("NameSuffix_NonMRZ")
	private String nameSuffixNonMRZ;
	/**
	 * With no extra type adapter, Gson fills a byte[] from a JSON array of numbers;
	 * licenseCardWithJson turns this array into faceBitmap.
	 */
	@SerializedName("FaceImage")
	private byte[] faceImageBytes;
	@SerializedName("SignImage")
	private byte[] signImageBytes;
	@SerializedName("ReformattedImage")
	private byte[] reformattedImageBytes;

	/**
	 * These have no JSON key of their own and are set only by licenseCardWithJson, from the byte
	 * arrays above.
	 */
	private Bitmap faceBitmap;
	private Bitmap signBitmap;
	private Bitmap reformattedBitmap;

	/**
	 * Primitive, so a missing key leaves false rather than null.
	 */
	@SerializedName("IsAddressVerified")
	private boolean addressVerified;

	@SerializedName("IsAddressCorrected")
	private boolean addressCorrected;

	public String getName()
	{
		return name;
	}

	public String getLicenceID()
	{
		return licenceID;
	}

	public String getAddress()
	{
		return address;
	}

	public String getCity()
	{
		return city;
	}

	public String getZip()
	{
		return zip;
	}

	public String getState()
	{
		return state;
	}

	public String getIdCountry()
	{
		return idCountry;
	}

	public String getEyeColor()
	{
		return eyeColor;
	}

	public String getHair()
	{
		return hair;
	}

	public String getHeight()
	{
		return height;
	}

	public String getWeight()
	{
		return weight;
	}

	public String getLicenceClass()
	{
		return licenceClass;
	}

	public String getRestriction()
	{
		return restriction;
	}

	public String getSex()
	{
		return sex;
	}

	public String getDateOfBirth4()
	{
		return dateOfBirth4;
	}

	public String getIssueDate4()
	{
		return issueDate4;
	}

	public String getExpirationDate4()
	{
		return expirationDate4;
	}

	public String getAddress2()
	{
		return address2;
	}

	public String getAddress3()
	{
		return address3;
	}

	public String getAddress4()
	{
		return address4;
	}

	public String getAddress5()
	{
		return address5;
	}

	public String getAddress6()
	{
		return address6;
	}

	public String getAudit()
	{
		return audit;
	}

	public String getCSC()
	{
		return csc;
	}

	public String getCountryShort()
	{
		return countryShort;
	}

	public String getCounty()
	{
		return county;
	}

	public String getDateOfBirth()
	{
		return dateOfBirth;
	}

	public String getDateOfBirthLocal()
	{
		return dateOfBirthLocal;
	}

	public String getDocType()
	{
		return docType;
	}

	public String getEndorsements()
	{
		return endorsements;
	}

	public String getExpirationDate()
	{
		return expirationDate;
	}

	public String getFatherName()
	{
		return fatherName;
	}

	public String getFee()
	{
		return fee;
	}

	public String getIsBarcodeRead()
	{
		return isBarcodeRead;
	}

	public String getIsIDVerified()
	{
		return isIDVerified;
	}

	public String getIsOcrRead()
	{
		return isOcrRead;
	}

	public String getIssueDate()
	{
		return issueDate;
	}

	public String getIssueDateLocal()
	{
		return issueDateLocal;
	}

	public String getMotherName()
	{
		return motherName;
	}

	public String getNameLast()
	{
		return nameLast;
	}

	public String getNameLast1()
	{
		return nameLast1;
	}

	public String getNameLast2()
	{
		return nameLast2;
	}

	public String getNameMiddle()
	{
		return nameMiddle;
	}

	public String getNameSuffix()
	{
		return nameSuffix;
	}

	public String getNationality()
	{
		return nationality;
	}

	public String getOriginal()
	{
		return original;
	}

	public String getPlaceOfBirth()
	{
		return placeOfBirth;
	}

	public String getPlaceOfIssue()
	{
		return placeOfIssue;
	}

	public String getResults2D()
	{
		return results2D;
	}

	public String getSigNum()
	{
		return sigNum;
	}

	public String getSocialSecurity()
	{
		return socialSecurity;
	}

	public String getText1()
	{
		return text1;
	}

	public String getText2()
	{
		return text2;
	}

	public String getText3()
	{
		return text3;
	}

	public String getType()
	{
		return type;
	}

	public String getLicense()
	{
		return license;
	}

	public String getNameFirst()
	{
		return nameFirst;
	}

	public String getNameFirst_NonMRZ()
	{
		return nameFirstNonMRZ;
	}

	public String getNameLast_NonMRZ()
	{
		return nameLastNonMRZ;
	}

	public String getNameMiddle_NonMRZ()
	{
		return nameMiddleNonMRZ;
	}

	public String getNameSuffix_NonMRZ()
	{
		return nameSuffixNonMRZ;
	}

	/**
	 * Null when the card was not built by licenseCardWithJson, when the JSON had no "FaceImage",
	 * or when the bytes could not be decoded.
	 */
	public Bitmap getFaceImage()
	{
		return faceBitmap;
	}

	public Bitmap getSignImage()
	{
		return signBitmap;
	}

	public Bitmap getReformatImage()
	{
		return reformattedBitmap;
	}

	/** Parses a card from its JSON representation and decodes its images. */
	public static DriversLicenseCard licenseCardWithJson(String sResult)
	{
		Utils.appendLog(className, "public static DRIVERS_LICENSE CSSNLicenseCardWithJson(String sResult)");
		Utils.appendLog(className, "sResult=" + sResult);

		// Keys that match no @SerializedName are ignored, and fields whose keys are absent keep
		// Java defaults: null for strings and arrays, false for booleans.
		DriversLicenseCard retVal = new Gson().fromJson(sResult, DriversLicenseCard.class);

		// Each image is checked on its own, so a missing face image leaves faceBitmap null without
		// affecting the signature or reformatted image.
		if (retVal.faceImageBytes != null)
		{
			// Decodes the whole array from offset 0; BitmapFactory returns null if the bytes are
			// not a recognisable image, and that null is stored as is.
			retVal.faceBitmap = BitmapFactory.decodeByteArray(retVal.faceImageBytes, 0, retVal.faceImageBytes.length);
		}

		if (retVal.signImageBytes != null)
		{
			retVal.signBitmap = BitmapFactory.decodeByteArray(retVal.signImageBytes, 0, retVal.signImageBytes.length);
		}

		if (retVal.reformattedImageBytes != null)
		{
			retVal.reformattedBitmap = BitmapFactory.decodeByteArray(retVal.reformattedImageBytes, 0, retVal.reformattedImageBytes.length);
		}

		// The returned card carries both the raw byte arrays and the decoded Bitmaps.
		return retVal;
	}

	/**
	 * For example, name "" with a null licence ID gives true, while name "" with licence ID "D123"
	 * gives false, since any non-empty ID is enough.
	 */
	@Override
	public boolean isEmpty()
	{
		// Empty only when both the name and the licence ID are null or empty.
		return (this.name == null || this.name.isEmpty()) && (this.licenceID == null || this.licenceID.isEmpty());
	}

	/**
	 * Reads the "IsAddressCorrected" key; false when that key is missing.
	 */
	public boolean isAddressCorrected()
	{
		return addressCorrected;
	}

	/**
	 * Like setAddressVerified, this replaces the value parsed from the JSON.
	 */
	public void setAddressCorrected(boolean isAddressCorrected)
	{
		this.addressCorrected = isAddressCorrected;
	}
}
