package com.norvirel.mobilesdk;

/**
 * Error codes are plain int constants rather than an enum, and callers compare the numbers, so
 * existing values must not be renumbered. Code 0 means no error.
 */
public class ErrorType {

    /* No Error Occured */
    public static final int CSSNRequestErrorNoneError = 0;

    /*!  Unable to Reach Server or Server Failure
     This error will be returned if the app could not post any information to the server. */
    public static final int CSSNRequestErrorCouldNotReachServer = 1;

    /*! Merchant Authorization has Failed.
     This error will be returned is the MerchantID and license key are not authorized. */
    public static final int CSSNRequestErrorUnableToAuthenticate = 2;

    /*! Unable to Process Image Data */
    public static final int CSSNProcessingErrorUnableToProcess = 3;

    /*! Server Error
     This error will be returned if the server encountered an internal error. */
    public static final int CSSNRequestErrorInternalServerError = 4;

     /* Other Errors */
    public static final int CSSNRequestErrorUnknown = 5;

    /*! Server Controlled Timeout for Request (wait).
     This error will be returned when the server has timed out. */
    public static final int CSSNRequestErrorTimedOut = 6;

    /*! AutoDetect not able to auto detect.
     This error will be returned when AutoDetect failed. */
    public static final int CSSNProcessingErrorAutoDetectState = 7;

    /*  The web server returned a non-OK result. */
    public static final int CSSNRequestErrorWebResponse = 8;
}
