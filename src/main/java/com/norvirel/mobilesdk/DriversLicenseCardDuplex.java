/*
 * Turns a JSON result describing a driver's license into an object of mostly read-only values.
 * licenseCardWithJson is the entry point: Gson fills each annotated field from the JSON key named
 * in its @SerializedName, then the three image byte arrays are decoded into Bitmaps that the image
 * getters return. Almost every value is exposed only through a getter, while the two address flags
 * also have setters so callers can change them after parsing. isEmpty reports false for every
 * instance.
 */
package com.norvirel.mobilesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvirel.mobilesdk.util.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/*! class DriversLicenseCardDuplex.
    DriversLicenseCardDuplex is a subclass of Card. It has several properties used to describe drivers registration data found on drivers licenses. */

public class DriversLicenseCardDuplex extends Card {

    // logging TAG
    private static final String logTag = DriversLicenseCardDuplex.class.getName();

	/*! The drivers address */
    @SerializedName("Address")
    private String address;

	/*! Value 1 for addressvertification status  */
    @SerializedName("IsAddressVerified")
    private boolean addressVerified;

	/*! Value 2 for addressvertification status  */
    @SerializedName("IsAddressCorrected")
    private boolean addressCorrected;

    /**
     * Address2 through Address6 are separate JSON keys, each kept as its own string; nothing here
     * joins them with address, so a caller wanting the full address must combine them itself.
     */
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

    @SerializedName("CountryShort")
    private String countryShort;

	/*! The drivers city */
    @SerializedName("City")
    private String city;

    @SerializedName("CSC")
    private String csc;

    @SerializedName("County")
    private String county;

	/*! The safety feature confidence level rating. */
    @SerializedName("DocumentVerificationConfidenceRating")
    private Integer documentVerificationConfidenceRating;

    @SerializedName("DocType")
    private String docType;

    @SerializedName("Endorsements")
    private String endorsements;

    @SerializedName("Fee")
    private String fee;

	/*! The face image */
    @SerializedName("FaceImage")
    private byte[] faceImage;

    @SerializedName("FatherName")
    private String fatherName;

    /**
     * A missing key leaves this primitive boolean false, so false cannot tell an unread card from
     * an absent key; isBarcodeRead and isIDVerified behave the same way.
     */
    @SerializedName("IsOcrRead")
    private boolean isOcrRead;

    @SerializedName("MotherName")
    private String motherName;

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
     * Unlike the other keys this one is lowercase, and Gson matches names case-sensitively, so a
     * JSON key "License" would leave this field null.
     */
    @SerializedName("license")
    private String license;

    @SerializedName("DateOfBirthLocal")
    private String dateOfBirthLocal;

    @SerializedName("IssueDateLocal")
    private String issueDateLocal;

    @SerializedName("IssueDate")
    private String issueDate;

    @SerializedName("ExpirationDate")
    private String expirationDate;

    @SerializedName("IsBarcodeRead")
    private boolean isBarcodeRead;

    @SerializedName("IsIDVerified")
    private boolean isIDVerified;

    @SerializedName("NameLast1")
    private String nameLast1;

    @SerializedName("NameLast2")
    private String nameLast2;

    /**
     * Dates are kept exactly as the strings received, with no parsing or checks, so any format the
     * JSON holds passes straight through to getDateOfBirth.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    /**
     * Each name part has a plain key and a _NonMRZ key stored side by side; for example
     * getNameFirst never falls back to nameFirstNonMRZ when NameFirst is missing, it just returns
     * null.
     */
    @SerializedName("NameFirst_NonMRZ")
    private String nameFirstNonMRZ;

    @SerializedName("NameFirst")
    private String nameFirst;

    @SerializedName("NameLast_NonMRZ")
    private String nameLastNonMRZ;

    @SerializedName("NameLast")
    private String nameLast;

    @SerializedName("NameMiddle_NonMRZ")
    private String nameMiddleNonMRZ;

    @SerializedName("NameMiddle")
    private String nameMiddle;

    @SerializedName("NameSuffix_NonMRZ")
    private String nameSuffixNonMRZ;

    @SerializedName("NameSuffix")
    private String nameSuffix;

	/*! The drivers details */
    @SerializedName("IdCountry")
    private String idCountry;

    @SerializedName("State")
    private String state;

    @SerializedName("Zip")
    private String zip;

    @SerializedName("ReformattedImage")
    private byte[] reformattedImage;

    /**
     * IssueDate4, DateOfBirth4 and ExpirationDate4 are separate keys from IssueDate, DateOfBirth
     * and ExpirationDate; each getter returns only its own key's string.
     */
    @SerializedName("IssueDate4")
     private String issueDate4;

    @SerializedName("DateOfBirth4")
     private String dateOfBirth4;

    @SerializedName("ExpirationDate4")
     private String expirationDate4;

    @SerializedName("Restriction")
    private String restriction;

    @SerializedName("Hair")
    private String hair;

    @SerializedName("Height")
    private String height;

    @SerializedName("Weight")
    private String weight;

    @SerializedName("Class")
    private String licenceClass;

    /**
     * Gson fills byte arrays from JSON arrays of numbers; these bytes are decoded into signBitmap
     * during parsing, and no getter returns the raw bytes.
     */
    @SerializedName("SignImage")
    private byte[] signImage;

	/*! The drivers name */
    @SerializedName("Name")
    private String name;

	/*! The drivers eye color*/
    @SerializedName("Eyes")
    private String eyeColor;

	/*! The drivers sex */
    @SerializedName("Sex")
    private String sex;

	/*! The drivers id */
    @SerializedName("Id")
    private String licenceID;

    // Custom members
    private Bitmap faceBitmap;
    private Bitmap signBitmap;
    private Bitmap reformatBitmap;


    /**
     * This flag and addressCorrected are the only values with setters, so they are the only ones a
     * caller can change after parsing.
     */
    public boolean isAddressVerified() {
        return addressVerified;
    }

    public void setAddressVerified(boolean isAddressVerified) {
        this.addressVerified = isAddressVerified;
    }

    public String getName() {
        return name;
    }

    public String getLicenceID() {
        return licenceID;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getState() {
        return state;
    }

    public String getIdCountry() {
        return idCountry;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public String getHair() {
        return hair;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getLicenceClass() {
        return licenceClass;
    }

    public String getRestriction() {
        return restriction;
    }

    public String getSex() {
        return sex;
    }

    public String getDateOfBirth4() {
        return dateOfBirth4;
    }

    public String getIssueDate4() {
        return issueDate4;
    }

    public String getExpirationDate4() {
        return expirationDate4;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getAddress4() {
        return address4;
    }

    public String getAddress5() {
        return address5;
    }

    public String getAddress6() {
        return address6;
    }

    public String getAudit() {
        return audit;
    }

    public String getCSC() {
        return csc;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getCounty() {
        return county;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfBirthLocal() {
        return dateOfBirthLocal;
    }

    public String getDocType() {
        return docType;
    }

    public String getEndorsements() {
        return endorsements;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFee() {
        return fee;
    }

    public boolean getIsBarcodeRead() {
        return isBarcodeRead;
    }

    public boolean getIsIDVerified() {
        return isIDVerified;
    }

    public boolean getIsOcrRead() {
        return isOcrRead;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueDateLocal() {
        return issueDateLocal;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getNameLast() {
        return nameLast;
    }

    public String getNameLast1() {
        return nameLast1;
    }

    public String getNameLast2() {
        return nameLast2;
    }

    public String getNameMiddle() {
        return nameMiddle;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public String getNationality() {
        return nationality;
    }

    public String getOriginal() {
        return original;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPlaceOfIssue() {
        return placeOfIssue;
    }

    public String getResults2D() {
        return results2D;
    }

    public String getSigNum() {
        return sigNum;
    }

    public String getSocialSecurity() {
        return socialSecurity;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public String getType() {
        return type;
    }

    public String getLicense() {
        return license;
    }

    public String getNameFirst() {
        return nameFirst;
    }

    public String getNameFirst_NonMRZ() {
        return nameFirstNonMRZ;
    }

    public String getNameLast_NonMRZ() {
        return nameLastNonMRZ;
    }

    public String getNameMiddle_NonMRZ() {
        return nameMiddleNonMRZ;
    }

    public String getNameSuffix_NonMRZ() {

        return nameSuffixNonMRZ;
    }

    /**
     * Boxed Integer, so a missing key gives null rather than 0; unboxing the result into an int
     * without a null check would throw.
     */
    public Integer getDocumentVerificationConfidenceRating() {
        return documentVerificationConfidenceRating;
    }


    /**
     * Returns the decoded Bitmap, not the FaceImage bytes, so it is null whenever decoding did not
     * happen or failed.
     */
    public Bitmap getFaceImage() {
        return faceBitmap;
    }


    public Bitmap getSignImage() {
        return signBitmap;
    }

    /**
     * Returns the Bitmap decoded from the ReformattedImage bytes, or null under the same
     * conditions as the other image getters.
     */
    public Bitmap getReformatImage() {
        return reformatBitmap;
    }


    /**
     * Get a new Instance of a DriversLicenseCardDuplex from a JSON string.  This method will store all the necessary properties.
     * @param  sResult a JSON string.
     * @return DriversLicenseCardDuplex
     */
    public static DriversLicenseCardDuplex licenseCardWithJson(String sResult)
    {
        // Records entry into the method under this class's logTag.
        Utils.appendLog(logTag, "public static DRIVERS_LICENSE CSSNLicenseCardWithJson(String sResult)");

        // Writes the complete JSON input, image byte arrays included, to the log on each call.
        Utils.appendLog(logTag, "sResult=" + sResult);

        // Gson ignores JSON keys that match no field and leaves fields for missing keys at their
        // defaults, so unexpected or partial input still yields an object.
        DriversLicenseCardDuplex retVal = new Gson().fromJson(sResult, DriversLicenseCardDuplex.class);

        // BitmapFactory.decodeByteArray returns null for bytes it cannot read as an image; for
        // example, with FaceImage absent faceImage is null, this block is skipped and getFaceImage
        // returns null.
        if(retVal.faceImage != null){
            retVal.faceBitmap = BitmapFactory.decodeByteArray(retVal.faceImage, 0, retVal.faceImage.length);
        }

        // Same decode step for the signature bytes; each of the three images is handled on its
        // own, so one failed decode leaves the others intact.
        if(retVal.signImage != null){
            retVal.signBitmap = BitmapFactory.decodeByteArray(retVal.signImage, 0, retVal.signImage.length);
        }

        // The reformatted image is decoded last into reformatBitmap, read through
        // getReformatImage.
        if(retVal.reformattedImage != null){
            retVal.reformatBitmap = BitmapFactory.decodeByteArray(retVal.reformattedImage, 0, retVal.reformattedImage.length);
        }


        // Returns the parsed object with its Bitmaps already set, so the image getters need no
        // further call.
        return retVal;
    }


    /**
     * Always false, even for input "{}" where every string field is null, so callers cannot use it
     * to detect an empty parse result.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Reads the IsAddressCorrected flag, false when the key was absent.
     */
    public boolean isAddressCorrected() {
        return addressCorrected;
    }

    /**
     * Overwrites the parsed value; nothing here re-checks the address.
     */
    public void setAddressCorrected(boolean isAddressCorrected) {
        this.addressCorrected = isAddressCorrected;
    }
}
